/*
 * Remembers login usernames and passwords as a JSON array of {"uname","upwd"} objects in one file
 * under the app's files directory. getAccountFromFile reads the whole file and parses it.
 * setAccountToFile and delAccountFromFile each load that list, change it in memory, then rewrite
 * the entire file. getAccountFile and getDir run on every access and create the directory and file
 * when they are absent, so callers need no setup step. getSDPath stands apart and only reports the
 * external storage root.
 */
package com.lanvadex.msdk.api;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号管理类
 * 提供对本地用户登录过的账号密码进行存储查询并相关操作
 */
public class AccountTools {
	private static final String accountDir = "myZScout";// 账号保存路径目录
	private final static String accountFile = "myZSfile.xm";// 账号存储文件名称
	
	/**
	 * 删除对应账号密码
	 * @param contexts
	 * @param currentLoginAcc
	 */
	public static void delAccountFromFile(Context contexts,String currentLoginAcc){
		// A null list means the file was empty or unreadable, so nothing is removed and the file
		// is left as it is.
		List<UserInfomayi> aList = getAccountFromFile(contexts);// 获取账号密码列表
		File file=getAccountFile(contexts);// 获取账号存储文件
		if (aList != null) {
			List<UserInfomayi> newList=new ArrayList<UserInfomayi>();
			for (UserInfomayi aUserInfo : aList) {// 循环账号列表
				// Every entry with that name is dropped, duplicates included: removing a from [a,
				// b, a] leaves [b].
				if (!aUserInfo.getUname().equals(currentLoginAcc)) {
					newList.add(aUserInfo);// 重新组装账号列表
				}
			}
			// 将剩余的账号列表用json进行存储
			try {
				JSONArray aJsonArray = new JSONArray();
				int length = newList.size();
				for(int i=0;i<length;i++){
					UserInfomayi aUserInfo = newList.get(i);
					String name = aUserInfo.getUname();
					String pwd = aUserInfo.getUpwd();
					JSONObject infoJson = new JSONObject();
					infoJson.put("uname", name);
					infoJson.put("upwd", pwd);
					aJsonArray.put(infoJson);
				}
				// The false flag truncates the file. Deleting the last account writes "[]", so
				// later reads return an empty list rather than null.
				FileWriter add = new FileWriter(file.getAbsolutePath(), false);
				add.write(aJsonArray.toString());
				add.close();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	// 获取已经存储的账户列表
	public static List<UserInfomayi> getAccountFromFile(Context context){
		String str = "";
		File file=getAccountFile(context);
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			String tempString = null;
			int line = 1;
			while ((tempString = reader.readLine()) != null) {
				str += tempString;
				line++;
			}
			reader.close();
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (Exception e2) {
			}
		}
		List<UserInfomayi> resultList = null;
		// Callers treat null as "no saved accounts"; a valid but empty array gives an empty list
		// instead.
		if (str.equals("")) {
			return resultList;
		} else {
			resultList = new ArrayList<UserInfomayi>();
			try {
				JSONArray aJsonArray = new JSONArray(str);// 账号
				int length = aJsonArray.length();
				for(int i=0;i<length;i++){
					JSONObject infoJson = aJsonArray.getJSONObject(i);
					String name = infoJson.getString("uname");
					String pwd = infoJson.getString("upwd");
					UserInfomayi infomayi = new UserInfomayi();
					infomayi.setUname(name);
					infomayi.setUpwd(pwd);
					resultList.add(infomayi);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return resultList;
	}
	
	// 获取账号存储文件，不存在时创建
	private static File getAccountFile(Context context) {
		File dirPath = null;
		try {
			dirPath = new File(getDir(context) + "/"+accountFile);
			if(!dirPath.exists())
				dirPath.createNewFile();
		} catch (Exception e) {
			System.err.println("获取AF失败");
			e.printStackTrace();
			// On failure a File with an empty path is returned rather than null, so callers never
			// get null from here.
			dirPath= new File("");
		}
		return dirPath;
	}
	
	// 获取账号存储目录（应用私有目录，其他应用不可读），不存在时创建
	private static String getDir(Context context) {
		File file = new File(context.getFilesDir() + "/" +accountDir);
		if (!file.exists()){
			file.mkdir();
		}
		return context.getFilesDir() + "/" +accountDir+ "/";
	}
	
	 /**
	  * Returns the external storage root path, without a trailing slash, when media is mounted,
	  * and null otherwise.
	  */
	 public static String getSDPath(Context context){
		    File sdDir = null;
		    boolean sdCardExist = Environment.getExternalStorageState()
		        .equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
		    String sdPath=null;
		    if (sdCardExist)
		    {                               
		      sdDir = Environment.getExternalStorageDirectory();//获取根目录
		      sdPath = sdDir.getAbsolutePath()+"/";
		      try {
		    	  File ad= new File(sdPath);
		    	  if(!ad.exists() || (ad.exists() && ad.isDirectory()))
		    		  ad.mkdirs();
				} catch (Exception e) {
					e.printStackTrace();
				}
		      sdPath=sdDir.getAbsolutePath();
		    }   
		    return sdPath;
	 }
	
	/**
	 * 保存输入的新账号
	 * @param context
	 * @param uinfo
	 */
	public static void setAccountToFile(Context context,UserInfomayi uinfo){
		List<UserInfomayi> aList = getAccountFromFile(context);// 获取账号密码列表
		File file=getAccountFile(context);// 获取账号存储文件
		if (aList != null) {
			boolean isHava = false;
			for (int i = 0; i < aList.size(); i++) {
				UserInfomayi aUserInfo = aList.get(i);
				// For a name already stored, the password is replaced on every match; a new name
				// is appended. Saving a:2 over [a:1] gives [a:2], then saving b:3 gives [a:2,
				// b:3].
				if (aUserInfo.getUname().equals(uinfo.getUname())) {
					isHava = true;
					aList.get(i).setUpwd(uinfo.getUpwd());
				}
			}
			if (!isHava) {
				aList.add(uinfo);
			}
		}else {
			// When the file is empty or unreadable, the new list holds only this account.
			aList=new ArrayList<UserInfomayi>();
			aList.add(uinfo);
		}
		// 保存输入的新账号到账号列表中，用json进行存储
		try {
			JSONArray aJsonArray = new JSONArray();
			int length = aList.size();
			for(int i=0;i<length;i++){
				UserInfomayi aUserInfo = aList.get(i);
				String name = aUserInfo.getUname();
				String pwd = aUserInfo.getUpwd();
				JSONObject infoJson = new JSONObject();
				infoJson.put("uname", name);
				infoJson.put("upwd", pwd);
				aJsonArray.put(infoJson);
			}
			// The whole list is rewritten each time, replacing the file rather than appending to
			// it.
			FileWriter add = new FileWriter(file.getAbsolutePath(), false);
			add.write(aJsonArray.toString());
			add.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

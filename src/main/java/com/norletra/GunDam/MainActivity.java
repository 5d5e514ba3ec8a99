/*
 * Bridges a Unity game to the ZSwanCore account SDK and Bugly crash reporting. On create it starts
 * Bugly and asks ZsConfig for settings that land in configMap. Unity then calls unityToLanvaDex
 * with a JSON string whose methodName picks an action, run on the main looper. Results go back to
 * Unity through MayiSDKtoUnity as JSON messages named InitCallback, LoginCallback, LogoutCallback
 * or GetNativeSystemInfo. LoginCallback is only sent from the listener registered in initSDK, so
 * init has to run before login results can reach Unity. Lifecycle events and activity results are
 * passed to the SDK after the superclass handles them.
 */
package com.norletra.GunDam;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;

import com.lanvadex.msdk.ZSwanCore;
import com.lanvadex.msdk.api.ZSResultListener;
import com.lanvadex.msdk.api.ZSloginResultListener;
import com.lanvadex.msdk.api.ZsConfig;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MainActivity extends com.unity3d.player.UnityPlayerActivity {

    /**
     * Holds seven config values once InitZsConfig's success callback stores them: version, gameid,
     * platform, area, channel, adid and adtype. Until then every get returns null. GetZsConfig
     * reads it for the init result, and the logout branch reads it to choose how to log out.
     */
    private Map<String,String> configMap = new HashMap<String,String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The Unity player activity must be set up first. Bugly starts before the config request,
        // so crash reporting is active while the config loads.
        super.onCreate(savedInstanceState);
        //腾讯 bugly异常上报SDK初始化代码
        initTencentBuglySDK();

        InitZsConfig();

    }

    // Unity to Android SDK 的接口，Unity中会调用这个方法
    public void unityToLanvaDex(final String param){
        
        try {
            // 利用json把Unity 的请求数据解析出来
            JSONTokener jsonParser = new JSONTokener(param);
            // nextValue is cast to JSONObject, so a top-level array or bare value throws
            // ClassCastException, which the general catch prints. A missing methodName key makes
            // getString throw JSONException. In both cases nothing is posted.
            JSONObject json = (JSONObject) jsonParser.nextValue();
            
            final String methodName = json.getString("methodName");
            // The raw string is captured, not the parsed object, so branches that need more fields
            // reparse it with jsonToMap.
            final String _param = param;
            System.out.println("unityToLanvaDex methodName = "+ methodName);
            
            // The action is posted to the main looper instead of running on the calling thread, so
            // this method returns before the action runs.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // A methodName that matches no branch is dropped silently.
                    if (methodName.equals("init")) {
                        initSDK(_param);
                    } else if (methodName.equals("login")) {
                        login();
                    } else if (methodName.equals("logout")) {
                        // Calls loginOut only when the config's platform is "1". If the config
                        // never loaded, get returns null, "1".equals(null) is false, and logout
                        // runs.
                        if("1".equals(configMap.get("platform"))){
                            loginOut();
                        }else{
                            logout();
                        }
                    } else if (methodName.equals("changeAccount")) {
                        changeAccount();
                    } else if (methodName.equals("payment")) {
                        // 支付请求在此不做处理
                    } else if (methodName.equals("loginServer")) {//角色登陆游戏
                        // The whole request, methodName included, becomes the info map, so the SDK
                        // receives every field Unity sent, as strings.
                        ZSwanCore.getInstance().sendInfoAboutGame("loginServer", jsonToMap(_param));
                    } else if (methodName.equals("loginServerBefore")) {//角色登陆游戏前
                        // Only serverId is forwarded. For
                        // {"methodName":"loginServerBefore","serverId":"12"} the SDK gets
                        // {serverId=12}. If the key is absent, the map holds serverId mapped to
                        // null.
                        HashMap<String, String> infos = jsonToMap(_param);
                        HashMap<String, String> infos1 = new HashMap<String, String>();
                        String serverId = infos.get("serverId");
                        infos1.put("serverId", serverId);
                        ZSwanCore.getInstance().sendInfoAboutGame("loginServerBefore", infos1);
                    } else if (methodName.equals("creatRoleInfo")) {//创建角色
                        ZSwanCore.getInstance().sendInfoAboutGame("creatRoleInfo", jsonToMap(_param));
                    } else if (methodName.equals("entryGameView")) {//进入游戏
                        ZSwanCore.getInstance().sendInfoAboutGame("entryGameView", jsonToMap(_param));
                    } else if (methodName.equals("postRoleLevel")) {//角色升级
                        ZSwanCore.getInstance().sendInfoAboutGame("postRoleLevel", jsonToMap(_param));
                    } else if (methodName.equals("systemInfo")) {
                        getNativeSystemInfo();
                    }
                }
            });
        } catch (JSONException ex) {
            // 异常处理代码
            ex.printStackTrace();
        }catch(Exception ex){
            ex.printStackTrace();
        }
        
    }

    // Android SDK 调用 Unity 的接口,
    public void MayiSDKtoUnity(String method, String param){
        // 这个是unity提供的接口，专为Android和IOS SDK 调用Unity接口的
        // 相当于call Unity 的 LanvaDexManager 脚本的相应的方法
        // 格式（类名, 方法名, 参数）
        UnityPlayer.UnitySendMessage("LanvaDexManager", method, param);
    }

    // SDK 初始化接口
    private void initSDK(String paras){
        System.out.println("android InitSDK ");

        try{
            // The paras argument is not passed on; the SDK gets this activity and an empty string.
            // Both outcomes send InitCallback with the same shape: status "0" on success, or "1"
            // plus the error text, followed by the config fields.
            ZSwanCore.getInstance().init(MainActivity.this, "",
            new ZSResultListener() {
                
                @Override
                public void onSuccess(Bundle bundle) {
                    System.out.println("初始化成功");
                    try {
                        JSONObject json = new JSONObject();
                        json.put("status", "0");
                        json.put("message", "");
                        //获取config
                        GetZsConfig(json);
                        // 利用json返回给Unity初始化结果
                        MayiSDKtoUnity("InitCallback", json.toString());
                    } catch (JSONException ex) {
                        // 异常处理代码
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailture(String errorMsg) {
                    System.out.println("初始化失败");
                    try {
                        JSONObject json = new JSONObject();
                        json.put("status", "1");
                        json.put("message", errorMsg);
                        //获取config
                        GetZsConfig(json);
                        // 利用json返回给Unity初始化结果
                        MayiSDKtoUnity("InitCallback", json.toString());
                    } catch (JSONException ex) {
                        // 异常处理代码
                        ex.printStackTrace();
                    }
                }

            });
        }catch(Exception ex){
            // If init itself throws, the error is only printed and no InitCallback is sent. The
            // account listener below is still registered.
            ex.printStackTrace();
        }

        // Code 1 carries login data. Codes 2 and 3 both send LogoutCallback. Any other code is
        // ignored.
        ZSwanCore.getInstance().extrinsicAccountListener(new ZSloginResultListener() {

            @Override
            public void onSuccess(int code, Bundle bundle) {
                if(code == 1){//返回登录参数
                    System.out.println("返回数据数据" + bundle.getString("uid"));
                    
                    try {
                        JSONObject json = new JSONObject();
                        json.put("status", "0");
                        json.put("message", "");
                        // Bundle.getString returns null for a missing uid or token, and
                        // JSONObject.put with null leaves that key out. Unity may therefore get a
                        // LoginCallback without userid or usertoken.
                        json.put("userid", bundle.getString("uid"));
                        json.put("usertoken", bundle.getString("token"));
                        // 利用json返回给Unity登陆结果
                        MayiSDKtoUnity("LoginCallback", json.toString());
                    } catch (JSONException ex) {
                        // 异常处理代码
                        ex.printStackTrace();
                    }
                }
                else if(code == 2){//悬浮框退出游戏
                    System.out.println("悬浮框注销成功");
                    try {
                        JSONObject json = new JSONObject();
                        json.put("status", "0");
                        json.put("message", "");
                        // 利用json返回给用户注销结果
                        MayiSDKtoUnity("LogoutCallback", json.toString());
                    } catch (JSONException ex) {
                        // 异常处理代码
                        ex.printStackTrace();
                    }
                }
                else if(code == 3){//账号、退出游戏
                    System.out.println("注销成功");
                    // For code 3, changeAccount is called before Unity gets LogoutCallback. Code 2
                    // sends the same message without it.
                    ZSwanCore.getInstance().changeAccount(MainActivity.this);
                    try {
                        JSONObject json = new JSONObject();
                        json.put("status", "0");
                        json.put("message", "");
                        // 利用json返回给用户注销结果
                        MayiSDKtoUnity("LogoutCallback", json.toString());
                    } catch (JSONException ex) {
                        // 异常处理代码
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailture(String msg) {
                // A failed or cancelled account event is only logged; Unity receives nothing.
                System.out.println("取消---");
            }
        });
    }

    // 登录接口
    private void login(){
        System.out.println("android Login ");
        // Login results do not come back here; they arrive through the account listener set in
        // initSDK.
        ZSwanCore.getInstance().login(MainActivity.this);
    }
        
    private void loginOut(){
        System.out.println("android loginOut ");
        // No callback is set here, so Unity only hears of this logout if the SDK reports code 2 or
        // 3 to the account listener.
        ZSwanCore.getInstance().loginOut(this);
    }

    // 悬浮框注销
    private void logout(){
        System.out.println("android Logout ");
        ZSwanCore.getInstance().logout(MainActivity.this, new ZSResultListener() {
            
            @Override
            public void onSuccess(Bundle bundle) {
                System.out.println("退出成功");
                try {
                    JSONObject json = new JSONObject();
                    json.put("status", "0");
                    json.put("message", "");
                    // 利用json返回给用户注销结果
                    MayiSDKtoUnity("LogoutCallback", json.toString());
                } catch (JSONException ex) {
                    // 异常处理代码
                    ex.printStackTrace();
                }
            }
            
            @Override
            public void onFailture(String msg) {
                // Cancelling sends nothing to Unity, so the game keeps its logged-in state.
                System.out.println("取消退出");
            }
            
        });
    }

    // 账号注销
    private void changeAccount(){
        // No Unity callback is set here; a resulting logout reaches Unity only through the account
        // listener.
        ZSwanCore.getInstance().changeAccount(MainActivity.this);
    }

    //赋值粒子配置
    private void GetZsConfig(JSONObject json){
        try{
            // Keys with no loaded value map to null, and JSONObject.put with null removes the key.
            // Before the config loads, the init result therefore carries only status and message.
            json.put("version", configMap.get("version"));
            json.put("gameid", configMap.get("gameid"));
            json.put("platform", configMap.get("platform"));
            json.put("area", configMap.get("area"));
            json.put("channel", configMap.get("channel"));
            json.put("adid", configMap.get("adid"));
            json.put("adtype", configMap.get("adtype"));
        }catch(JSONException ex){
            ex.printStackTrace();
        }
    }
    // 粒子初始化
    private void InitZsConfig(){
        // Only the success branch fills configMap; failure just logs, leaving every lookup null.
        // Nothing waits on this result, so the config fields reach InitCallback only if it arrives
        // before init completes.
        new ZsConfig(MainActivity.this, new ZSResultListener(){
            @Override
            public void onFailture(String message) {
                System.out.println("读取配置文件失败 错误信息:" + message);
            }
            @Override
            public void onSuccess(Bundle bundle) {
                configMap.put("version", bundle.getString("version"));
                configMap.put("gameid", bundle.getString("gameid"));
                configMap.put("platform", bundle.getString("platform"));
                configMap.put("area", bundle.getString("area"));
                configMap.put("channel", bundle.getString("channel"));
                configMap.put("adid", bundle.getString("adid"));
                configMap.put("adtype", bundle.getString("adtype"));
            }
        });
    }

    /**
     * Flattens a JSON object into string pairs for sendInfoAboutGame; nested objects or arrays
     * become their JSON text.
     */
    private HashMap<String,String> jsonToMap(String paras){
        HashMap<String,String> infos = new HashMap<String, String>();
        try {
            JSONTokener jsonParser = new JSONTokener(paras);
            JSONObject json = (JSONObject) jsonParser.nextValue();
            //获取json里面的key信息
            Iterator iter=json.keys();
            while(iter.hasNext()){
                String key=(String)iter.next();
                // getString converts non-string values, so {"level":30} is stored as "30".
                String value = json.getString(key);
                infos.put(key, value);
                System.out.println("jsonToMap key = " + key + " value =" + value);
            }
            return infos;
        } catch (JSONException ex) {
            // 异常处理代码
            ex.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }

        // For unparsable input the returned map is empty, so callers forward an empty info map
        // instead of failing.
        return infos;

    }

    private void getNativeSystemInfo(){
        JSONObject json = new JSONObject();;
        // If one put throws, the keys after it are skipped, but the message below is still sent
        // with whatever was added.
        try{
            json.put("NetType", SystemInfo.getCurrentNetType(MainActivity.this));
            json.put("MacAddr", SystemInfo.getMacFromWifi(MainActivity.this));
            json.put("ISP", SystemInfo.getIMSI(MainActivity.this));
            json.put("Model", SystemInfo.getModel());
            json.put("OSVerison", SystemInfo.getSDKRelease());
            json.put("UDID", SystemInfo.getAndroidID(MainActivity.this));
        }catch(JSONException ex){
            ex.printStackTrace();
        }
        // 利用json返回给Unity系统信息
        MayiSDKtoUnity("GetNativeSystemInfo", json.toString());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items to the menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no further action.
            return true;
        }
        
        return super.onOptionsItemSelected(item);
    }

    /**
     * 游戏生命周期回调
     */
    @Override
    public void onStart() {
        // Each lifecycle hook calls the superclass first, which drives the Unity player, then
        // gives the SDK the same event.
        super.onStart();
        ZSwanCore.getInstance().onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        ZSwanCore.getInstance().onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        ZSwanCore.getInstance().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        ZSwanCore.getInstance().onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        ZSwanCore.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZSwanCore.getInstance().onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK gets every activity result, whatever the request code.
        ZSwanCore.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ZSwanCore.getInstance().onNewIntent(intent);
    }

    private void initTencentBuglySDK()
    {
        /* 腾讯bugly */
        String buglyAppID = "YOUR_BUGLY_APP_ID";   //这里执行多渠道的分渠道appid
        // The third argument, false, turns off Bugly's debug mode.
        CrashReport.initCrashReport(getApplicationContext(), buglyAppID, false);
    }
}

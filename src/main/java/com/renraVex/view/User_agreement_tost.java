/*
 * A full-screen dialog shown after login or registration. In registration mode it shows the
 * account name, the password and the saved screenshot path. In login mode it hides those and asks
 * whether to bind a phone. One button opens User_dialog_BangdingPhono for the name, the other
 * simply closes the dialog. timeInGame also starts a one-second countdown on the enter button that
 * closes the dialog when it reaches zero.
 */
package com.renraVex.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvadex.means.OutilTool;

import java.io.File;

public class User_agreement_tost extends Dialog{
	private String name = "";
	private String pass = "";
	private String filepath = "";
	private boolean isLogin =false;
	private LinearLayout loginrootView;
	View roost;
	private Context context;
	private View userinfo;
	private View userFilepath;
	private View choose;
	TextView jinruyouxi =null;
	/**
	 * Seconds left in the countdown; it starts at 3 and is replaced by the value passed to
	 * timeInGame.
	 */
	int num =3;
	
	
	
/**
 * The no-argument Handler binds to the Looper of the thread that creates the dialog. Overriding
 * dispatchMessage routes every message here instead of through handleMessage.
 */
private Handler timeHandler = new Handler() {
		
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			// Trace for timeInGame(3): message 1 shows 3, then messages 2 at +1 s, +2 s and +3 s
			// show 2, show 1, and finally reach 0 and dismiss.
			case 1:
				// jinruyouxi is bound only in onCreate, so the countdown must be started after the
				// dialog has been shown.
				jinruyouxi.setText("进入游戏(" + num + ")");
				Message message0 = new Message();
				message0.what = 2;
				// Drops any other queued start message so that repeated timeInGame calls do not
				// restart the display twice.
				timeHandler.removeMessages(1);
				timeHandler.sendMessageDelayed(message0, 1000);
				break;

			case 2:
				num--;
				if (num == 0) {
					timeHandler.removeMessages(2);
					dismiss();
				} else {
					jinruyouxi.setText("进入游戏(" + num + ")");
					Message message = new Message();
					message.what = 2;
					timeHandler.sendMessageDelayed(message, 1000);

				}

				break;

			default:
				break;
			}

		};
	};
	
	public User_agreement_tost(Context context){
	super(context);
	this.context =context;
	}
	
	public User_agreement_tost(Context context,String name,String pass,String filepath,boolean islogin){
	super(context);
	this.context =context;
	this.name = name;
	this.pass = pass;
	this.filepath =filepath;
	this.isLogin =islogin;
	
		
	}

	@Override
	public void show() {
		super.show();
		roost.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
			    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The theme is applied to the context here, in onCreate, rather than through the Dialog
		// constructor.
		this.getContext().setTheme(OutilTool.getIdByName("ZS_Mdialog", "style", context.getPackageName(), context));
		
		roost = View.inflate(
				context,
				OutilTool.getIdByName("hxmayi_dialog_bangding", "layout",
						context.getPackageName(), context), null);
		// requestWindowFeature has to precede setContentView, which comes a few lines later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 不要标题
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		
		this.setContentView(roost);
		loginrootView =(LinearLayout)findViewById(OutilTool.getIdByName("zs_rl_login", "id", context.getPackageName(), context));
		userinfo = findViewById(OutilTool.getIdByName("zs_dialog_username_layout", "id", context.getPackageName(), context));//用户信息
		userFilepath = findViewById(OutilTool.getIdByName("filepath", "id", context.getPackageName(), context));//文件路径
		choose = findViewById(OutilTool.getIdByName("zs_rl_pwd", "id", context.getPackageName(), context));
		TextView tost =(TextView) findViewById(OutilTool.getIdByName("show", "id", context.getPackageName(), context));
		TextView names =(TextView) findViewById(OutilTool.getIdByName("names", "id", context.getPackageName(), context));
		TextView pws =(TextView) findViewById(OutilTool.getIdByName("pws", "id", context.getPackageName(), context));
		TextView imagefile =(TextView) findViewById(OutilTool.getIdByName("filepath1", "id", context.getPackageName(), context));

		// Login mode hides the account, password and path rows, leaving only the bind-phone
		// prompt.
		if(isLogin){          //登录使用的参数
			tost.setText("是否需要绑定手机账号"); 
			names.setVisibility(View.GONE);
			pws.setVisibility(View.GONE);
			userFilepath.setVisibility(View.GONE);
           }else{              //注册使用的参数
        	// Registration mode fills the rows from the constructor arguments; with the
        	// one-argument constructor these are empty strings.
        	names.setText("账号   "+name);
   		    pws.setText("密码    "+pass);
   		    imagefile.setText("账号已截图保存到相册   "+filepath); 
           }
		
		TextView bangdinghshouji=(TextView) findViewById(OutilTool.getIdByName("show1", "id", context.getPackageName(), context));
		jinruyouxi = (TextView) findViewById(OutilTool.getIdByName("about1", "id", context.getPackageName(), context));
		
		bangdinghshouji.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
				
				// The current dialog is dismissed before the phone-binding dialog opens for the
				// same account name.
				User_dialog_BangdingPhono simview = new User_dialog_BangdingPhono(context,name);
				if(!simview.isShowing()){
					simview.show();
				}
			}
		});
		
		jinruyouxi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		
		
	}

	
	
	public void timeInGame(int mun) {
		this.num=mun;
		timeHandler.sendEmptyMessage(1);
	}
	
	/**
	 * The path is built by appending filepath to the external storage root, so it should begin
	 * with a separator, for example "/Pictures/a.png". Call this only while the dialog is showing.
	 */
	public void shoot(){
		System.out.println(this);
		ScreenShot.shoot(context,this,
				new File(Environment.getExternalStorageDirectory() + filepath));
	}
	
}

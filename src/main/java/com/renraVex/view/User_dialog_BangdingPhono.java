/*
 * Shows a full-screen dialog that binds a phone number to the account passed to the constructor,
 * in two network steps. Tapping the code label checks the number, disables the label and requests
 * an SMS code. A positive reply starts a 60-second countdown that timeHandler drives by posting
 * message 2 to itself once a second, and any failure posts message 4 to unlock the label at once.
 * The OK button sends the typed code, the account, the phone and ANDROID_ID to bind them, and a
 * successful bind closes the dialog through bdphoneDismiss. The views exist only after onCreate,
 * which the first show() triggers.
 */
package com.renraVex.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvadex.core.RequestCallBack;
import com.lanvadex.core.RequestManager;
import com.lanvadex.means.OutilTool;
import com.lanvadex.means.SdkDialog;
import com.lanvadex.means.SdkMatcher;
import com.lanvadex.msdk.api.DialogButLister;

import org.json.JSONException;
import org.json.JSONObject;

//自定义弹窗
public class User_dialog_BangdingPhono extends Dialog {
	private Context context;//上下文
	private  LinearLayout zs_dialog_bdphone_canle;
	private  Button zs_dialog_bdphone_ok;
	TextView zs_dialog_bdphone_getYZM;
	private  EditText zs_dialog_bdphone_phone;
	
	private  EditText zs_dialog_bdphone_input_ymz;
	/**
	 * Account identifier forwarded unchanged to both Smcode and Smbangding.
	 */
	String accountmayi="";
    TextView phone,smcode;
    RequestManager requestManager;
	/**
	 * Root of the inflated layout; it stays null until onCreate runs.
	 */
	View roost;
	public User_dialog_BangdingPhono(Context context,String accountmayis) {
		super(context);
		this.context = context;
		this.accountmayi=accountmayis;
		
	}
	/**
	 * 显示设置全屏显示
	 */
	@Override  
	public void show(){  
		// super.show() must run first: on the first call it triggers onCreate, which inflates
		// roost and finds the code label used below, so touching them earlier would throw a
		// NullPointerException.
		super.show();  
		//设置全屏显示  
		roost.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);   
		// dismiss() 停下的倒计时，再次显示时接着走
		if (zs_dialog_bdphone_getYZM.getText().toString().startsWith("重新发送") && !timeHandler.hasMessages(2)) {
			// The hasMessages check keeps a single tick chain; a second chain would take two
			// seconds off the label for every real second.
			timeHandler.sendEmptyMessageDelayed(2, 1000);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every resource here and in init() is looked up by name in the context's package, so the
		// style, layout, ids and drawables must exist under exactly these names.
		getContext().setTheme(OutilTool.getIdByName("ZS_Mdialog", "style", context.getPackageName(), context));// 设置主题，用于设置弹框的样式和风格
		
		roost = View.inflate(context, OutilTool.getIdByName("hxmayi_dialog_bangdingphono", "layout",context.getPackageName(), context), null);
		
		// Window features must be requested before setContentView, or the window throws because
		// content was already added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		
		// This only hides the navigation bar on the decor view; show() later applies the full
		// immersive flag set on roost.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		
		this.setContentView(roost);// 设置弹框使用的布局文件
		
		// 获取网络请求实例
		requestManager = new RequestManager(context);
		// init() assigns every view field, including the cancel and OK views that initdata()
		// attaches listeners to, so these two calls cannot swap.
		init();
		initdata();
	}
	
	
	private void init() {
		zs_dialog_bdphone_canle = (LinearLayout) findViewById(OutilTool.getIdByName("zs_dialog_bdphone_canle", "id",context.getPackageName(), context));
		zs_dialog_bdphone_ok= (Button) findViewById(OutilTool.getIdByName("zs_dialog_bdphone_ok", "id",context.getPackageName(), context));
		zs_dialog_bdphone_getYZM= (TextView) findViewById(OutilTool.getIdByName("zs_dialog_bdphone_getYZM", "id",context.getPackageName(), context));
		zs_dialog_bdphone_phone= (EditText) findViewById(OutilTool.getIdByName("zs_dialog_bdphone_phone", "id",context.getPackageName(), context));
		
		zs_dialog_bdphone_input_ymz= (EditText) findViewById(OutilTool.getIdByName("zs_dialog_bdphone_input_ymz", "id",context.getPackageName(), context));
		zs_dialog_bdphone_getYZM.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phoho=zs_dialog_bdphone_phone.getEditableText().toString();
				// An invalid number only shows a message; the label stays enabled and no request
				// is sent.
				boolean ismation=SdkMatcher.isMobile(phoho);
				if(!ismation){
					SdkDialog sdkdialog=new SdkDialog();
					sdkdialog.showDialogMessage(context, "手机号码不合法!");
				}else{
					// The label stays disabled until a reply arrives so repeated taps cannot
					// request several codes; each callback below either starts the countdown with
					// message 1 or unlocks it with message 4.
					zs_dialog_bdphone_getYZM.setEnabled(false);
					String jqid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			
					requestManager.Smcode(accountmayi, phoho.trim(), jqid,"update_phone", new RequestCallBack() {
						
						@Override
						public void onRequestTimeout(String errorMsg) {
							SdkDialog sdkdialog=new SdkDialog();
							sdkdialog.showDialogMessage(context, "网络超时");
							timeHandler.sendEmptyMessage(4);
						}
						
						@Override
						public void onRequestSuccess(String content) {
							// Applied to every response, failures included; message 4 and the end
							// of the countdown restore hxmayi_icon_sm.
							zs_dialog_bdphone_getYZM.setBackgroundResource(OutilTool.getIdByName("hxmayi_send_not","drawable", context.getPackageName(), context));
							try {
								JSONObject jsonObj = new JSONObject(content);
								boolean loginback = jsonObj.getBoolean("status");
								if (loginback) {  //成功
									// The server's info text is kept in test and shown as a toast.
									test=jsonObj.getString("info");
									OutilTool.showTost_zs(context, ""+test);
									timeHandler.sendEmptyMessage(1);
								}  else { //验证失败
									SdkDialog sdkdialog=new SdkDialog();
									sdkdialog.showDialogMessage(context, ""+jsonObj.getString("info"));
									timeHandler.sendEmptyMessage(4);
								}
							} catch (JSONException e) {
						    	// A reply that is not JSON or lacks status is treated like a
						    	// network failure: timeout message and unlocked label.
						    	SdkDialog sdkdialog=new SdkDialog();
						    	sdkdialog.showDialogMessage(context, "网络超时");
						    	timeHandler.sendEmptyMessage(4);
							}
						}
						
						@Override
						public void onRequestError(String errorMsg) {
							SdkDialog sdkdialog=new SdkDialog();
							sdkdialog.showDialogMessage(context, "网络超时");
							timeHandler.sendEmptyMessage(4);
							
						}
					});
				}
			}
		});
	}
	/**
	 * Info text from the last successful code request.
	 */
	public String test="";
	/**
	 * Seconds left in the countdown; messages 1 and 4 reset it to 60.
	 */
	int num=60;
	boolean bool=true;
	/**
	 * Because dispatchMessage is overridden, every message sent to this handler goes through the
	 * switch below: 1 starts the countdown, 2 is one tick, 4 resets the label.
	 */
	Handler timeHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// For example, the label reads 重新发送60 at once and the first tick follows after
				// 1000 ms.
				num=60;
				zs_dialog_bdphone_getYZM.setText("重新发送" + num);
				zs_dialog_bdphone_getYZM.setEnabled(false);
				Message message = new Message();
				message.what = 2;
				// Drops any queued duplicate start so that only one chain begins.
				timeHandler.removeMessages(1);
				timeHandler.sendMessageDelayed(message, 1000);
				bool=true;
				break;
			case 2:
				// Worked example: successive ticks show 59, 58 down to 1, and the sixtieth tick,
				// about 60 s after message 1, reaches 0 and restores the label.
				num--;
				if (num == 0) {// 倒计时结束
					bool=true;
					zs_dialog_bdphone_getYZM.setBackgroundResource(OutilTool.getIdByName("hxmayi_icon_sm","drawable", context.getPackageName(), context));
					zs_dialog_bdphone_getYZM.setText("发送短信验证");

					zs_dialog_bdphone_getYZM.setEnabled(true);
					timeHandler.removeMessages(2);
					break;
				}
				// The tick reschedules itself only while bool is true; every case sets it to true.
				if (bool) {
					zs_dialog_bdphone_getYZM.setText("重新发送" + num);
					Message mes = new Message();
					mes.what = 2;
					timeHandler.sendMessageDelayed(mes, 1000);
					bool=true;
				}
				break;
			case 4:
				// Case 4 also cancels a running countdown, so a failed request or bind lets the
				// user ask for a new code at once.
				bool=true;
				num=60;
				timeHandler.removeMessages(2);
				zs_dialog_bdphone_getYZM.setBackgroundResource(OutilTool.getIdByName("hxmayi_icon_sm","drawable", context.getPackageName(), context));
				zs_dialog_bdphone_getYZM.setText("发送短信验证");
				zs_dialog_bdphone_getYZM.setEnabled(true);
				break;
			default:
				break;
			}
		};
	};
	

	@Override
	public void dismiss() {
		// Only pending ticks are cancelled; num and the button text keep their last values, and
		// show() resumes the countdown from them.
		super.dismiss();
		timeHandler.removeMessages(2);
	}

	/**
	 * The isShowing guard makes repeat calls harmless, which matters because two callbacks call it
	 * after a successful bind. cancel() notifies any cancel listener, and dismiss() goes through
	 * the override above, which removes pending ticks.
	 */
	private void bdphoneDismiss() {
		if (this.isShowing()) {
			this.cancel();
			this.dismiss();
		}
	}

	private void initdata() {
		
		
		zs_dialog_bdphone_canle.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			
			bdphoneDismiss();
		}
	});
	
	zs_dialog_bdphone_ok.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// An empty code stops here with a message and no request.
			final String yzm=zs_dialog_bdphone_input_ymz.getEditableText().toString();
			if(yzm==null||"".equals(yzm)){
				SdkDialog sdkdialog=new SdkDialog();
				sdkdialog.showDialogMessage(context, "验证码不能为空!");
				return ;
			}
			final String phoho=zs_dialog_bdphone_phone.getEditableText().toString();

			String jqid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			// On timeout, error or unparsable reply this request only shows a message; only a
			// status-false reply resets the code label.
			requestManager.Smbangding(yzm,accountmayi, phoho, jqid, new RequestCallBack() {
				
				@Override
				public void onRequestTimeout(String errorMsg) {
					SdkDialog sdkdialog=new SdkDialog();
					sdkdialog.showDialogMessage(context, "网络超时");
					
				}
				
				@Override
				public void onRequestSuccess(String content) {
					try {
						JSONObject jsonObj = new JSONObject(content);
						boolean loginback = jsonObj.getBoolean("status");
						if (loginback) {  //绑定成功

							SdkDialog sdkdialog=new SdkDialog();
							// The cast requires the dialog's context to be an Activity; any other
							// context throws ClassCastException here.
							sdkdialog.showDialogMessage((Activity)context, "绑定成功",
									"进入游戏", "", new DialogButLister() {
										
										@Override
										public void butCallBack(int but_status) {
											bdphoneDismiss();
										}
									});
						// Both this callback and the button callback above close the dialog; the
						// isShowing check in bdphoneDismiss turns the second call into a no-op.
						sdkdialog.setTimeGame(true, false, 3, new DialogButLister() {
							
							@Override
							public void butCallBack(int but_status) {
								bdphoneDismiss();
							}
						});
						
						}  else { //绑定失败
							timeHandler.sendEmptyMessage(4);
							SdkDialog sdkdialog=new SdkDialog();
							sdkdialog.showDialogMessage(context, ""+jsonObj.getString("info"));
						}
					} catch (JSONException e) {
						SdkDialog sdkdialog=new SdkDialog();
						sdkdialog.showDialogMessage(context, "网络超时");
						
					}
				}
				
				@Override
				public void onRequestError(String errorMsg) {
					SdkDialog sdkdialog=new SdkDialog();
					sdkdialog.showDialogMessage(context, "网络超时");
					
				}
			});
		}
	});
	}
}

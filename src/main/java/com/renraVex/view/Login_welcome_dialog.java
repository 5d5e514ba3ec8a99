/*
 * Shows a full-screen, title-less welcome dialog with caller-supplied text and closes it by itself
 * after spelen milliseconds. The public constructor starts a background thread that sleeps and
 * then dismisses. onCreate inflates the layout and fills the text view. show reapplies immersive
 * flags to that layout once the dialog is on screen.
 */
package com.renraVex.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvadex.means.OutilTool;

public class Login_welcome_dialog extends Dialog{
private Context context;
private String text;
/**
 * Display time in milliseconds, shared by all instances.
 */
private static int spelen = 2000;//毫秒
private CharSequence mMessage;
View view;
TextView  textView;

public Login_welcome_dialog(Context context,String text) {
	// Delegates with a theme whose style id is resolved by name at runtime.
	this(context,OutilTool.getIdByName("ZS_Mdialog_Login","style",context.getPackageName(),context));
		this.context=context;
	this.text=text;
		
		// The countdown starts at construction, not at show, and dismiss is called from this
		// worker thread.
		new Thread() {
			public void run() {
				try {
					//让欢迎界面显示2秒后关闭
					Thread.sleep(spelen);
					System.out.println("关闭");
					dismiss();  
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * Sets neither the text nor the timer, so callers of this form get neither.
	 */
	Login_welcome_dialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
	}
	
	@Override 
	public void show() { 
	    super.show(); 
	    // view is created in onCreate, which Dialog runs during the first show, so it is set once
	    // super.show returns.
	    view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE);
	} 
	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
	    view = inflater.inflate(OutilTool.getIdByName("hxmayi_login_welcome_my_dialog","layout",context.getPackageName(),context), null);
	    textView= (TextView) view.findViewById(OutilTool.getIdByName("text_login_welcome","id",context.getPackageName(),context));
	    
	    // Window features must be requested before setContentView adds content.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);

	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  

	                        WindowManager.LayoutParams.FLAG_FULLSCREEN);  

	    int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION ;  

	    getWindow().getDecorView().setSystemUiVisibility(uiOptions);
	    setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		textView.setText(text);
	    }	
}

/*
 * Wraps a caller-built view in a full-screen, title-less dialog. onCreate inflates a container
 * layout and adds the supplied view into its LinearLayout. show then reapplies immersive flags to
 * that container. Pressing Back dismisses the dialog and then calls the supplied click listener
 * with the inner view.
 */
package com.renraVex.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.lanvadex.means.OutilTool;

public class PayChooseDialog extends Dialog {
	View view,viewChoose;
	String title;
	Context context;
	View.OnClickListener onClickListener;
	
	public PayChooseDialog(Context context, View view,View.OnClickListener onClickListener) {
		// The dialog style id is resolved by name at runtime.
		super(context,OutilTool.getIdByName("ZS_PAYDialog","style",context.getPackageName(),context));
		this.context = context;
		this.view = view;
		this.onClickListener=onClickListener;
	}
	
	@Override 
	public void show() { 
	    super.show(); 
	    viewChoose.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE);
	} 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate and before setContentView, which is when window features
		// may still be added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		viewChoose= LayoutInflater.from(context).inflate(OutilTool.getIdByName("hxmayi_choose_dialog","layout",context.getPackageName(),context), null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  

	                        WindowManager.LayoutParams.FLAG_FULLSCREEN);  

	    int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION ;  

	    getWindow().getDecorView().setSystemUiVisibility(uiOptions);
		setContentView(viewChoose);
		
		LinearLayout mainLayout
		= (LinearLayout)findViewById(OutilTool.getIdByName("ZS_relayout_addview","id",context.getPackageName(),context));

		// The supplied view must have no parent yet, otherwise addView throws
		// IllegalStateException.
		mainLayout.addView(view);
	}

    /**
	 * 返回键关闭对话框并通知监听者
	 */
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        // A repeat count of 0 reacts only to the first event of a held key. The listener runs
        // after dismiss, with the inner view as its argument.
        if ( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ) { 
        	dismiss();
        	onClickListener.onClick(view);
            return true; 
        } 
        return super.onKeyDown(keyCode, event); 
    } 

}

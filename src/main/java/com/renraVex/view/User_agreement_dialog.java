/*
 * Shows the user agreement in a full-screen, title-less dialog whose theme, layout and
 * close-button id are resolved by name with OutilTool.getIdByName. onCreate inflates the layout
 * into roost and installs it. show() sets the immersive flags on roost, so it relies on onCreate
 * having run inside super.show(). Clicking the close button only dismisses the dialog.
 */
package com.renraVex.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanvadex.means.OutilTool;

/**
 * 用户协议界面，由手机注册界面的协议文字打开
 */
public class User_agreement_dialog extends Dialog {
	private Context context;
	View roost;

	public User_agreement_dialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void show() {
		// super.show() 首次显示时执行onCreate，之后roost才不为空
		super.show();
		// With IMMERSIVE rather than IMMERSIVE_STICKY, an edge swipe reveals the system bars and
		// clears these hide flags, so they come back only when show() runs again.
		roost.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getContext().setTheme(OutilTool.getIdByName("ZS_Mdialog", "style", context.getPackageName(), context));
		roost = View.inflate(context, OutilTool.getIdByName("hxmayi_dialog_yonghuxieyi", "layout", context.getPackageName(), context), null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(roost);
		findViewById(OutilTool.getIdByName("my_closed", "id", context.getPackageName(), context))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
	}
}

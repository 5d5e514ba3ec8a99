/*
 * A dialog that shows a message with one of two button groups and reports which of three buttons
 * was pressed. Each button closes the dialog, then calls the listener's onSuccess with code 1, 2
 * or 3 and an empty Bundle.
 */
package com.lanvadex.means;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvadex.msdk.api.ZSloginResultListener;

public class SdkDialog_test extends Dialog{
	
	ZSloginResultListener listener;
	
	public SdkDialog_test(Context context, final ZSloginResultListener listener,
			int show_type, String content) {
		super(context);
		this.listener = listener;
		
		// The style, like the layout and ids below, is looked up by name in the app's package at
		// run time.
		getContext().setTheme(OutilTool.getIdByName("zs_style_dialog", "style", context.getPackageName(), context));
		View roost = View.inflate(context,
				OutilTool.getIdByName("hymayi_layout_dialog_test_view", "layout", context.getPackageName(), context) , null);
		setContentView(roost);
		
		View view1 = findViewById(OutilTool.getIdByName("view1", "id", context.getPackageName(), context));
		View view2 = findViewById(OutilTool.getIdByName("view2", "id", context.getPackageName(), context));
		Button leftbtn = (Button) findViewById(OutilTool.getIdByName("button1", "id", context.getPackageName(), context));
		Button rightbtn =  (Button) findViewById(OutilTool.getIdByName("button2", "id", context.getPackageName(), context));
		Button centbtn =  (Button) findViewById(OutilTool.getIdByName("button3", "id", context.getPackageName(), context));
		
		TextView message = (TextView) findViewById(OutilTool.getIdByName("hxmayi_id_dialog_message", "id", context.getPackageName(), context));
		message.setText(content);
		
		//按显示类型切换两组按钮视图
		if(show_type==1){
			// show_type 1 shows view2 and 2 shows view1; any other value leaves both as the layout
			// defines them.
			view2.setVisibility(View.VISIBLE);
			view1.setVisibility(View.GONE);
		}else if(show_type==2){
			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.GONE);
		}
		
		leftbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The dialog is already closed when the listener runs; listener is the constructor
				// argument and must not be null, or the click throws.
				SdkDialog_test.this.dismiss();
				listener.onSuccess(1, new Bundle());
			}
		});
		
		rightbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SdkDialog_test.this.dismiss();
				listener.onSuccess(2, new Bundle());
			}
		});
		
		
		centbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SdkDialog_test.this.dismiss();
				listener.onSuccess(3, new Bundle());
			}
		});
	}

	
}

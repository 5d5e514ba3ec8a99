/*
 * Shows a crash screen and reports the error once when it is created. It reads the platform
 * through a ZsConfig callback, takes the request parameters passed in the launching Intent under
 * "user", and hands both to RequestManager.sendErrorLog. The only button closes the activity and
 * ends the process.
 */
package com.lanvadex.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lanvadex.means.OutilTool;
import com.lanvadex.msdk.api.ZSResultListener;
import com.lanvadex.msdk.api.ZsConfig;
import com.lanvadex.msdk.http.RequestParams;

public class SendCrashActivity extends Activity {
	Context context;
	String palt ="1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		setContentView(OutilTool.getIdByName("hxmayi_send_error", "layout", context.getPackageName(),
						context));
		Button one =(Button) this
				.findViewById(OutilTool.getIdByName("button1", "id", context.getPackageName(),
						context));
		one.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				// finish() alone would leave the process alive, so exiting with status 1 ends it
				// right after the activity closes.
				System.exit(1);
			}
		});
		
		
		new ZsConfig(context, new ZSResultListener() {
			
			@Override
			public void onSuccess(Bundle bundle) {
				palt = bundle.getString("platform");
			}
			
			@Override
			public void onFailture(String msg) {
			
				
			}
		});
		
		RequestParams parms = null;
		Intent intent = getIntent();
		if (intent != null) {
			// parms stays null when there is no Intent or no "user" extra, and it is passed on as
			// null.
			parms = (RequestParams) intent.getSerializableExtra("user");
		}
		
		RequestManager reqestm = new RequestManager(this);
		// palt is read here by value, so the platform reaches the request only if the ZsConfig
		// success callback has already run; otherwise the default "1" is sent.
		reqestm.sendErrorLog(palt, parms, new RequestCallBack() {
			@Override
			public void onRequestSuccess(String content) {
				System.out.println("提交错误成功"+palt);
			}

			@Override
			public void onRequestError(String errorMsg) {}

			@Override
			public void onRequestTimeout(String errorMsg) {}
		});
	}

}

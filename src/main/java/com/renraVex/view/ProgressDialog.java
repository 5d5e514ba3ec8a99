/*
 * A full-screen loading dialog for the login flow, with an optional top bar that holds a
 * switch-account button. When a Timer is passed in, show() schedules a task that closes the dialog
 * after 2000 ms and reports onCancellogin(true) to the listener. Tapping the button cancels that
 * timer and reports onCancellogin(false). It then sets the static stop flags on the two other
 * login dialogs and opens a new hxmayi_LoginDialog built from the static fields at the bottom of
 * the class. Those fields must be assigned before the button is tapped.
 */
package com.renraVex.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvadex.core.RequestManager;
import com.lanvadex.means.OutilTool;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.ZSloginResultListener;

import java.util.Timer;
import java.util.TimerTask;

public class ProgressDialog extends Dialog {
	private CharSequence mMessage;
	private Context context;
	/**
	 * Optional; when null, show() schedules nothing and the button's cancel step does nothing.
	 */
	private Timer timer;
	/**
	 * Read in onCreate to show or hide the logintop row, so it must be set before the first
	 * show().
	 */
	public boolean islogin = false;
	View view;
	TextView textView;
	View logintop;
	TextView logining;
	TextView chage;
	private onCancelLoginListener onCancelLoginListener;

	public ProgressDialog(Context context, Boolean login) {

		// Both public constructors delegate to the themed constructor with the "ZS_Mdialog" style,
		// looked up by name in the host package.
		this(context, OutilTool.getIdByName("ZS_Mdialog", "style", context.getPackageName(), context));

		this.context = context;
		this.islogin = login;

	}

	public ProgressDialog(Context context, Boolean login, Timer time) {

		this(context, OutilTool.getIdByName("ZS_Mdialog", "style", context.getPackageName(), context));

		this.context = context;
		this.islogin = login;
		this.timer = time;

	}

	public void setOnCancelLoginListener(onCancelLoginListener onCancelLoginListener) {
		this.onCancelLoginListener = onCancelLoginListener;
	}

	/**
	 * Leaves islogin false and timer null, so the top bar stays hidden and no auto-dismiss is
	 * scheduled.
	 */
	ProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * textView is bound only in onCreate, so text set before the first show() is dropped rather
	 * than stored.
	 */
	public void setLoadingText(String text) {
		if (textView != null) {
			textView.setText(text);
		}
	}

	@Override
	public void show() {
		super.show();
		// Dialog.show() runs onCreate on the first call, so view is already inflated by this
		// point.
		view.setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
				| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);

		// Each call to show() schedules another task on the same Timer.
		TimeCountTo(timer, true);
	}

	/**
	 * With show true, a one-shot task runs 2000 ms later on the Timer's own thread. With show
	 * false, the Timer is cancelled and purged, and java.util.Timer then rejects any further
	 * schedule call with IllegalStateException.
	 */
	public void TimeCountTo(Timer t, boolean show) {
		if (show) {
			if (t != null) {
				t.schedule(new TimerTask() {
					@Override
					public void run() {
						dismiss();
						onCancelLoginListener.onCancellogin(true);
					}
				}, 2000);
			}

		} else if (t != null) {
			t.cancel();
			t.purge();

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, or the window rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 不要标题

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflate
				.inflate(OutilTool.getIdByName("hxmayi_progress_dialog", "layout", context.getPackageName(), context),
						null);
		textView = (TextView) view.findViewById(OutilTool.getIdByName("zsmsg", "id", context.getPackageName(), context));
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		logintop = this.findViewById(OutilTool.getIdByName("relativeLayout1", "id", context.getPackageName(), context));
		logining = (TextView) this.findViewById(OutilTool.getIdByName("textView1", "id", context.getPackageName(), context));
		chage = (TextView) this.findViewById(OutilTool.getIdByName("button1", "id", context.getPackageName(), context));
		chage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The timer is cancelled first so that the pending task cannot later report a
				// second, opposite result of true.
				ProgressDialog.this.TimeCountTo(timer, false);
				ProgressDialog.this.dismiss();
				onCancelLoginListener.onCancellogin(false);
				// The stop flags are set on both login dialog classes before the replacement
				// dialog is created.
				hxmayi_login_chosse.stop = true;
				hxmayi_LoginDialog.stop = true;
				loginDialog = new hxmayi_LoginDialog(context, loginlistener1, init1, requestManager1);
				if (!loginDialog.isShowing()) {
					loginDialog.show();
				}
				loginDialog.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dia) {
					}
				});
			}
		});
		// Only islogin decides whether the switch-account row is shown.
		if (!islogin) {
			logintop.setVisibility(View.GONE);
		} else {
			logintop.setVisibility(View.VISIBLE);
		}
	}

	public interface onCancelLoginListener {
		void onCancellogin(boolean cancel);
	}

	/**
	 * The message is always stored, but it only replaces the label when it is non-empty and the
	 * view exists, so an empty message leaves the old text in place.
	 */
	public void setMessage(CharSequence message) {
		mMessage = message;
		if (!(TextUtils.isEmpty(mMessage)) && textView != null) {
			textView.setText(mMessage);
		}
	}

	/**
	 * These fields are static and shared by every instance; the button handler reads them and also
	 * stores the new login dialog in loginDialog.
	 */
	public static ZSloginResultListener loginlistener1;
	public static InitBeanmayi init1;
	public static hxmayi_LoginDialog loginDialog;
	public static RequestManager requestManager1 = null;
}

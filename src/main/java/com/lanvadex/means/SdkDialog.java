/*
 * Shows a non-cancellable message dialog with up to two buttons and an optional countdown.
 * showDialogMessage builds the dialog, hides any button whose text is empty, and reports left or
 * right clicks to the given listener before dismissing. setTimeGame then starts a Handler
 * countdown that appends the seconds left to the chosen buttons. At zero it dismisses the dialog
 * and reports other to its own listener. mTitle is static, so a title set once applies to every
 * dialog.
 */
package com.lanvadex.means;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvadex.msdk.api.DialogButLister;

public class SdkDialog {
	Dialog dialog = null;
	TextView leftBut = null; // 左侧按钮
	TextView rightBut = null;// 右侧按钮
	String leftButText = ""; // 左侧按钮内容
	String rightButText = ""; // 右侧按钮内容
	int num = 5; // 时间数
	boolean isLeftTime = false; // 左侧按钮是否有时间
	boolean isRightTime = false; // 右侧按钮是否有时间
	DialogButLister dialogButLister = null;

	public static final int leftClick = 1;
	public static final int rightClick = 2;
	/**
	 * Codes passed to butCallBack: a left click, a right click, or the countdown running out.
	 */
	public static final int other = 3;

	static String mTitle = "";

	public void showDialogMessage(Activity context, String message,
			String leftButText, DialogButLister dialogButLister) {
		showDialogMessage(context, message, leftButText, "", dialogButLister);
	}

	public void showDialogMessage(Context context, String message) {
		// context must be an Activity, or this cast throws ClassCastException before any dialog is
		// built.
		showDialogMessage((Activity) context, message, "确定", "",
				new DialogButLister() {

					@Override
					public void butCallBack(int but_status) {
					}
				});

	}

	public void showDialogMessage(final Activity context, String message,
			String leftButText, String rightButText,
			final DialogButLister dialogButLister) {
		// Any exception while building, such as a missing resource or view, is swallowed, so
		// callers get no error.
		try {
			this.leftButText = leftButText;
			this.rightButText = rightButText;
			dialog = new Dialog(
					context,
					OutilTool.getIdByName("zs_style_dialog",
							"style", context.getPackageName(), context));
			dialog.setContentView(OutilTool
					.getIdByName("hymayi_layout_dialog_view", "layout",
							context.getPackageName(), context));
			Window dialogWindow = dialog.getWindow();
			LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER);
			lp.alpha = 1f; // 透明度

			WindowManager m = context.getWindowManager();
			@SuppressWarnings("deprecation")
			Display d = m.getDefaultDisplay();
			dialogWindow.setAttributes(lp);
			// Back presses and outside touches do not close it; only a button, dismiss() or the
			// countdown do.
			dialog.setCancelable(false);

			TextView textView = (TextView) dialog.findViewById(OutilTool
					.getIdByName("hxmayi_id_dialog_message", "id",
							context.getPackageName(), context));
			leftBut = (TextView) dialog.findViewById(OutilTool.getIdByName(
					"hxmayi_id_dialog_leftBut", "id", context.getPackageName(),
					context));
			rightBut = (TextView) dialog.findViewById(OutilTool.getIdByName(
					"hxmayi_id_dialog_rightBut", "id",
					context.getPackageName(), context));
			TextView title = (TextView) dialog.findViewById(OutilTool
					.getIdByName("hxmayi_id_dialog_title", "id",
							context.getPackageName(), context));

			if (mTitle != null && !mTitle.equals("")) {
				title.setVisibility(View.VISIBLE);
				title.setText(mTitle);
			} else {
				title.setVisibility(View.GONE);
			}
			LinearLayout leftLinear = (LinearLayout) dialog.findViewById(OutilTool
					.getIdByName("hxmayi_id_dialog_leftLinear", "id",
							context.getPackageName(), context));
			LinearLayout rightLinear = (LinearLayout) dialog.findViewById(OutilTool
					.getIdByName("hxmayi_id_dialog_rightLinear", "id",
							context.getPackageName(), context));
			View viewLine = dialog.findViewById(OutilTool.getIdByName(
					"hxmayi_id_dialog_view", "id", context.getPackageName(),
					context));
			textView.setText(message);
			// The divider is hidden whenever either button is hidden.
			if (leftButText == null || "".equals(leftButText)) {
				leftLinear.setVisibility(View.GONE);
				leftBut.setVisibility(View.GONE);
				viewLine.setVisibility(View.GONE);
			}
			if (rightButText == null || "".equals(rightButText)) {
				rightBut.setVisibility(View.GONE);
				rightLinear.setVisibility(View.GONE);
				viewLine.setVisibility(View.GONE);
			}
			leftBut.setText(leftButText);
			rightBut.setText(rightButText);

			dialog.show();
			dialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
					// Removing pending message 2 stops the countdown once the dialog closes by a
					// click or dismiss(), so no late other callback follows.
					timeHandler.removeMessages(2);
				}
			});

			// These listeners use the dialogButLister argument, while the countdown uses the one
			// given to setTimeGame.
			leftLinear.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (null != dialogButLister) {
						dialogButLister.butCallBack(leftClick);
					}
					dialog.dismiss();

				}
			});
			rightLinear.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (null != dialogButLister) {
						dialogButLister.butCallBack(rightClick);
					}
					dialog.dismiss();

				}
			});

		} catch (Exception e) {
		}
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}

	}

	public void setTimeGame(boolean isLeftTime, boolean isRightTime, int num,
			DialogButLister dialogButLister) {
		this.num = num;
		this.isLeftTime = isLeftTime;
		this.isRightTime = isRightTime;
		this.dialogButLister = dialogButLister;

		// Message 1 shows the starting number at once, and each message 2 follows a second later;
		// dialog must already exist, since it is dereferenced when the count reaches 0.
		timeHandler.sendEmptyMessage(1);

	}

	/**
	 * Created with the no-argument constructor, so SdkDialog must be built on a thread with a
	 * Looper, and messages run on that thread.
	 */
	private Handler timeHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (isLeftTime && leftBut != null) {
					leftBut.setText(leftButText + "(" + num + ")");
				}
				if (isRightTime && rightBut != null) {
					rightBut.setText(rightButText + "(" + num + ")");
				}

				Message message = new Message();
				message.what = 2;
				timeHandler.removeMessages(1);
				timeHandler.sendMessageDelayed(message, 1000);

				break;
			case 2:
				// With num 5 the buttons read 5, 4, 3, 2, 1 a second apart, and the dialog closes
				// five seconds after the start; a start of 0 or less never reaches 0 here, so num
				// must be at least 1.
				num = num - 1;
				if (num == 0) {
					timeHandler.removeMessages(2);
					if (dialog.isShowing())
						dialog.dismiss();
					if (null != dialogButLister) {
						dialogButLister.butCallBack(other);
					}
				} else {
					if (isLeftTime && leftBut != null) {
						leftBut.setText(leftButText + "(" + num + ")");
					}
					if (isRightTime && rightBut != null) {
						rightBut.setText(rightButText + "(" + num + ")");
					}

					Message message1 = new Message();
					message1.what = 2;
					timeHandler.sendMessageDelayed(message1, 1000);
				}
				break;
			}
		}
	};

}

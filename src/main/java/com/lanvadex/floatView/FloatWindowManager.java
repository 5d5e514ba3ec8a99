/*
 * Draws a draggable floating button over other apps and toggles a popup menu next to it.
 * showFloatView adds an ImageView to the WindowManager once. Its TouchListener records where a
 * press starts and moves the window while dragging. On release it either turns a short tap into a
 * click that calls controlPop, or snaps the button to the nearer screen edge. The WindowManager,
 * the layout params, the popup content view and isTrancHide are static and shared by every
 * instance, while the button and the popup belong to one instance. Visual changes stamp
 * FloatWindowService.lastShowFloatTime.
 */
package com.lanvadex.floatView;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lanvadex.means.OutilTool;

public class FloatWindowManager {
	
	public int screenWidth = 0;
	public int screenHeight = 0;
	private Context mContext;
	private static WindowManager mWindowManager;
	/**
	 * Static, so the position kept here survives removeFloatView and carries over to later
	 * instances.
	 */
	private static WindowManager.LayoutParams floatViewParams;
	/**
	 * Built once with the first context passed in and reused by all later instances.
	 */
	private static MoveView floatPopContentView = null;
	private ImageView floatImg;
	private float xInScreen;
	private float yInScreen;
	private float xDownInScreen;
	private float yDownInScreen;
	private float xInView;
	public float yInView;
	private PopupWindow floatPop;
	/**
	 * hideViewByState(HIDE) sets it true, while SHOW, TRANCE_HIDE, dragging and removeFloatView
	 * set it false.
	 */
	public static boolean isTrancHide = true;

	/**
	 * 隐藏按钮状态. SHOW：显示按钮. HIDE：正常状态隐藏. TRANCE_HIDE ：拖动效果隐藏
	 */
	enum State {
		SHOW, HIDE, TRANCE_HIDE
	};

	public FloatWindowManager(Context context) {
		mContext = context;
		initPopView(context);
	}

	private void initPopView(Context context) {
		if (floatPopContentView == null) {
			floatPopContentView = new MoveView(context);
		}
		if (floatPop == null) {
			// Not focusable and not outside-touchable, so the popup takes no key focus and outside
			// touches do not close it; it closes through controlPop, TRANCE_HIDE or
			// removeFloatView.
			floatPop = new PopupWindow(floatPopContentView.getPopContentView()
					, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);// PopupWindow设置可见是否获取焦点
			floatPop.setFocusable(false);
			floatPop.setOutsideTouchable(false);
		}
	}

	public void trancHide(Context context) {
		hideViewByState(State.TRANCE_HIDE);
	}

	class TouchListener implements OnTouchListener {
		/**
		 * Returning true consumes every event, so the ImageView's own click detection never runs
		 * while this listener is set; a tap is rebuilt on ACTION_UP through performClick.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Offset of the finger inside the button; updateViewPosition subtracts it so the
				// grabbed point stays under the finger.
				xInView = event.getX();
				yInView = event.getY();
				xDownInScreen = event.getRawX();
				yDownInScreen = event.getRawY();
				xInScreen = event.getRawX();
				yInScreen = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				xInScreen = event.getRawX();
				yInScreen = event.getRawY();
				isTrancHide = false;
				updateViewPosition(false);
				break;
			case MotionEvent.ACTION_UP:
				// Movement under 12 px on both axes counts as a tap; for example, down at x 100
				// and up at x 110 differ by 10.
				if (isTouchClick(v)) {
					floatImg.performClick();
				} else {
					updateViewPosition(true);
				}
				break;
			default:
				break;
			}
			return true;
		}
	}

	private static WindowManager getWindowManager(Context context) {
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
		}
		return mWindowManager;
	}

	private void initFloatParams() {
		if (floatViewParams == null) {
			// TYPE_PHONE draws above other apps, and NOT_FOCUSABLE with NOT_TOUCH_MODAL sends key
			// input and touches outside the button to the windows behind it.
			floatViewParams = new WindowManager.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_PHONE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
					PixelFormat.RGBA_8888);

			// With LEFT|TOP gravity, x and y are pixel offsets from the screen's top-left corner.
			floatViewParams.gravity = Gravity.LEFT | Gravity.TOP;
			floatViewParams.x = 0;
			floatViewParams.y = 0;
		}
	}

	public void showFloatView(Context context) {
		try {
			screenWidth = getWindowManager(context).getDefaultDisplay()
					.getWidth();
			screenHeight = getWindowManager(context).getDefaultDisplay()
					.getHeight();
			// The button is built and added only once; later calls just refresh the screen size
			// until removeFloatView clears floatImg.
			if (floatImg == null) {
				initFloatParams();
				floatImg = new ImageView(context);
				floatImg.setImageResource(OutilTool.getIdByName("hxmayi_wm_img_move", "drawable", mContext.getPackageName(), mContext));
				floatImg.setOnTouchListener(new TouchListener());
				floatImg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						controlPop(v);
					}
				});
				isTrancHide=true;
				FloatWindowService.lastShowFloatTime = System.currentTimeMillis();
				// getWindowManager above has already filled mWindowManager, so it is non-null
				// here.
				mWindowManager.addView(floatImg, floatViewParams);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void controlPop(View anchor) {
		if (floatPop != null) {
			if (!floatPop.isShowing()) {
				// Without a touch listener, the ImageView's normal click handling delivers the
				// next tap to the click listener, so tapping again reaches controlPop and closes
				// the popup; the button cannot be dragged meanwhile.
				floatImg.setOnTouchListener(null);
				hideViewByState(State.SHOW);
				if (isRightFloat()) {
					floatPopContentView
							.setPopContentBg(OutilTool.getIdByName("hxmayi_bg_pop_content_right", "drawable", mContext
									.getPackageName(), mContext));
					// With RIGHT gravity the x offset counts from the right edge; at density 3,
					// 35.8 dp becomes 107 px and 2.3 dp becomes 7 px.
					floatPop.showAtLocation(anchor, Gravity.RIGHT | Gravity.TOP,
							DensityUtil.dip2px(mContext, 35.8f),
							DensityUtil.dip2px(mContext, 2.3f));
				} else {
					floatPopContentView
							.setPopContentBg(OutilTool.getIdByName("hxmayi_bg_pop_content_left", "drawable", mContext.getPackageName(), mContext));
					floatPop.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP,
							DensityUtil.dip2px(mContext, 35.8f),
							DensityUtil.dip2px(mContext, 2.3f));
				}
			} else {
				floatImg.setOnTouchListener(new TouchListener());
				hideViewByState(State.HIDE);
				floatPop.dismiss();
			}
		}
	}

	public void removeFloatView(Context context) {
		try {
			if (floatPop != null) {
				floatPop.dismiss();
			}
			if (floatImg != null) {
				isTrancHide = false;
				getWindowManager(context).removeView(floatImg);
				// Clearing floatImg lets the next showFloatView build and add a fresh button.
				floatImg = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void hideViewByState(State state) {
		// Nothing happens, not even the timestamp, when the button has not been shown.
		if (floatImg != null) {
			LayoutParams layoutParams = (LayoutParams) floatImg
					.getLayoutParams();
			switch (state) {
			case HIDE:
				isTrancHide = true;
				floatImg.setImageResource( OutilTool.getIdByName("hxmayi_wm_img_move", "drawable", mContext
								.getPackageName(), mContext));
				break;
			case SHOW:
				isTrancHide = false;
				floatImg.setImageResource( OutilTool.getIdByName("hxmayi_wm_img_move", "drawable", mContext
								.getPackageName(), mContext));
				break;
			case TRANCE_HIDE:
				// Closes any open popup and restores dragging before switching to the
				// side-specific edge image.
				if (floatPop != null && floatPop.isShowing()) {
					floatPop.dismiss();
				}
				floatImg.setOnTouchListener(new TouchListener());
				if (isRightFloat()) {
					floatImg.setImageResource( OutilTool.getIdByName("hxmayi_wm_move_hide_trance_right", "drawable", mContext
									.getPackageName(), mContext));
					// Only the right side is repositioned; on the left the current x is kept.
					floatViewParams.x = screenWidth;
					updateSize();
				} else {
					floatImg.setImageResource( OutilTool.getIdByName("hxmayi_wm_move_hide_trance_left", "drawable", mContext
									.getPackageName(), mContext));
				}
				isTrancHide = false;
				break;
			default:
				break;
			}
			FloatWindowService.lastShowFloatTime = System.currentTimeMillis();
		}
	}

	private boolean isTouchClick(View v) {
		if (Math.abs(Math.abs(xDownInScreen) - Math.abs(xInScreen)) < 12
				&& Math.abs(Math.abs(yDownInScreen) - Math.abs(yInScreen)) < 12) {
			return true;
		}
		return false;
	}

	/**
	 * 更新浮动窗口位置参数. 参数为true表示Touch事件为UP，对于Imageview事件没有拖动.按钮显示到窗口边缘
	 */
	public void updateViewPosition(boolean isUp) {
		// Raw finger position minus the in-view offset; for example, raw x 500 with a 20 px offset
		// puts the window at x 480.
		floatViewParams.x = (int) (xInScreen - xInView);
		floatViewParams.y = (int) (yInScreen - yInView);
		// 手指离开时，悬浮按钮贴到屏幕边缘
		if (isUp) {
			if (isRightFloat()) {
				floatViewParams.x = screenWidth;
			} else {
				floatViewParams.x = 0;
			}
		}
		// Each move and each release ends in the HIDE state, which restores the normal image and
		// sets isTrancHide true.
		hideViewByState(State.HIDE);
		FloatWindowService.lastShowFloatTime = System.currentTimeMillis();
		updateSize();
	}
	

	private boolean isRightFloat() {
		// Compared against half the width in whole pixels: on a 1080 px screen, a finger at x 700
		// is past 540 and counts as right.
		if (xInScreen > screenWidth / 2) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * 更新悬浮按钮的布局参数
	 */
	public void updateSize() {
		// Needs floatImg to have been added by showFloatView, which is also where mWindowManager
		// is first set.
		mWindowManager.updateViewLayout(floatImg, floatViewParams);
	}

	static class DensityUtil {
		/**
		 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
		 */
		public static int dip2px(Context context, float dpValue) {
			float scale = context.getResources().getDisplayMetrics().density;
			// Adding 0.5 before the int cast rounds positive values to the nearest pixel.
			return (int) (dpValue * scale + 0.5f);
		}

		/**
		 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
		 */
		public static int px2dip(Context context, float pxValue) {
			float scale = context.getResources().getDisplayMetrics().density;
			// For example, 108 px at density 3 gives 36.5, which is cast to 36.
			return (int) (pxValue / scale + 0.5f);
		}
	}


}

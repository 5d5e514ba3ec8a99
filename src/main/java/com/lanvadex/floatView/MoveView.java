/*
 * A LinearLayout that inflates the popup layout into itself and exposes the inner layout, so
 * FloatWindowManager can switch its background by screen side.
 */
package com.lanvadex.floatView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvadex.means.OutilTool;

public class MoveView extends LinearLayout {

	private Context context;
	View popContentView;
	LinearLayout popContentLayout;

	public MoveView(Context context) {
		super(context);
		this.context = context;
		getPopContentView();
		initView();
	}

	public View getPopContentView() {
		if (popContentView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// With this as the root, inflate attaches the layout and returns this MoveView, so
			// popContentView is the view itself and inflation happens once.
			popContentView = inflater.inflate(OutilTool.getIdByName("hxmayi_view_m_float_layout", "layout",
					context.getPackageName(), context), this);
		}
		return popContentView;
	}

	private void initView() {
		// Must run after getPopContentView; it stays null if the layout lacks the id, which makes
		// setPopContentBg a no-op.
		popContentLayout = (LinearLayout) popContentView
				.findViewById(OutilTool.getIdByName("zs_wm_layout", "id", context.getPackageName(), context));
	}

	/**
	 * 设置popupview的背景
	 */
	public void setPopContentBg(int bgRid) {
		if (popContentLayout != null) {
			popContentLayout.setBackgroundResource(bgRid);
		}
	}
}

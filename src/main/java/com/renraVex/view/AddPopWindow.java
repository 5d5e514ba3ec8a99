/*
 * Builds a full-width drop-down popup that lists saved accounts through AccountAdapter. It relays
 * the account the user picks to a ZSloginaccountResultListener as a name and password pair. The
 * adapter's onSuccess forwards the picked account or the new first one after a delete. onFailture,
 * sent when the last account is deleted, dismisses the popup and reports two empty strings. At
 * construction and after every callback, the list height is recomputed from its rows so that at
 * most three rows take up space.
 */
package com.renraVex.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lanvadex.means.OutilTool;
import com.lanvadex.msdk.api.UserInfomayi;
import com.lanvadex.msdk.api.ZSResultListener;
import com.lanvadex.msdk.api.ZSloginaccountResultListener;

import java.util.List;

public class AddPopWindow extends PopupWindow {
	Context context;
	ListView lv;
	AccountAdapter accountAdapter;

	public AddPopWindow(List<UserInfomayi> accountList, Activity context, int width, int height, boolean outsidecancel,
			final ZSloginaccountResultListener listener) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View conentView = inflater.inflate(OutilTool.getIdByName("hxmayi_add_popup_dialog", "layout",
				context.getPackageName(), context), null);
		// Immersive flags hide the status and navigation bars behind the popup content.
		conentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE);
		this.setContentView(conentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		
		this.update();
		// 设置弹出窗体的背景
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// A color with alpha 0 makes the window background fully transparent.
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(OutilTool.getIdByName("zs_AnimationPreview", "style", context.getPackageName(), context));
		lv = (ListView) conentView.findViewById(OutilTool.getIdByName("listaccuont", "id", context.getPackageName(),
				context));
		lv.setDivider(null);
		// The popup passes itself as the adapter's window, so picking a name also dismisses it.
		accountAdapter = new AccountAdapter(context, this, context.getLayoutInflater(), accountList, new ZSResultListener() {
			@Override
			public void onSuccess(Bundle bundle) {
				String nameString = bundle.getString("uname");
				String passWordfile = bundle.getString("upwd");
				listener.onMessage(nameString, passWordfile);
				// Recomputed so the list shrinks as accounts are deleted.
				setListViewHeightBasedOnChildren(lv, accountAdapter);
			}

			@Override
			public void onFailture(String msg) {
				setListViewHeightBasedOnChildren(lv, accountAdapter);
				// Height is reset before dismissing, and the listener hears empty credentials
				// last.
				dismiss();
				listener.onMessage("", "");
			}
		});
		lv.setAdapter(accountAdapter);
		// The adapter must be attached before the height is computed, because
		// setListViewHeightBasedOnChildren returns early when the ListView has no adapter.
		accountAdapter.notifyDataSetChanged();
		setListViewHeightBasedOnChildren(lv, accountAdapter); 
	}

	/**
	 * 显示popupWindow
	 * 
	 * @param parent
	 */
	public void showPopupWindow(View parent) {
		// Calling this while the popup is showing dismisses it, so it acts as a toggle. The x
		// offset is half the anchor's declared layout width (300 gives 150), and the popup is
		// raised 17 pixels.
		if (!this.isShowing()) {
			System.out.println("..............." + parent.getLayoutParams().width / 2);
			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent, parent.getLayoutParams().width / 2, -17);
		} else {
			this.dismiss();
		}
	}
	
	/**
	* 根据listview的子项高度，动态设置界面中listview的高度，
	* @param listView
	*            要设置高度的listview
	*/ 
	
	public void setListViewHeightBasedOnChildren(ListView listView,AccountAdapter accountAdapter) {  
		// 获取listview的adapter
		 
		ListAdapter listAdapter = listView.getAdapter();  
		if (listAdapter == null) {  
			 return;  
		} 
		// 固定列表高度，最多计算前三项  
		int totalHeight = 0;  
		// Each row is built fresh with no recycled view and measured unconstrained, and only rows
		// 0 to 2 add to the total. Example: five 40 px rows with zero divider height give 120.
		// Later rows are still built and measured.
		for (int i = 0; i < listAdapter.getCount(); i++) {  
			View listItem = accountAdapter.getView(i, null, listView);
			listItem.measure(0, 0); 
			if(i<3)
			totalHeight += listItem.getMeasuredHeight() + listView.getDividerHeight();  
		}  
		 
		ViewGroup.LayoutParams params = listView.getLayoutParams();  
		// listview的总高度 
		params.height = totalHeight;  
		listView.setLayoutParams(params); 
		
	} 
	/**
	 * dp 转 px
	 */
	public int Dp2Px(Context context, float dp) {
		// Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);

	}
}

/*
 * Supplies the rows of a saved-account list. Each row shows a stored user name. Tapping the name
 * hands that name and its password to the caller's ZSResultListener and closes the owning
 * PopupWindow. Tapping the delete control opens a confirmation dialog, and a confirmed delete
 * removes the account from file and from the list. It then reports the new first account through
 * onSuccess, or calls onFailture when none remain, and refreshes the rows.
 */
package com.renraVex.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvadex.means.OutilTool;
import com.lanvadex.means.SdkDialog;
import com.lanvadex.msdk.api.AccountTools;
import com.lanvadex.msdk.api.DialogButLister;
import com.lanvadex.msdk.api.UserInfomayi;
import com.lanvadex.msdk.api.ZSResultListener;

import java.util.List;

public class AccountAdapter extends BaseAdapter {

	/**
	 * Backing list, held by reference, so a delete also shrinks the caller's list object.
	 */
	private List<UserInfomayi> accountList;
	private Context context;
	private ZSResultListener callBack;
	private PopupWindow window;
	private LayoutInflater mFactory;
	/**
	 * Static, so it is shared by every adapter instance. It is false while a delete confirmation
	 * is open and is reset when the dialog returns button 1 or 2, so further delete taps are
	 * ignored until then.
	 */
	public static boolean dianji=true;
	SdkDialog sdkDialog;

	public AccountAdapter(Context context, PopupWindow window, LayoutInflater mFactory,
			List<UserInfomayi> accountList, ZSResultListener callBack) {
		this.context = context;
		this.window = window;
		this.mFactory = mFactory;
		this.accountList = accountList;
		this.callBack = callBack;
	}

	/**
	 * Replaces the reference only; the rows change after notifyDataSetChanged is called.
	 */
	public void setList(List<UserInfomayi> accountList) {
		this.accountList = accountList;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, giving zero rows.
		return accountList != null ? accountList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return accountList != null ? accountList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// The row layout and ids are looked up by name at runtime and inflated only when no
		// recycled view is given; a recycled view carries its ViewHolder in its tag.
		if (convertView == null) {
			convertView = mFactory.inflate(OutilTool.getIdByName("hxmayi_account_item", "layout",
					context.getPackageName(), context), null);
			vh = new ViewHolder();
			vh.fg_name = (TextView) convertView.findViewById(OutilTool.getIdByName("zs_name", "id",
					context.getPackageName(), context));
			vh.fg_delete = convertView.findViewById(OutilTool.getIdByName("zs_delete", "id",
					context.getPackageName(), context));
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Both listeners are set again on every bind, so a recycled row acts on the position it
		// currently shows.
		vh.fg_name.setFocusable(false);
		vh.fg_name.setText(accountList.get(position).getUname());
		vh.fg_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a callback the tap does nothing, and the popup is dismissed only after
				// the callback has run.
				if (callBack != null) {
					Bundle bundle = new Bundle();
					bundle.putString("uname", accountList.get(position).getUname());
					bundle.putString("upwd", accountList.get(position).getUpwd());
					callBack.onSuccess(bundle);
					if (window != null) {
						window.dismiss();
					}
				}
			}
		});

		vh.fg_delete.setFocusable(false);
		vh.fg_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dianji) {
					dianji = false;
					sdkDialog = new SdkDialog();
					// The context must be an Activity for this cast to succeed.
					sdkDialog.showDialogMessage((Activity) context, "是否删除", "删除", "取消", new DialogButLister() {
						@Override
						public void butCallBack(int but_status) {
							// Button 1 confirms and button 2 cancels, and both reset dianji; any
							// other status leaves it false.
							if (but_status == 1) {
								// 删除相关信息
								if (callBack != null) {
									// The name is read before the element is removed, using the
									// position captured when the row was bound.
									AccountTools.delAccountFromFile(context, accountList.get(position).getUname());
									accountList.remove(position);
									hxmayi_login_chosse.accountList = accountList;
									// Example: deleting a from [a, b] leaves [b], so onSuccess
									// receives b's name and password; deleting the only entry
									// leaves [] and onFailture gets an empty message.
									if (accountList.size() > 0) {
										Bundle bundle = new Bundle();
										bundle.putString("uname", accountList.get(0).getUname());
										bundle.putString("upwd", accountList.get(0).getUpwd());
										callBack.onSuccess(bundle);
									} else if (accountList.size() == 0) {
										callBack.onFailture("");
									}
									AccountAdapter.this.notifyDataSetChanged();
								}
								dianji = true;
							} else if (but_status == 2) {
								dianji = true;
							}
						}
					});
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's views in the row's tag so rebinding skips the id lookups.
	 */
	public class ViewHolder {
		public TextView fg_name;
		private View fg_delete;
	}
}

/*
 * Shows a dropdown of saved accounts beneath an anchor view and lets the user pick or delete one.
 * Picks go to the caller's item listener. A delete removes the entry from the caller's list,
 * refreshes the adapter and resizes the popup through customUpdate. It then erases the account
 * from the local database and from the stored latest-login emails. Height is capped at three rows,
 * each assumed to be as tall as the anchor.
 */
package com.ixriza.sdk.social.component.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixriza.sdk.R;
import com.ixriza.sdk.common.dao.AccountDBDao;
import com.ixriza.sdk.social.component.adapter.UserListAdapter;
import com.ixriza.sdk.social.controller.AuthController;
import com.ixriza.sdk.social.model.Account;
import com.ixriza.sdk.social.util.TelephoneUtil;

import java.util.ArrayList;

public class UserListPopupWindow extends PopupWindow{
	
	public static final int xOff = 29;
	
	private Context context;
	
	private UserListAdapter userListAdapter;
	
	private ListView listView;
	
	private View anchor;
	
	private ArrayList<Account> userList;

	public UserListPopupWindow(Context context, View anchor, final ArrayList<Account> userList, AdapterView.OnItemClickListener onItemClickListener) {
		super();
		this.context = context;
		this.anchor = anchor;
		this.userList = userList;
		
		//设置个视图呗
		View view = LayoutInflater.from(context).inflate(R.layout.ixriza_popupwindow_userlist, null);
		// The delete callback changes the same list object the caller passed in, so the caller
		// sees the removal too.
		userListAdapter = new UserListAdapter(context, userList, new OnItemDeleteClickListener() {
			
			@Override
			public void onDelete(int position) {
				// The id must be read before remove, because after removal the position points at
				// the next entry or is out of range.
				String email = userList.get(position).getUserid();
				//将对应用户的本地账号也删除
				userList.remove(position);
				userListAdapter.notifyDataSetChanged();
				// Runs after the list shrinks, so the new height is computed from the updated
				// size.
				customUpdate();
				//本地数据库删除
				AccountDBDao.getInstance(UserListPopupWindow.this.context).deleteAccount(email);
				//同时从存储最后一次登录的邮箱中删除
				AuthController.getInstance().removeLatestLoginEmail(UserListPopupWindow.this.context, email);
			}
		});
		listView = (ListView) view.findViewById(R.id.lvUserList);
		listView.setAdapter(userListAdapter);
		listView.setOnItemClickListener(onItemClickListener);		
		setContentView(view);
		//设置各种PopupWindow的属性
		setFocusable(true);
		setOutsideTouchable(true);
		// Setting a background drawable is what lets the outside touch and back key dismiss a
		// PopupWindow on older Android versions.
		setBackgroundDrawable(new BitmapDrawable());
		//设置窗体的宽和高
		setWidth(anchor.getWidth() - TelephoneUtil.dp2px(context, 29));
		//这里比较尴尬，需要知道listItem的高度，从而确定是最大显示三条记录，还是wrap_content
		//listViewItem的高度写死
		int count = 3; //最大显示三条
		int e_height = anchor.getHeight();
		// With a 48px anchor and five accounts, the height is 3 * 48 = 144px and the list scrolls;
		// with three or fewer accounts it wraps its content.
		if(userList.size() > count) {
			setHeight(count * e_height);
		} else {
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}
	
	/**
	 * Recomputes the height from the current list size. With a 48px anchor, two accounts give 96px
	 * and five give 144px. An empty list gives 0 and closes the popup.
	 */
	public void customUpdate() {
		//popupwindow更新高宽的方法
		int count = 3; //最大显示三条
		int height = 0;
		int e_height = anchor.getHeight();
		if(userList.size() > count) {
			height = count * e_height;
		} else {
			height = userList.size() * e_height;
		}
		update(anchor, getWidth(), height);	
		// Zero only happens when no accounts are left or the anchor has no height yet.
		if(height == 0) {
			dismiss();
		}
	}	
	
	public interface OnItemDeleteClickListener{
		void onDelete(int position);
	}

}

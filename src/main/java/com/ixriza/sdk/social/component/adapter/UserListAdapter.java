/*
 * Binds saved accounts to rows that show each account's name and a delete button, which reports
 * the row position to the listener given at construction.
 */
package com.ixriza.sdk.social.component.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.social.base.BaseListAdapter;
import com.ixriza.sdk.social.component.popupwindow.UserListPopupWindow;
import com.ixriza.sdk.social.model.Account;

import java.util.List;

public class UserListAdapter extends BaseListAdapter<Account> {

    private UserListPopupWindow.OnItemDeleteClickListener onDeleteListener;

    public UserListAdapter(Context context, List<Account> datas, UserListPopupWindow.OnItemDeleteClickListener onDeleteListener) {
        super(context, datas);
        this.onDeleteListener = onDeleteListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // A recycled row carries its ViewHolder as its tag, so view lookups happen only when a row
        // is first inflated.
        if (convertView != null && convertView.getTag() != null) {
            vh = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ixriza_popupwindow_list_item_username, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }
        vh.tvUsername.setText(mDatas.get(position).getName());
        // The listener is replaced on every bind so a reused row reports its current position; the
        // adapter itself does not remove the item.
        vh.ibDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteListener.onDelete(position);
            }
        });
        return convertView;
    }

    /**
     * Caches the name and delete views of one inflated row.
     */
    private class ViewHolder {
        TextView tvUsername;
        ImageButton ibDelete;

        ViewHolder(View view) {
            tvUsername = (TextView) view.findViewById(R.id.tvUsername);
            ibDelete = (ImageButton) view.findViewById(R.id.ibDelete);
        }
    }
}

/*
 * Lists one tappable row per label in a container, inflating an item layout for each. Tapping a
 * row passes the label and its index to the listener and then dismisses. An empty label array
 * gives an empty list.
 */
package com.ixriza.sdk.social.component.dialog.community;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.social.base.BaseDialog;

public class PostHandleDialog extends BaseDialog {
    private String[] labels;
    private LinearLayout labels_ll;
    private OnItemClickListener onItemClickListener;

    public PostHandleDialog(Activity activity, String[] labels) {
        super(activity);
        this.labels = labels;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ixriza_dialog_post_handle);
        isCancelRequestIfDismiss = false;
        labels_ll = (LinearLayout) findViewById(R.id.labels_ll);

        for (int i = 0; i < labels.length; i++) {
            View itemView = LayoutInflater.from(
                    getContext()).inflate(R.layout.ixriza_dialog_item_post_handle, null);
            labels_ll.addView(itemView);
            TextView tv = (TextView) itemView.findViewById(R.id.content_tv);
            tv.setText(labels[i]);
            // Click handlers are attached only here. The listener must therefore be set before the
            // dialog is created, or the rows stay inert.
            if(onItemClickListener != null){
                // Copied to a local so each anonymous listener captures its own index.
                int index = i;
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(labels[index], index);
                        dismiss();
                    }
                });
            }
        }

        // 隐藏最后一个item底部的分割线
        if (labels.length > 0) {
            // Rows are added in label order, so the last label's row sits at labels.length - 1.
            View lastView = labels_ll.getChildAt(labels.length - 1);
            lastView.findViewById(R.id.divider).setVisibility(View.GONE);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    public interface OnItemClickListener{
        void onItemClick(String name, int index);
    }
}

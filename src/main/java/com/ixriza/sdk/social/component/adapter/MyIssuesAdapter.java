/*
 * Shows the user's support tickets as slide rows, plus one entry row that opens the new-ticket
 * screen. Ticket rows support long-click deletion through one shared confirm dialog. A click opens
 * the ticket chat, lowering the global unread support count first. The click also records the row
 * position, so refreshMessageViewPosition can later clear that ticket's unread badge and rebind
 * only its visible row. Deletion updates the list at once and sends the server request afterwards,
 * and when one item remains the no-more listener fires and the stored ticket count is reset.
 */
package com.ixriza.sdk.social.component.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.common.utils.DateUtil;
import com.ixriza.sdk.common.utils.ToastUtil;
import com.ixriza.sdk.social.base.BaseListAdapter;
import com.ixriza.sdk.social.component.dialog.community.CommonConfirmDialog;
import com.ixriza.sdk.social.component.view.MyIssuesSlideItem;
import com.ixriza.sdk.social.controller.ActionController;
import com.ixriza.sdk.social.controller.ActivitySkipController;
import com.ixriza.sdk.social.controller.AuthController;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.http.ApiResponseHandler;
import com.ixriza.sdk.social.manager.CommunityManager;
import com.ixriza.sdk.social.manager.ScreenRecordManager;
import com.ixriza.sdk.social.manager.ScreenShotManager;
import com.ixriza.sdk.social.manager.SendPostManager;
import com.ixriza.sdk.social.manager.SupportManager;
import com.ixriza.sdk.social.manager.cache.MainCacheManager;
import com.ixriza.sdk.social.model.CSPost;
import com.ixriza.sdk.social.model.MyTicketsItem;
import com.ixriza.sdk.social.model.SupportSendPost;
import com.ixriza.sdk.social.util.SPUtil;
import com.ixriza.sdk.social.util.StringUtil;

import java.util.List;

public class MyIssuesAdapter extends BaseListAdapter<MyTicketsItem> {

    private String TAG = MyIssuesAdapter.class.getName();

    private CommonConfirmDialog confirmDialog;
    private OnNoMoreListener mOnNoMoreListener;//没有任何帖子监听

    /**
     * Set by the host screen. When true, opening the new-ticket screen leaves the global entry
     * type unchanged.
     */
    private boolean isFromGame;

    public void setFromGame(boolean fromGame) {
        isFromGame = fromGame;
    }

    public void setOnNoMoreListener(OnNoMoreListener onNoMoreListener) {
        mOnNoMoreListener = onNoMoreListener;
    }

    public interface OnNoMoreListener {
        void onNoMore();
    }

    /**
     * Position of the last clicked ticket. It stays 0 until a ticket is clicked and is read by
     * refreshMessageViewPosition.
     */
    private int currentSelectPostion = 0;

    public MyIssuesAdapter(Context context, List<MyTicketsItem> datas) {
        super(context, datas);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MyTicketsItem item = mDatas.get(position);

        if (item instanceof CSPost) {
            final CSPost csPost = (CSPost) item;
            ViewHolder vh;
            // Only ticket rows set a tag, so a recycled entry row, whose tag is null, is replaced
            // here by a new slide item.
            if (convertView != null && convertView.getTag() != null) {
                vh = (ViewHolder) convertView.getTag();
            } else {
                convertView = new MyIssuesSlideItem(mContext);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            }

            // The tip line shows only when getFromGm() is non-empty and displays that text.
            // Otherwise it is hidden, so a recycled row drops the old text.
            if (TextUtils.isEmpty(csPost.getFromGm())) {
                vh.tipTv.setVisibility(View.GONE);
            } else {
                vh.tipTv.setVisibility(View.VISIBLE);
                vh.tipTv.setText(csPost.getFromGm());
            }

            vh.contentTv.setText(csPost.getContent());
            vh.createTimeTv.setText(DateUtil.getOMTFormatTime(csPost.getCreatedTime()));

            int msgCount = csPost.getUnreadMsgCount();
            refreshMessageView(vh, msgCount);

            // A new listener is set on every bind so that it captures this row's post rather than
            // the one a recycled view showed before.
            vh.item.setOnContentLongClickListener(new MyIssuesSlideItem.OnContentLongClickListener() {
                @Override
                public void onContentLongClick() {
                    // The dialog is built once and reused for every row, and only its confirm
                    // listener is replaced on each long click, so confirming deletes the post that
                    // was long-pressed.
                    if (confirmDialog == null) {
                        confirmDialog = new CommonConfirmDialog(mContext);
                        confirmDialog.setTitleVisible(false);
                        confirmDialog.setContent(mContext.getString(R.string.sdk_delete_a_issue_confirmation_tooltip));
                        confirmDialog.setConfirmText(mContext.getString(R.string.sdk_delete_a_issue_button));
                        confirmDialog.setCancelText(mContext.getString(R.string.sdk_cancel_button));
                    }
                    confirmDialog.setOnConfirmListener(new CommonConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            deleteListData(csPost);
                        }
                    });

                    confirmDialog.show();
                }
            });

            final ViewHolder holder = vh;
            vh.item.setOnContentClickListener(new MyIssuesSlideItem.OnContentClickListener() {
                @Override
                public void onClick() {

                    final int supportmsgCount = MainCacheManager.getInstance().getNoReadSupportMsg();
                    // Resolved tickets keep one unread message and other tickets drop to zero. For
                    // example, a global count of 10 and a ticket unread count of 4 give 10 - 3 = 7
                    // with a badge of one when resolved, or 10 - 4 = 6 with the badge hidden
                    // otherwise. A ticket with no unread messages leaves the global count
                    // untouched.
                    if (csPost.getUnreadMsgCount() > 0) {
                        final int newSupportMsgCount;
                        if (csPost.getState() == CSPost.STATE_RESOLVED) {
                            newSupportMsgCount = supportmsgCount - (csPost.getUnreadMsgCount() - 1);
                            csPost.setUnreadMsgCount(1);
                            refreshMessageView(holder, 1);
                        } else {
                            newSupportMsgCount = supportmsgCount - csPost.getUnreadMsgCount();
                            csPost.setUnreadMsgCount(0);
                            refreshMessageView(holder, 0);
                        }
                        SupportManager.getInstance().updateSupportMsg(newSupportMsgCount);
                    }

                    // The position is recorded before navigating so that
                    // refreshMessageViewPosition can find this row when the user returns.
                    currentSelectPostion = position;
                    ActivitySkipController.skipToChatCSActivity(mContext, csPost.getId());
                    ActionController.getInstance().reportIssueVisit(csPost.getId(), "MyIssues");
                }
            });

        } else if (item instanceof SupportSendPost) {
            // This row is inflated on every call and gets no tag, so it is never reused as a
            // ticket row.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ixriza_list_item_mysupport_sendpost, null);
            TextView sendPostTv = (TextView) convertView.findViewById(R.id.label);
            sendPostTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            convertView.findViewById(R.id.label).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the new-ticket screen is refused with a toast while a screenshot or
                    // a screen recording is in progress, and the screenshot state is checked
                    // first.
                    if (ScreenShotManager.getInstance().isScreenShoting()) {
                        ToastUtil.showToastShort(mContext, R.string.sdk_stop_screenshoting_message);
                    } else if (ScreenRecordManager.getInstance().isRecarding()) {
                        ToastUtil.showToastShort(mContext, R.string.sdk_stop_recording_message);
                    } else {
                        if (!isFromGame) {
                            GlobalController.getInstance().setEntrytype(SendPostManager.ENTRY_TYPE_MYSUPPORTLIST);
                        }
                        ActivitySkipController.skipToSendPostActivity(mContext, 20, false, "");
                        GlobalController.getInstance().setSupportpostLevel(1);
                    }

                }
            });
        }


        return convertView;
    }

    /**
     * The badge is hidden for 0, uses the single-message string for 1, and for any other count,
     * such as 5, puts the number into the plural template through StringUtil.documentReplace.
     */
    private void refreshMessageView(ViewHolder vh, int msgCount) {
        if (msgCount == 0) {
            vh.messageCountTv.setVisibility(View.GONE);
        } else {
            vh.messageCountTv.setVisibility(View.VISIBLE);
            if (msgCount == 1) {
                vh.messageCountTv.setText(mContext.getString(R.string.sdk_message_count_only_one_info));
            } else {
                vh.messageCountTv.setText(StringUtil.documentReplace(mContext.getString(R.string.sdk_message_count_more_info), msgCount));
            }

        }
    }

    /**
     * The item at currentSelectPostion must be a CSPost, or the cast throws. The child index turns
     * the adapter position into a visible child: position 7, with first visible 5 and one header,
     * gives child 3. If that row is off screen, getChildAt returns null and getView builds a
     * detached row, while the data change still holds.
     */
    public void refreshMessageViewPosition(ListView listView) {
        CSPost cSPost = (CSPost) mDatas.get(currentSelectPostion);
        cSPost.setUnreadMsgCount(0);
        mDatas.set(currentSelectPostion, cSPost);
        View view = listView.getChildAt(currentSelectPostion - listView.getFirstVisiblePosition() + listView.getHeaderViewsCount());
        getView(currentSelectPostion, view, listView);
    }

    /**
     * The row disappears before the server answers, and the success callback is empty, so the
     * server result does not change the list.
     */
    private void deleteListData(final CSPost post) {
        mDatas.remove(post);
        notifyDataSetChanged();
        CommunityManager.deleteSupportPost(mContext, post.getId(), new ApiResponseHandler() {
            @Override
            protected void onRealSuccess(String jsonString) {

            }
        }.setToast(true));

        // This check runs after the removal. When one item remains, the listener fires and the
        // per-user count, stored under the user id plus "support_postcount", is reset to 0.
        if (mDatas.size() == 1) {
            if (null != mOnNoMoreListener) {
                mOnNoMoreListener.onNoMore();
            }
            SPUtil.putIntToSP(mContext, AuthController.getInstance().getCurrentAccountUserId() + "support_postcount", 0);
        }
    }

    /**
     * Returns true as soon as any CSPost is found. An empty list, or one holding only the entry
     * row, returns false.
     */
    public boolean containPost() {
        for (MyTicketsItem item : mDatas) {
            if (item instanceof CSPost) {
                return true;
            }
        }
        return false;
    }


    /**
     * Holds the slide item itself plus its content, time, unread badge and tip views, so ticket
     * rows skip findViewById on reuse.
     */
    private class ViewHolder {

        private MyIssuesSlideItem item;
        private TextView contentTv;
        private TextView createTimeTv;
        private TextView messageCountTv;
        private TextView tipTv;

        public ViewHolder(View view) {
            item = (MyIssuesSlideItem) view;
            contentTv = (TextView) view.findViewById(R.id.content_tv);
            createTimeTv = (TextView) view.findViewById(R.id.createtime_tv);
            messageCountTv = (TextView) view.findViewById(R.id.message_tv);
            tipTv = (TextView) view.findViewById(R.id.tip_tv);
        }

    }

}

/*
 * Backs the FAQ list, where item 0 is a section whose title and id are rewritten to serve as a top
 * link. That link leads either to contacting support or to the user's own issues. Each row is
 * built from the item's runtime type, and sections, labels and questions all inflate a new view on
 * every call with no recycling. A section's click target is chosen by its id: the two reserved ids
 * open the send-post screen or the issues list, and any other id opens that section's question
 * list. The support message count is held in the adapter and shown only on the issues link.
 */
package com.ixriza.sdk.social.component.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.social.base.BaseListAdapter;
import com.ixriza.sdk.social.controller.ActionController;
import com.ixriza.sdk.social.controller.ActivitySkipController;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.manager.SendPostManager;
import com.ixriza.sdk.social.model.CommunityMainLabel;
import com.ixriza.sdk.social.model.FaqBase;
import com.ixriza.sdk.social.model.FaqQuestion;
import com.ixriza.sdk.social.model.FaqSection;
import com.ixriza.sdk.social.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class FaqListAdapter extends BaseListAdapter<FaqBase> {
    /**
     * Support message count shown on the my-issues row; 0 hides the counter. Setting it does not
     * redraw the list.
     */
    private int mSupportMsgCount;

    public FaqListAdapter(Context context, List<FaqBase> datas) {
        super(context, datas);
    }

    /**
     * Keeps only item 0 by copying items 1 to the end and removing them. The list must hold at
     * least one item, since subList(1, size) throws on an empty list. The list is not redrawn
     * here.
     */
    public void removefaqdata() {
        List<FaqBase> faqlist = new ArrayList<>();
        faqlist.addAll(mDatas.subList(1, mDatas.size()));
        mDatas.removeAll(faqlist);
    }

    /**
     * Item 0 must be a FaqSection or the cast fails. It gets the reserved contact-us id that
     * getView matches. A null or empty list is left alone.
     */
    public void setTopItemContactusLayout() {

        if (mDatas == null || mDatas.size() == 0) {
            return;
        }
        FaqSection topitem = (FaqSection) mDatas.get(0);
        topitem.setTitle(mContext.getResources().getString(R.string.sdk_feedback_from_support_home_linkbutton));
        topitem.setSectionId("FAQTOP_ID_CONTACTUS");
        notifyDataSetChanged();
    }

    /**
     * Same as the contact-us variant, but gives item 0 the reserved id that getView turns into the
     * my-issues link with its counter.
     */
    public void setTopItemQuestionLayout() {
        if (mDatas == null || mDatas.size() == 0) {

            return;
        }
        FaqSection topitem = (FaqSection) mDatas.get(0);
        topitem.setTitle(mContext.getResources().getString(R.string.sdk_my_issues_linkbutton));
        topitem.setSectionId("FAQTOP_ID_MYQUESTION");
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FaqBase faq = mDatas.get(position);
        if (faq instanceof FaqSection) {
            // A fresh view is inflated for every section, so convertView is never reused here.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ixriza_list_item_faq_content, null);
            TextView titleTv = (TextView) convertView.findViewById(R.id.title);
            TextView msgCountTv = (TextView) convertView.findViewById(R.id.message_tv);
            final FaqSection section = (FaqSection) faq;
            titleTv.setText(section.getTitle());

            // equals is called on the section id, so every section needs a non-null id.
            if (section.getSectionId().equals("FAQTOP_ID_CONTACTUS")) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The entry type is stored in the global controller before the send-post
                        // screen is opened.
                        GlobalController.getInstance().setEntrytype(SendPostManager.ENTRY_TYPE_FAQSECTION);
                        ActivitySkipController.skipToSendPostActivity(mContext, 20, false, "");
                    }
                });
            } else if (section.getSectionId().equals("FAQTOP_ID_MYQUESTION")) {
                // 0 hides the counter, 1 uses the single-message string, and more (e.g. 3) fills
                // the count into the plural template.
                if (mSupportMsgCount == 0) {
                    msgCountTv.setVisibility(View.GONE);
                } else {
                    msgCountTv.setVisibility(View.VISIBLE);
                    if (mSupportMsgCount == 1) {
                        msgCountTv.setText(mContext.getString(R.string.sdk_message_count_only_one_info));
                    } else {
                        msgCountTv.setText(StringUtil.documentReplace(mContext.getString(R.string.sdk_message_count_more_info), mSupportMsgCount));
                    }
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivitySkipController.skipToMySupportPostListActivity(mContext, false);
                        ActionController.getInstance().reportMyIssuesVisit("Support");
                    }
                });
            } else {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivitySkipController.skipToFaqQuestionListActivity(mContext, ((FaqSection) faq).getSectionId(), ((FaqSection) faq).getTitle());
                    }
                });
            }


        } else if (faq instanceof CommunityMainLabel) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ixriza_list_item_community_label, null);
            // The label layout's root is itself the TextView, so the root is cast directly and
            // made non-clickable.
            convertView.setClickable(false);
            TextView labelTv = (TextView) convertView;
            labelTv.setText(((CommunityMainLabel) faq).getLabelName());
        } else if (faq instanceof FaqQuestion) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ixriza_list_item_faq_content, null);
            // Opens the question detail screen by question id, passing true, where chat FAQ rows
            // pass false.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivitySkipController.skipToFaqQuestionDetailActivity(mContext, ((FaqQuestion) faq).getQuestionId(), true);
                }
            });

            TextView titleTv = (TextView) convertView.findViewById(R.id.title);
            final FaqQuestion question = (FaqQuestion) faq;
            titleTv.setText(question.getTitle());
        }
        return convertView;
    }

    public int getSupportMsgCount() {
        return mSupportMsgCount;
    }

    public void setSupportMsgCount(int mSupportMsgCount) {
        this.mSupportMsgCount = mSupportMsgCount;
    }
}

/*
 * Builds the support tab: one top item, which is either a "contact us" or a "my question" layout,
 * followed by an FAQ label and the FAQ sections. `onCreateView` clears the adapter and calls
 * `getSupportData`. That method asks `SupportManager` whether the user has posted a support post,
 * adds the top item, picks its layout and only then fetches the sections via `getFaqSectionData`.
 * A receiver registered in `onCreate` and unregistered in `onDestroy` switches the top item's
 * layout when a refresh broadcast arrives. The unread support count from `MainCacheManager` is
 * pushed to the adapter in `onResume` and when the tab becomes visible.
 */
package com.ixriza.sdk.social.component.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixriza.sdk.R;
import com.ixriza.sdk.common.utils.LogUtil;
import com.ixriza.sdk.social.base.BaseFragment;
import com.ixriza.sdk.social.component.adapter.FaqListAdapter;
import com.ixriza.sdk.social.component.view.WTListView;
import com.ixriza.sdk.social.manager.FaqManager;
import com.ixriza.sdk.social.manager.SupportManager;
import com.ixriza.sdk.social.manager.cache.MainCacheManager;
import com.ixriza.sdk.social.model.CommunityMainLabel;
import com.ixriza.sdk.social.model.FaqBase;
import com.ixriza.sdk.social.model.FaqSection;

import java.util.ArrayList;
import java.util.List;

public class SupportFragment extends BaseFragment {

    public static final String FAQTOP_ID_CONTACTUS = "FAQTOP_ID_CONTACTUS";
    public static final String FAQTOP_ID_MYQUESTION = "FAQTOP_ID_MYQUESTION";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter("com.ixriza.sdk.social.action.refreshsupportstatus");
        getActivity().registerReceiver(mRefreshStatusReceiver, intentFilter);
        // `firstLoad` is set to false here, so after creation every time the fragment is shown
        // again it reloads the sections.
        firstLoad = false;
        LogUtil.i(TAG, "FaqSectionFragment onCreate()调用");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i(TAG, "FaqSectionFragment onCreateView()调用");
        View view = inflater.inflate(R.layout.ixriza_fragment_support, container, false);
        setContentViewForLoad(view);
        WTListView faqListview = (WTListView) view.findViewById(R.id.faqlist);
        faqAdapter = new FaqListAdapter(mContext, null);
        faqListview.setAdapter(faqAdapter);
        // Pull-to-refresh and the load-more footer are both turned off, so this list loads only
        // through the calls below.
        faqListview.disableHead();
        faqListview.disableFoot();
        faqAdapter.removeAllData();
        getSupportData();
        return view;
    }

    private void getSupportData() {
        onLoadStart();
        SupportManager supportManager = SupportManager.getInstance();
        supportManager.getSupportStatus(getActivity(), new SupportManager.OnGetSupportListener() {
            @Override
            public void onGetResult(boolean havePostedSupportPost) {
                // The top item is added before the section request starts, so it comes ahead of
                // the FAQ label and sections.
                addTopData();
                if (havePostedSupportPost) {
                    faqAdapter.setTopItemQuestionLayout();
                } else {
                    faqAdapter.setTopItemContactusLayout();
                }
                getFaqSectionData();
            }
        });
    }

    public void getFaqSectionData() {
        FaqManager faqManager = FaqManager.getInstance();
        faqManager.getFaqSectionList(getActivity(), new FaqManager.OnGetFaqSectionListListener() {
            @Override
            public synchronized void onGetData(List<FaqSection> sectionlist) {
                // A null list changes nothing, and an empty one shows the empty view; in every
                // case `onLoadSuccess` runs afterwards.
                if (sectionlist != null) {
                    if (sectionlist.size() == 0) {
                        onLoadEmpty();
                    } else {
                        // Earlier FAQ data is removed before re-adding, so repeated loads from
                        // `onHiddenChanged` do not duplicate sections.
                        faqAdapter.removefaqdata();
                        List<FaqBase> list = new ArrayList<>();
                        list.add(new CommunityMainLabel(CommunityMainLabel.LabelCatetory.FAQ));
                        list.addAll(sectionlist);
                        faqAdapter.addData(list);
                    }
                }
                onLoadSuccess();
            }
        });
    }

    private void addTopData() {
        FaqSection faqTop = new FaqSection();
        // The top item carries no title; its appearance comes from the `setTopItem…Layout` call
        // made after it is added.
        faqTop.setTitle("");
        faqTop.setSectionId(FAQTOP_ID_CONTACTUS);
        faqAdapter.addData(faqTop);
    }

    private final String TAG = SupportFragment.class.getName();
    private FaqListAdapter faqAdapter;
    private boolean firstLoad = true;

    private class RefreshStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.i(TAG, "收到刷新广播");
            // A missing "no_issues" extra counts as false and selects the "my question" layout.
            boolean noIssues = intent.getBooleanExtra("no_issues", false);
            if (noIssues) {
                faqAdapter.setTopItemContactusLayout();
            } else {
                faqAdapter.setTopItemQuestionLayout();
            }
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.i(TAG, "FaqSectionFragment onHiddenChanged()调用,hidden值为" + hidden);
        // Reloads the unread count and sections whenever the tab is shown again after creation.
        if (!hidden && !firstLoad) {
            faqAdapter.setSupportMsgCount(MainCacheManager.getInstance().getNoReadSupportMsg());
            getFaqSectionData();
        }
    }

    private RefreshStatusReceiver mRefreshStatusReceiver = new RefreshStatusReceiver();

    @Override
    public void onResume() {
        super.onResume();
        faqAdapter.setSupportMsgCount(MainCacheManager.getInstance().getNoReadSupportMsg());
        faqAdapter.notifyDataSetChanged();
        LogUtil.i(TAG, "FaqSectionFragment onResume()调用");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the adapter and unregisters the receiver that `onCreate` registered on the same
        // activity.
        faqAdapter.removeAllData();
        getActivity().unregisterReceiver(mRefreshStatusReceiver);
    }

    @Override
    public View onCreateLoadEmptyView() {
        // The empty state reuses the failed-load view with the no-FAQs tooltip.
        return onCreateLoadFailedView(R.string.sdk_no_faqs_tooltip);
    }
}

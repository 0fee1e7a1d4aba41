package com.ixriza.sdk.social.component.activity.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.common.utils.LogUtil;
import com.ixriza.sdk.social.base.BaseCommunityActivity;
import com.ixriza.sdk.social.component.fragment.MessageFragment;
import com.ixriza.sdk.social.component.fragment.PostListFragment;
import com.ixriza.sdk.social.component.fragment.SupportFragment;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.manager.EventManager;
import com.ixriza.sdk.social.manager.ScreenRecordManager;
import com.ixriza.sdk.social.manager.SendPostManager;

/**
 * 社区首页
 */
public class SocialActivity extends BaseCommunityActivity {
    private static final String TAG = SocialActivity.class.getName();

    private RadioGroup mainTitleGroup;

    private RadioButton messageBtn;

    private RadioButton discussBtn;

    private RadioButton radiofaqBtn;

    private PostListFragment postListFragment;

    private SupportFragment supportFragment;

    private MessageFragment messageFragment;

    private Button backBtn;

    private TextView msg_count_tv;

    private TextView supportMsgCountTv;

    private UpdateMsgCountReceiver updateMsgCountReceiver;

    /**
     * Guards against registering twice, and against unregistering a receiver that is not
     * registered, which Android rejects with an exception.
     */
    private boolean isRegisterReceiver = false;

    /**
     * Last social unread count received. It is handed to MessageFragment when that fragment is
     * first added.
     */
    private int currentSocialMsgCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "社区首页onCreate()调用");
        // Checking a tab here fires the RadioGroup listener, which shows the matching fragment.
        // The views and listener must already be set up when this runs.
        initByIntentData(getIntent());
        //log社区界面启动监听
        EventManager.getInstance().logLaunch();
    }

    @Override
    protected int setViewResId() {
        return R.layout.ixriza_activity_community_main;
    }

    @Override
    protected void initIntent() {

    }

    @Override
    protected void initView() {
        backBtn = (Button) findViewById(R.id.back);
        mainTitleGroup = (RadioGroup) findViewById(R.id.radiogroup);
        radiofaqBtn = (RadioButton) findViewById(R.id.radiofaq);
        discussBtn = (RadioButton) findViewById(R.id.radiodiscuss);
        messageBtn = (RadioButton) findViewById(R.id.radiomessage);
        msg_count_tv = (TextView) findViewById(R.id.msg_count_tv);
        supportMsgCountTv = (TextView) findViewById(R.id.support_msgcount_tv);
        TextView titleTv = (TextView) findViewById(R.id.tarbartitle);
        titleTv.setText(R.string.sdk_community_home_view_title);
        postListFragment = new PostListFragment();
        supportFragment = new SupportFragment();
        messageFragment = new MessageFragment();
    }

    @Override
    protected void initData() {
        ScreenRecordManager.getInstance().ifRecordingWillToast(this);
        registerUpdateMsgCountReceiver();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.i(TAG, "社区首页onNewIntent()调用");
        super.onNewIntent(intent);
        initByIntentData(intent);
        postListFragment.initByIntentData(intent);
    }

    /**
     * Picks the starting tab. show_faq wins over show_message, and the discussion tab is the
     * default. Returns true unless the FAQ tab was chosen.
     */
    private boolean initByIntentData(Intent intent) {
        boolean showFaq = intent.getBooleanExtra("show_faq", false);
        boolean showMessage = intent.getBooleanExtra("show_message", false);
        if (showFaq) {
            radiofaqBtn.setChecked(true);
        } else if (showMessage) {
            messageBtn.setChecked(true);
        } else {
            discussBtn.setChecked(true);
        }
        return !showFaq;
    }

    @Override
    protected void initListener() {
        backBtn.setOnClickListener(this);
        mainTitleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                FragmentTransaction trans = getSupportFragmentManager().beginTransaction();

                if (checkedId == R.id.radiodiscuss) {
                    // Replace only when not yet added, so the same fragment instance is not added
                    // again when its tab is re-checked.
                    if (!postListFragment.isAdded()) {
                        trans.replace(R.id.container, postListFragment);
                    }
                    //log社区界面讨论Tab页点击
                    EventManager.getInstance().logDiscussTabClick();

                } else if (checkedId == R.id.radiofaq) {
                    GlobalController.getInstance().setEntrytype(SendPostManager.ENTRY_TYPE_FAQSECTION);
                    if (!supportFragment.isAdded()) {
                        trans.replace(R.id.container, supportFragment);
                    }
                    //log社区界面客服支持Tab页点击
                    EventManager.getInstance().logSupportTabClick();

                } else if (checkedId == R.id.radiomessage) {
                    GlobalController.getInstance().setEntrytype(SendPostManager.ENTRY_TYPE_FAQSECTION);
                    if (!messageFragment.isAdded()) {
                        // Fragment arguments can only be set before the fragment is attached. The
                        // count passed is the one known at that moment.
                        Bundle bundle = new Bundle();
                        bundle.putInt("MessageCount", currentSocialMsgCount);
                        messageFragment.setArguments(bundle);
                        trans.replace(R.id.container, messageFragment);
                    }
                    messageFragment.setUserVisibleHint(true);
                    //log社区界面消息Tab页点击
                    EventManager.getInstance().logMessagesTabClick();
                }
                // Every branch uses the same transaction. Committing is required even when nothing
                // was replaced.
                trans.commit();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            goBack();
        }
    }

    private void goBack() {
        // Back closes every SDK activity, not just this screen.
        GlobalController.getInstance().removeAllSdkActivity();
    }

    @Override
    public void onBackPressed() {

        goBack();
    }

    @Override
    protected void onStart() {
        LogUtil.i(TAG, "社区首页onStart()调用");
        super.onStart();
    }

    @Override
    protected void onPause() {
        LogUtil.i(TAG, "社区首页onPause()调用");
        super.onPause();
    }

    @Override
    protected void onResume() {
        LogUtil.i(TAG, "社区首页onResume()调用");
        super.onResume();
    }

    @Override
    protected void onStop() {
        LogUtil.i(TAG, "社区首页onStop()调用");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LogUtil.i(TAG, "社区首页onDestroy()调用");
        super.onDestroy();
        unRegisterUpdateMsgCountReceiver();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i(TAG, "社区首页onActivityResult()调用");
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Updates the tab from the result, then forwards the result to the post list unless
            // the result asks for the FAQ tab.
            boolean showFaq = initByIntentData(data);
            if (showFaq) {
                postListFragment.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    public void registerUpdateMsgCountReceiver() {
        if (!isRegisterReceiver) {
            if (updateMsgCountReceiver == null) {
                updateMsgCountReceiver = new UpdateMsgCountReceiver();
            }
            final IntentFilter filter = new IntentFilter("com.action.onemtsdk.updatemsg");
            registerReceiver(updateMsgCountReceiver, filter);
            isRegisterReceiver = true;
        }
    }

    public void unRegisterUpdateMsgCountReceiver() {
        if (isRegisterReceiver) {
            if (updateMsgCountReceiver != null) {
                unregisterReceiver(updateMsgCountReceiver);
                isRegisterReceiver = false;
            }
        }
    }

    /**
     * Counts of 0 or less hide the badge; INVISIBLE keeps its layout space. Larger counts are
     * capped for display, e.g. 150 shows "99".
     */
    public void refreshSocialUnReadMsg(int msgCount) {
        currentSocialMsgCount = msgCount;
        if (msgCount <= 0) {
            msg_count_tv.setVisibility(View.INVISIBLE);
        } else {
            msg_count_tv.setVisibility(View.VISIBLE);
            int showMsgCount = (msgCount > 99 ? 99 : msgCount);
            msg_count_tv.setText(String.valueOf(showMsgCount));
        }
    }

    private void refreshSupportUnReadMsg(int msgCount) {
        if (msgCount <= 0) {
            supportMsgCountTv.setVisibility(View.INVISIBLE);
        } else {
            supportMsgCountTv.setVisibility(View.VISIBLE);
            int showMsgCount = (msgCount > 99 ? 99 : msgCount);
            supportMsgCountTv.setText(String.valueOf(showMsgCount));
        }
    }

    public class UpdateMsgCountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each count extra is optional. Only the badges whose extras are present get updated.
            if (intent.getAction().equals("com.action.onemtsdk.updatemsg")) {
                if (intent.hasExtra("SocialMsgCount")) {
                    int socialMsgCount = intent.getIntExtra("SocialMsgCount", 0);
                    refreshSocialUnReadMsg(socialMsgCount);
                }

                if (intent.hasExtra("SupportMsgCount")) {
                    int supportmsgCount = intent.getIntExtra("SupportMsgCount", 0);
                    refreshSupportUnReadMsg(supportmsgCount);
                }
            }
        }
    }
}

/*
 * Shows the rewards of an unread gift message in a dialog-style activity with a transparent
 * window, and offers to open or install a companion app. The gift data comes from the gift_info
 * extra and is picked by the current language. The main panel's confirm button launches or
 * downloads the app, and its cancel button swaps to a second panel that asks whether to mark the
 * message read. A tap on the outer view closes the activity, while taps on either panel are
 * consumed.
 */
package com.ixriza.sdk.social.component.activity.community;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.social.component.adapter.MessageGiftAdapter;
import com.ixriza.sdk.social.controller.AuthController;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.main.setting.IxriZaLanguage;
import com.ixriza.sdk.social.manager.EventManager;
import com.ixriza.sdk.social.manager.MessageManager;
import com.ixriza.sdk.social.model.SkipParameter;
import com.ixriza.sdk.social.model.UnReadMessage;
import com.ixriza.sdk.social.util.ListViewUtil;
import com.ixriza.sdk.social.util.PackageUtil;

public class MessageGiftActivity extends Activity implements View.OnClickListener{

    private View mainView;
    private View allView;
    private View otherView;

    private TextView sureReadBtn;
    private TextView cancelReadBtn;

    private TextView introTv;
    private TextView sureBtn;
    private TextView cancelBtn;
    private ImageView iconIv;
    private ListView giftLv;

    private MessageGiftAdapter adapter;
    private boolean isInstall;

    private UnReadMessage giftMessage;
    private UnReadMessage.MessageActionParamsGiftInfo giftInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ixriza_message_gift_activity);

        // Order matters: initIntent fills giftInfo, which initData reads, and initData and
        // initListener use the views found in initView.
        initIntent();
        initView();
        initData();
        initListener();
    }

    protected void initIntent(){
        giftMessage = (UnReadMessage) getIntent().getSerializableExtra("gift_info");
        // Arabic uses the ar parameters of the first action, and every other language uses the en
        // ones; any exception, such as a missing action list, leaves giftInfo null.
        try {
            if (GlobalController.getInstance().getLanguage() == IxriZaLanguage.ARABIC) {
                giftInfo =giftMessage.getActions().get(0).getParams().getAr();
            } else {
                giftInfo = giftMessage.getActions().get(0).getParams().getEn();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    protected void initView(){
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        introTv = (TextView)findViewById(R.id.intro_tv_mga);
        sureBtn = (TextView)findViewById(R.id.sure_btn_mga);
        cancelBtn = (TextView)findViewById(R.id.cancel_btn_mga);
        iconIv = (ImageView)findViewById(R.id.icon_iv_mga);
        giftLv = (ListView)findViewById(R.id.gift_lv_mga);
        mainView = findViewById(R.id.main_view_mga);
        allView = findViewById(R.id.all_view_mga);
        otherView = findViewById(R.id.other_view_mga);

        sureReadBtn = (TextView)findViewById(R.id.sure_read_btn_mga);
        cancelReadBtn = (TextView)findViewById(R.id.cancel_read_btn_mga);

        mainView.setVisibility(View.VISIBLE);
        otherView.setVisibility(View.GONE);
    }

    protected void initListener(){
        sureBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        mainView.setOnClickListener(this);
        allView.setOnClickListener(this);
        otherView.setOnClickListener(this);
        sureReadBtn.setOnClickListener(this);
        cancelReadBtn.setOnClickListener(this);
    }

    protected void initData(){
        // With no gift info the list stays empty, the confirm button keeps its layout text and
        // isInstall stays false, so confirming opens the download link.
        if (giftInfo != null){
            isInstall = PackageUtil.isPackageInstalled(this,PackageUtil.HAYYA_PACKAGE_NAME);

            if (isInstall){
                sureBtn.setText(R.string.sdk_open_hayya_button);
            }else {
                sureBtn.setText(R.string.sdk_install_hayya_button);
            }

            adapter = new MessageGiftAdapter(this,giftInfo.getRewards());
            giftLv.setAdapter(adapter);

            ListViewUtil.setListViewHeightBasedOnChildren(giftLv,3);
        }
    }

    private void onSure(){
        // If the app is installed, it is launched with the current user id and action 1 and an
        // open click is logged; otherwise the download URL is opened and a download click is
        // logged. Both paths close the activity.
        if (isInstall){
            SkipParameter skipParameter = new SkipParameter();
            skipParameter.setUserId(AuthController.getInstance().getCurrentAccountUserId());
            skipParameter.setAction(1);
            PackageUtil.startAPK(this, PackageUtil.HAYYA_PACKAGE_NAME,skipParameter);
            EventManager.getInstance().logAppOpenClick("rewards");
        }else {
            PackageUtil.goToGooglePlayByLink(this,GlobalController.getInstance().getGamcoDownloadUrl());
            EventManager.getInstance().logAppDownloadClick("rewards");
        }
        finish();
    }

    private void onCancel(){
        // Cancel does not close the dialog; it swaps to the read-confirmation panel.
        mainView.setVisibility(View.GONE);
        otherView.setVisibility(View.VISIBLE);
    }

    private void onSureRead(){
        // Sends the read action for this message through MessageManager before closing.
        MessageManager.getInstance().dispatchOnMessageAction(MessageManager.ACTION_MESSAGE_READ,giftMessage);
        finish();
    }

    private void onCancelRead(){
        finish();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sure_btn_mga) {
            onSure();

        } else if (id == R.id.cancel_btn_mga) {
            onCancel();

        } else if (id == R.id.all_view_mga) {
            finish();

        } else if (id == R.id.main_view_mga || id == R.id.other_view_mga) {
            // clicks inside the dialog body are consumed so they do not close it
        } else if (id == R.id.cancel_read_btn_mga) {
            onCancelRead();

        } else if (id == R.id.sure_read_btn_mga) {
            onSureRead();

        }
    }
}

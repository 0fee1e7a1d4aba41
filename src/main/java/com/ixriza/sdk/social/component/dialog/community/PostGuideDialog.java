/*
 * Offers to open or install a companion app for a board. onCreate checks once whether the package
 * is installed and labels the button to match, and onClick reads that label back to choose the
 * action. Opening sends the current user id, the board id and title, and action 2 in a
 * SkipParameter. Otherwise a store link from GlobalController is opened. Each path logs a click
 * event and then dismisses.
 */
package com.ixriza.sdk.social.component.dialog.community;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.social.base.BaseDialog;
import com.ixriza.sdk.social.controller.AuthController;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.manager.EventManager;
import com.ixriza.sdk.social.model.SkipParameter;
import com.ixriza.sdk.social.util.PackageUtil;

public class PostGuideDialog extends BaseDialog implements View.OnClickListener {
    private long channelId;
    private String channelTitle;
    public static final int TYPE_STICKERS = 40;

    private TextView content_tv;
    private Button handle_bt;

    /**
     * channelId and channelTitle are only passed on in the open-app launch parameters.
     */
    public PostGuideDialog(Activity activity, long channelId, String channelTitle) {
        super(activity);
        this.channelId = channelId;
        this.channelTitle = channelTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ixriza_dialog_post_guide);
        handle_bt = (Button) findViewById(R.id.handle_bt);
        content_tv = (TextView) findViewById(R.id.content_tv);
        content_tv.setText(activity.getString(R.string.sdk_hayya_guide_for_post_tooltip));
        // Checked only here, so installing the app while the dialog is open does not change the
        // button.
        boolean isInstall = PackageUtil.isPackageInstalled(activity, PackageUtil.HAYYA_PACKAGE_NAME);
        if(isInstall){// 是否安装
            handle_bt.setText(R.string.sdk_open_hayya_button);
        }else{
            handle_bt.setText(R.string.sdk_install_hayya_button);
        }
        handle_bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == handle_bt.getId()){
            String text = handle_bt.getText().toString();
            // The button text carries the install state. The comparison uses the same string
            // resource as onCreate, so the two must stay in sync.
            if(text.equals(activity.getString(R.string.sdk_open_hayya_button))){
                SkipParameter skipParameter = new SkipParameter();
                skipParameter.setUserId(AuthController.getInstance().getCurrentAccountUserId());
                skipParameter.setAction(2);
                skipParameter.setBoardId(channelId);
                skipParameter.setBoardName(channelTitle);
                PackageUtil.startAPK(activity, PackageUtil.HAYYA_PACKAGE_NAME, skipParameter);
                EventManager.getInstance().logAppOpenClick("boardDetail");
            }else{
                PackageUtil.goToGooglePlayByLink(activity, GlobalController.getInstance().getGamcoDownloadUrl());
                EventManager.getInstance().logAppDownloadClick("boardDetail");
            }
            // Dismisses on both paths after the launch or store call returns.
            dismiss();
        }
    }
}

/*
 * Two-button confirm/cancel dialog whose text and behaviour come from a type code and an optional
 * title, content and click listener. The type can hide one button or pick a preset message for
 * switching account or starting a new game. A non-empty title or content then replaces what is
 * shown. When a listener is given it receives both button clicks. Without one, confirm may open
 * the account type selection screen and cancel acts like back.
 */
package com.ixriza.sdk.social.component.dialog.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.social.base.BaseDialog;
import com.ixriza.sdk.social.controller.UserCenterActivitySkipController;

public class CommonWarnDialog extends BaseDialog implements View.OnClickListener {

    /**
     * 切换账号类型
     */
    public static final int TYPE_SWITCH_ACCOUNT = 1;

    /**
     * 开始新游戏类型
     */
    public static final int TYPE_START_NEWGAME = 2;

    /**
     * These two types only hide a button and set no message, so callers normally pair them with
     * content.
     */
    public static final int TYPE_ONLY_CONFIRM = 3;
    public static final int TYPE_ONLY_CANCEL = 4;

    private Button confirm_bt, cancel_bt;
    private TextView warn_text_tv, titleTv;
    private int type;
    /**
     * Both stay null with the short constructor, so the layout's own title and the type's preset
     * message stay in place.
     */
    private String title ;
    private String content ;
    /**
     * Only the long constructor can change this. The short constructor leaves it true.
     */
    private boolean mCancelable=true;

    private View.OnClickListener mOnclickListener;

    public CommonWarnDialog(Activity activity, int type) {
        super(activity);
        // onCreate later sets this again from mCancelable, so the value set here does not last
        // once the dialog is shown.
        setCanceledOnTouchOutside(true);
        this.type = type;
    }

    public CommonWarnDialog(Activity activity, int type ,String title ,String content,boolean cancelable ,View.OnClickListener clickListener) {
        super(activity);
        setCanceledOnTouchOutside(true);
        this.title =title ;
        this.content =content ;
        this.mCancelable =cancelable;
        this.type = type;
        this.mOnclickListener =clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ixriza_dialog_usercenter_common_warn);
        // Cancelable and outside-touch cancel follow the same flag. Passing false blocks both back
        // press and outside taps.
        setCancelable(mCancelable);
        setCanceledOnTouchOutside(mCancelable);

        titleTv = (TextView) findViewById(R.id.warn_tv);
        confirm_bt = (Button) findViewById(R.id.confirm_bt);
        cancel_bt = (Button) findViewById(R.id.cancel_bt);
        warn_text_tv = (TextView) findViewById(R.id.warn_text_tv);

        confirm_bt.setOnClickListener(this);
        cancel_bt.setOnClickListener(this);

        if (type == TYPE_ONLY_CONFIRM) {
            cancel_bt.setVisibility(View.GONE);
        } else if (type == TYPE_ONLY_CANCEL){
            confirm_bt.setVisibility(View.GONE);
        } else if (type == TYPE_SWITCH_ACCOUNT) {
            warn_text_tv.setText(R.string.sdk_switch_account_for_no_data_tooltip);
        } else if (type == TYPE_START_NEWGAME) {
            warn_text_tv.setText(R.string.sdk_start_a_new_game_for_no_data_tooltip);
        }
        // This runs after the type switch, so non-empty content replaces a preset message. For
        // example, TYPE_SWITCH_ACCOUNT with content "X" shows "X".
        if (!TextUtils.isEmpty(title)){
            titleTv.setText(title);
        }
        if (!TextUtils.isEmpty(content)){
            warn_text_tv.setText(content);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.confirm_bt) {
            // The dialog dismisses itself before calling the listener on confirm.
            if (mOnclickListener!=null){
                dismiss();
                mOnclickListener.onClick(view);
            }else {
                dismiss();
                if (type == TYPE_SWITCH_ACCOUNT) {
                    // The extra argument is 1 for switching account and 2 for a new game. The two
                    // "only" types just dismiss.
                    UserCenterActivitySkipController.skipToSelectAccountTypeActivity(activity, 1);
                } else if (type == TYPE_START_NEWGAME) {
                    UserCenterActivitySkipController.skipToSelectAccountTypeActivity(activity, 2);
                }
            }

        } else if ( view.getId() == R.id.cancel_bt) {
            if (mOnclickListener!=null){
                // Cancel with a listener does not dismiss; closing is left to the listener.
                mOnclickListener.onClick(view);
            }else {
                // Without a listener, cancel goes through the normal back handling.
                onBackPressed();
            }
        }
    }
}

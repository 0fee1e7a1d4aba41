/*
 * A reply bar that holds a text field and a single optional image, switching between a "choose
 * image" button and a preview with a delete button. Tapping choose hides the keyboard and opens
 * the system image picker from the host Activity. The host must decode the result into a Bitmap
 * and pass it to onActivityResult, which shows the preview. Delete and reset both return to the
 * choose state, but only delete notifies the listener.
 */
package com.ixriza.sdk.social.component.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixriza.sdk.R;
import com.ixriza.sdk.social.base.BaseLayout;
import com.ixriza.sdk.social.util.TelephoneUtil;

/**
 * Description: 底部回复栏，可输入文本并选择图片.
 */
public class CSBottomReplyView extends BaseLayout implements View.OnClickListener {

    /**
     * The tag.
     */
    private final String TAG = CSBottomReplyView.class.getName();
    /**
     * 回复内容.
     */
    public EditText replyEt;
    /**
     * 显示图片布局.
     */
    private RelativeLayout display_image_parent;
    /**
     * 显示图片.
     */
    private ImageView display_image_iv;
    /**
     * 删除图片.
     */
    private ImageView delete_image_iv;
    /**
     * 选择图片.
     */
    private ImageView choose_image_iv;
    /**
     * OnImage监听器并删除.
     */
    private OnImageDeleteListener mOnImageDeleteListener;

    /**
     * Instantiates a new CSBottomReply view.
     * @param context 上下文
     * @param attrs 属性描述
     */
    public CSBottomReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the children directly, so findViewById on this
        // or on contentView finds the same views.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.ixriza_view_csbottom_reply, this);
        display_image_iv = (ImageView) contentView.findViewById(R.id.display_image_iv);
        display_image_parent = (RelativeLayout) findViewById(R.id.display_image_parent);
        delete_image_iv = (ImageView) findViewById(R.id.delete_image_iv);
        replyEt = (EditText) contentView.findViewById(R.id.replycontent);
        choose_image_iv = (ImageView) findViewById(R.id.choose_image_iv);
        // The bar starts in the no-image state: preview hidden, choose button shown.
        displayChooseImage();
        initListener();

    }

    /**
     * 初始化监听.
     */
    private void initListener() {
        delete_image_iv.setOnClickListener(this);
        choose_image_iv.setOnClickListener(this);
    }

    /**
     * 获取回复内容.
     *
     * @return 回复内容
     */
    public String getReplyTextContent() {
        // The text is trimmed, so input made only of whitespace returns an empty string.
        return replyEt.getText().toString().trim();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false means the bar never consumes touches on itself, so they go on to its
        // parent; its child views still get their own events.
        return false;
    }

    /**
     * 重置.
     */
    public void reset() {
        // Unlike the delete button, reset does not call OnImageDeleteListener.
        displayChooseImage();
        display_image_iv.setImageBitmap(null);
        replyEt.setText("");
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == choose_image_iv.getId()) {
            // The picker can only be started from an Activity, so with any other context the tap
            // does nothing.
            if (getContext() instanceof Activity) {
                TelephoneUtil.closeInput(this);
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // The request code is 0, so the host's onActivityResult has to match that code
                // before it calls this view's onActivityResult.
                intent.setType("image/*");
                ((Activity) getContext()).startActivityForResult(intent, 0);
            }

        } else if (v.getId() == delete_image_iv.getId()) {
            // This clears the preview bitmap before the listener runs, so the listener sees the
            // choose state.
            displayChooseImage();
            if (mOnImageDeleteListener != null) {
                mOnImageDeleteListener.onDelete();
            }
        }
    }

    /**
     * Activity返回值.
     *
     * @param bmp 位图
     */
    public void onActivityResult(Bitmap bmp) {
        // The bitmap is not checked, so a null shows an empty preview and still hides the choose
        // button.
        displayImage(bmp);
    }

    /**
     * 显示图片.
     *
     * @param bmp 位图
     */
    private void displayImage(Bitmap bmp) {
        display_image_iv.setImageBitmap(bmp);
        display_image_parent.setVisibility(VISIBLE);
        choose_image_iv.setVisibility(GONE);
    }

    /**
     * 选择图片显示.
     */
    private void displayChooseImage() {
        display_image_iv.setImageBitmap(null);
        display_image_parent.setVisibility(GONE);
        choose_image_iv.setVisibility(VISIBLE);
    }

    /**
     * 设置OnImageDelete监听器.
     *
     * @param mOnImageDeleteListener OnImageDelete监听器
     */
    public void setOnImageDeleteListener(OnImageDeleteListener mOnImageDeleteListener) {
        this.mOnImageDeleteListener = mOnImageDeleteListener;
    }

    /**
     * Called after the preview has been cleared by the delete button.
     */
    public interface OnImageDeleteListener {
        void onDelete();
    }
}

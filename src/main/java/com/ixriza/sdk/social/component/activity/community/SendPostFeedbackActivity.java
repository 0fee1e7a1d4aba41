package com.ixriza.sdk.social.component.activity.community;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.common.utils.ToastUtil;
import com.ixriza.sdk.common.utils.UploadUtils;
import com.ixriza.sdk.social.base.BaseCommunityActivity;
import com.ixriza.sdk.social.component.button.SendButton;
import com.ixriza.sdk.social.component.dialog.community.CommonConfirmDialog;
import com.ixriza.sdk.social.constants.CfgConstants;
import com.ixriza.sdk.social.constants.HttpConstants;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.http.ApiResponseHandler;
import com.ixriza.sdk.social.manager.SendPostManager;
import com.ixriza.sdk.social.manager.SupportManager;
import com.ixriza.sdk.social.util.ImageUtil;

import java.io.File;

/**
 * 发送反馈或留言界面
 */
public class SendPostFeedbackActivity extends BaseCommunityActivity {

    /**
     * Starts and stops its loading animation through FeedbackHandler, which brackets each feedback
     * request.
     */
    private SendButton sendPostBtn;

    private Button backBtn;

    private EditText feedbackContentEt;

    private CommonConfirmDialog confirmDialog;

    /**
     * True while an image upload or a feedback request is running. It blocks a second upload on
     * repeated taps and lets back finish without asking.
     */
    private boolean isSending;

    private ImageView deleteIv;

    private TextView faqTitleTv;

    private View faqinsertView;

    private int faqQuestionId;

    private String faqTitle;

    private ImageView screenshotIv;

    private Uri iamgeUri;

    private View photoView;

    private ImageView photoIv;

    private ImageView imageDeleteIv;

    /**
     * Name of the picked image as saved under getFilesDir(). When non-null, Send uploads the image
     * first. resetText sets it back to null.
     */
    private String filename;

    @Override
    protected int setViewResId() {
        return R.layout.ixriza_activity_sendpost_feedback;
    }

    @Override
    protected void initIntent() {
        // 0 when the extra is absent. resetText and resetPhoto also set it back to 0.
        faqQuestionId = getIntent().getIntExtra("faq_questionid", 0);
        faqTitle = getIntent().getStringExtra("faq_title");

    }

    @Override
    protected void initView() {
        TextView titleTv = (TextView) findViewById(R.id.title);
        titleTv.setText(R.string.sdk_feedback_view_title);
        backBtn = (Button) findViewById(R.id.back);
        sendPostBtn = (SendButton) findViewById(R.id.custom_send_bt);
        sendPostBtn.setLoadDrawableCenter(true);
        sendPostBtn.setLoadingImageResource(R.drawable.ixriza_loading_yellow);
        faqinsertView = findViewById(R.id.faqinsert);
        feedbackContentEt = (EditText) findViewById(R.id.content_et);
        screenshotIv = (ImageView) findViewById(R.id.doscreenshot);
        faqTitleTv = (TextView) findViewById(R.id.faqtitle_tv);
        deleteIv = (ImageView) findViewById(R.id.faq_delete_iv);
        photoView = findViewById(R.id.image_rl);
        photoIv = (ImageView) findViewById(R.id.photo_iv);
        imageDeleteIv = (ImageView) findViewById(R.id.image_delete_iv);
        // The photo preview and the screenshot picker start hidden.
        resetFaq();
    }

    @Override
    protected void initListener() {
        sendPostBtn.setOnClickListener(this);
        deleteIv.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        screenshotIv.setOnClickListener(this);
        imageDeleteIv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if (!TextUtils.isEmpty(faqTitle)) {
            faqTitleTv.setText(faqTitle);
        } else {
            faqinsertView.setVisibility(View.GONE);
            screenshotIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.custom_send_bt) {
            // The empty and 500-character checks use the trimmed text. The text that is sent is
            // the field content as typed.
            String sendContent = feedbackContentEt.getText().toString().trim();
            if (TextUtils.isEmpty(sendContent)) {
                ToastUtil.showToastShort(mContext, R.string.sdk_post_content_not_empty_message);
            } else if (sendContent.length() > CfgConstants.LIMIT_WORDS) {
                ToastUtil.showToastShort(mContext, R.string.sdk_post_content_out_of_range_message);
            } else if (filename != null) {
                // Ignores taps while an upload is already running.
                if (!isSending) {
                    isSending = true;
                    uploadImage();
                }

            } else {
                // No image to attach, so this is reached only with filename == null.
                SendPostManager.sendFeedbackPost(this, feedbackContentEt.getText().toString(), faqQuestionId, filename,
                        new FeedbackHandler().setToast(true));
            }
        } else if (view.getId() == R.id.faq_delete_iv) {
            resetText();
        } else if (view.getId() == R.id.back) {
            finish();
        } else if (view.getId() == R.id.doscreenshot) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            // Request code 0 is the one onActivityResult checks for.
            startActivityForResult(intent, 0);
        } else if (view.getId() == R.id.image_delete_iv) {
            resetText();
        }
    }

    /**
     * Uploads the locally saved copy of the picked image. On success, the feedback is posted with
     * the name the server returned, not the local file name.
     */
    public void uploadImage() {

        File file = new File(getFilesDir().toString() + File.separator + filename);
        UploadUtils.getInstance().upload(file, HttpConstants.SUPPORT_UPLOAD_IMAGE, new UploadUtils.UploadFileHandler() {

            @Override
            public void onUploadSuccess(String imageName) {
                SendPostManager.sendFeedbackPost(SendPostFeedbackActivity.this, feedbackContentEt.getText().toString(), faqQuestionId, imageName,
                        new FeedbackHandler().setToast(true));
            }

            @Override
            public void onUploadFailed(Exception e) {
                // Clears the guard so the user can tap Send again.
                isSending = false;
                ToastUtil.showToastShort(mContext, R.string.sdk_server_error_tooltip);
            }

            @Override
            public void onStart() {
                isSending = true;
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Hides the photo preview and the screenshot picker.
     */
    private void resetFaq() {
        photoView.setVisibility(View.GONE);
        screenshotIv.setVisibility(View.GONE);
    }

    /**
     * Removes both the FAQ reference and any picked image. The screenshot picker is shown again so
     * another image can be chosen.
     */
    private void resetText() {
        faqQuestionId = 0;
        screenshotIv.setVisibility(View.VISIBLE);
        faqinsertView.setVisibility(View.GONE);
        photoView.setVisibility(View.GONE);
        filename = null;
    }

    /**
     * Shows the chosen image and saves a scaled copy to a local file. Storing that file name in
     * filename makes Send take the upload path.
     */
    private void resetPhoto() {
        faqQuestionId = 0;
        screenshotIv.setVisibility(View.VISIBLE);
        faqinsertView.setVisibility(View.GONE);
        photoView.setVisibility(View.VISIBLE);
        if (iamgeUri != null) {
            Bitmap photo = ImageUtil.generateUploadBitmap(this, iamgeUri);
            photoIv.setImageBitmap(photo);
            filename = ImageUtil.saveBitmap(this, photo);
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Finishes at once while sending, or when there is nothing to lose: empty text and no photo
     * shown. Otherwise it asks before discarding.
     */
    private void goBack() {
        if (isSending || (TextUtils.isEmpty(feedbackContentEt.getText().toString()) && photoView.getVisibility() != View.VISIBLE)) {
            finish();
            return;
        } else {
            // The dialog is built once and reused on later back presses.
            if (confirmDialog == null) {
                confirmDialog = new CommonConfirmDialog(mContext);
                confirmDialog.setTitleVisible(false);
                confirmDialog.setContent(getString(R.string.sdk_post_discarded_confirmation_tooltip));
                confirmDialog.setConfirmText(getString(R.string.sdk_discard_button));
                confirmDialog.setCancelText(getString(R.string.sdk_cancel_button));
            }

            confirmDialog.setOnConfirmListener(new CommonConfirmDialog.OnConfirmListener() {

                @Override
                public void onConfirm() {
                    finish();
                }
            });
            confirmDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the image picker started in onClick counts. A cancelled
        // pick leaves the current state unchanged.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            GlobalController.getInstance().setOperatePhoto(true);
            iamgeUri = data.getData();
            resetPhoto();
        }

    }

    /**
     * Ties the Send button animation and isSending to the request lifecycle. The activity closes
     * only after a successful send.
     */
    private class FeedbackHandler extends ApiResponseHandler {

        @Override
        protected void onRealSuccess(String jsonString) {
            SupportManager.judgeSendUpdate(SendPostFeedbackActivity.this);
            ToastUtil.showToastShort(SendPostFeedbackActivity.this, R.string.sdk_feedback_sucessfully_message);
            finish();
        }

        @Override
        public void onStart() {
            super.onStart();
            sendPostBtn.start();
            // Also covers the request made after a successful upload, keeping the guard set until
            // it finishes.
            isSending = true;
        }

        @Override
        protected void onRequestFinish() {
            super.onRequestFinish();
            sendPostBtn.stop();
            // Runs on both success and failure, so Send becomes usable again either way.
            isSending = false;
        }
    }

}

/*
 * Bottom panel of a customer-service conversation screen that switches among a feedback (reply)
 * panel, an evaluation panel, a thank-you panel and a resolve panel. onCreate inflates the layout
 * and routes the indicators, reply button and text links to onClick, which calls setState to
 * animate panels in and out. Picking a rating in the EvaluationSelector calls userRatings, which
 * posts the rating and, on success, fills the score line and moves to STATE_EVALUATION_SUCCESS.
 * Reply sending and image deletion are handed to listeners set by the host, and start and stop
 * drive the reply button's loading state.
 */
package com.ixriza.sdk.social.component.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.social.base.BaseLayout;
import com.ixriza.sdk.social.component.button.SendButton;
import com.ixriza.sdk.social.constants.HttpConstants;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.http.ApiHttpClient;
import com.ixriza.sdk.social.http.ApiResponseHandler;
import com.ixriza.sdk.social.main.setting.IxriZaLanguage;
import com.ixriza.sdk.social.util.TelephoneUtil;

import java.util.HashMap;
import java.util.Map;

public class CustomServiceBottomView extends BaseLayout implements View.OnClickListener {
    /**
     * Values accepted by setState; any other value falls through its switch and changes nothing.
     */
    public static final int STATE_FEEDBACK = 1;
    public static final int STATE_EVALUATION = 2;
    public static final int STATE_EVALUATION_SUCCESS = 3;
    public static final int STATE_CAN_REPLY = 4;
    public static final int STATE_RESOLVE = 5;
    private LinearLayout evaluation_parent, feedback_parent, resolve_parent;
    private EvaluationIndicator evaluation_indicator, feedback_indicator;
    private EvaluationSelector evaluation_selector;
    private RelativeLayout thank_you_parent;
    private TextView score_state_tv, feedback_tv, evaluate_tv;
    private CSBottomReplyView bottom_reply_view;
    private Activity mActivity;
    private SendButton replyBtn;
    /**
     * Both are shared by every panel transition in setState, so one call can start the same
     * animation object on two panels, as STATE_FEEDBACK does when resolve and evaluation are both
     * visible.
     */
    private Animation outAnimation, inAnimation;

    public CustomServiceBottomView(Context context) {
        super(context);
    }

    public CustomServiceBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomServiceBottomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The context is cast, so this view must be inflated with an Activity context or onCreate
        // throws ClassCastException; userRatings later reads the supportid extra from this
        // activity's intent.
        mActivity = (Activity) mContext;
        setContentView(R.layout.ixriza_view_csbottom);
        initViews();
        initListener();
    }

    private void initViews() {
        evaluation_parent = (LinearLayout) findViewById(R.id.evaluation_parent);
        feedback_parent = (LinearLayout) findViewById(R.id.feedback_parent);

        evaluation_indicator = (EvaluationIndicator) findViewById(R.id.evaluation_indicator);
        evaluation_selector = (EvaluationSelector) findViewById(R.id.evaluation_selector);

        feedback_indicator = (EvaluationIndicator) findViewById(R.id.feedback_indicator);
        thank_you_parent = (RelativeLayout) findViewById(R.id.thank_you_parent);
        score_state_tv = (TextView) findViewById(R.id.score_state_tv);

        feedback_tv = (TextView) findViewById(R.id.feedback_tv);
        resolve_parent = (LinearLayout) findViewById(R.id.resolve_parent);
        evaluate_tv = (TextView) findViewById(R.id.evaluate_tv);

        bottom_reply_view = (CSBottomReplyView) findViewById(R.id.bottom_reply_view);
        replyBtn = (SendButton) findViewById(R.id.reply_btn);
        replyBtn.setLoadDrawableCenter(true);
        replyBtn.setLoadingImageResource(R.drawable.ixriza_loading_yellow);

        // The evaluation-side indicator shows the down arrow and go-to-feedback icon, and the
        // feedback-side one the up arrow and go-to-evaluation icon, which matches onClick, where
        // each indicator opens the other panel.
        evaluation_indicator.setState(EvaluationIndicator.STATE_EVALUATION);
        feedback_indicator.setState(EvaluationIndicator.STATE_FEEDBACK);

        outAnimation = AnimationUtils.loadAnimation(mContext, R.anim.ixriza_trans_out);
        inAnimation = AnimationUtils.loadAnimation(mContext, R.anim.ixriza_trans_in);
    }

    /**
     * The listener stays on the shared inAnimation, so it is notified on every later panel entry
     * in setState until it is replaced or set to null.
     */
    public void setOneTimeEnterAnimationListener(Animation.AnimationListener animationListener) {
        inAnimation.setAnimationListener(animationListener);
    }

    public void initListener() {
        evaluation_indicator.setOnClickListener(this);
        feedback_indicator.setOnClickListener(this);
        replyBtn.setOnClickListener(this);
        feedback_tv.setOnClickListener(this);
        evaluate_tv.setOnClickListener(this);

        // Relays image deletions in the reply view to the host's listener; nothing is relayed
        // while none is set.
        bottom_reply_view.setOnImageDeleteListener(new CSBottomReplyView.OnImageDeleteListener() {
            @Override
            public void onDelete() {
                if (onImageDeleteListener != null) {
                    onImageDeleteListener.onDelete();
                }
            }
        });
        // EvaluationSelector stores the tapped cell's index in currentPosition before calling
        // this, so the selector.start in userRatings' onStart marks the tapped cell.
        evaluation_selector.setOnItemClickListener(new EvaluationSelector.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, final EvaluationItemView.EvaluationItem item) {
                userRatings(item);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id, so each clickable child needs a distinct id in the layout; an
        // indicator click opens the panel it points to, evaluation indicator to feedback and
        // feedback indicator to evaluation.
        if (v.getId() == evaluation_indicator.getId()) {
            setState(STATE_FEEDBACK);
        }
        else if (v.getId() == feedback_indicator.getId()) {
            setState(STATE_EVALUATION);
        }
        else if (v.getId() == replyBtn.getId()) {
            // Only reads the reply text and passes it on; the button's loading state changes only
            // through start and stop.
            if (onReplyClickListener != null) {
                String replycontent = bottom_reply_view.getReplyTextContent();
                onReplyClickListener.onReply(replycontent);
            }
        }
        else if (v.getId() == feedback_tv.getId()) {
            setState(STATE_FEEDBACK);
        }
        else if (v.getId() == evaluate_tv.getId()) {
            setState(STATE_EVALUATION);
        }
    }

    public void reset() {
        bottom_reply_view.reset();
    }

    public void start() {
        replyBtn.start();
    }

    public void stop() {
        replyBtn.stop();
    }

    /**
     * Each branch checks visibility before animating, so asking again for the current state
     * replays no animation. objects is read only by STATE_EVALUATION_SUCCESS, whose first element
     * may be an EvaluationItem.
     */
    public void setState(final int state, Object... objects) {
        switch (state) {
            case STATE_FEEDBACK:
                if (resolve_parent.getVisibility() == View.VISIBLE) {
                    resolve_parent.startAnimation(outAnimation);
                    resolve_parent.setVisibility(View.GONE);
                }
                if (evaluation_parent.getVisibility() == View.VISIBLE) {
                    evaluation_parent.startAnimation(outAnimation);
                    evaluation_parent.setVisibility(View.GONE);
                }
                if (feedback_parent.getVisibility() == View.GONE) {
                    feedback_parent.startAnimation(inAnimation);
                    feedback_parent.setVisibility(View.VISIBLE);
                }
                break;
            case STATE_EVALUATION:
                if (resolve_parent.getVisibility() == View.VISIBLE) {
                    resolve_parent.startAnimation(outAnimation);
                    resolve_parent.setVisibility(View.GONE);
                }
                if (feedback_parent.getVisibility() == View.VISIBLE) {
                    // Input is closed only when a visible feedback panel is being hidden.
                    TelephoneUtil.closeInput(this);
                    feedback_parent.startAnimation(outAnimation);
                    feedback_parent.setVisibility(View.GONE);
                }
                if (evaluation_parent.getVisibility() == View.GONE) {
                    evaluation_parent.startAnimation(inAnimation);
                    evaluation_parent.setVisibility(View.VISIBLE);
                }
                break;
            case STATE_EVALUATION_SUCCESS:
                // With no argument, as when userRatings calls this, the score line keeps whatever
                // it showed before.
                if (objects.length > 0) {
                    EvaluationItemView.EvaluationItem item = (EvaluationItemView.EvaluationItem) objects[0];
                    if (item != null) {
                        Resources resources = mContext.getResources();
                        Drawable drawable = resources.getDrawable(item.drawableSelectorId);
                        // setCompoundDrawables draws with the drawable's current bounds, so they
                        // are set to its minimum size first; otherwise the icon would be drawn
                        // with empty bounds.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        // Arabic puts the icon on the right of the text, every other language on
                        // the left.
                        if (GlobalController.getInstance().getLanguage() == IxriZaLanguage.ARABIC) {
                            score_state_tv.setCompoundDrawables(null, null, drawable, null);
                        }
                        else {
                            score_state_tv.setCompoundDrawables(drawable, null, null, null);
                        }
                        score_state_tv.setText(item.textResId);
                    }
                }
                if (evaluation_parent.getVisibility() == View.VISIBLE) {
                    evaluation_parent.startAnimation(outAnimation);
                    evaluation_parent.setVisibility(View.GONE);
                }
                if (thank_you_parent.getVisibility() == View.GONE) {
                    thank_you_parent.startAnimation(inAnimation);
                    thank_you_parent.setVisibility(View.VISIBLE);
                }
                break;
            case STATE_CAN_REPLY:
                // Unlike STATE_FEEDBACK, this leaves the evaluation and resolve panels as they
                // are, and it hides the feedback indicator on both paths, so the user cannot
                // switch to evaluation from here.
                if (feedback_parent.getVisibility() == View.GONE) {
                    feedback_parent.startAnimation(inAnimation);
                    feedback_parent.setVisibility(View.VISIBLE);
                    feedback_indicator.setVisibility(View.GONE);
                }
                if (feedback_indicator.getVisibility() == View.VISIBLE) {
                    feedback_indicator.setVisibility(View.GONE);
                }
                break;
            case STATE_RESOLVE:
                // Only shows the resolve panel; STATE_FEEDBACK and STATE_EVALUATION are the states
                // that hide it again.
                if (resolve_parent.getVisibility() == View.GONE) {
                    resolve_parent.startAnimation(inAnimation);
                    resolve_parent.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Posts supportId from the host activity's supportid int extra, 0 when missing, and the item's
     * evaluateValue. onStart locks the selector and shows the tapped cell's spinner, a failure
     * unlocks it for another try, and success keeps it locked, fills the score line, shows the
     * thank-you panel and broadcasts an operation action.
     */
    public void userRatings(final EvaluationItemView.EvaluationItem item) {
        Map<String, Object> requestMaps = new HashMap<>();
        requestMaps.put("supportId", mActivity.getIntent().getIntExtra("supportid", 0));
        requestMaps.put("evaluateResult", item.evaluateValue);
        ApiHttpClient.post(mContext, HttpConstants.SUPPORT_EVALUATE, requestMaps, new ApiResponseHandler() {
            @Override
            protected void onRealSuccess(String jsonString) {
                evaluation_selector.success();

                Resources resources = mContext.getResources();
                Drawable drawable = resources.getDrawable(item.drawableSelectorId);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                if (GlobalController.getInstance().getLanguage() == IxriZaLanguage.ARABIC) {
                    score_state_tv.setCompoundDrawables(null, null, drawable, null);
                }
                else {
                    score_state_tv.setCompoundDrawables(drawable, null, null, null);
                }
                score_state_tv.setText(item.textResId);
                // No item is passed because the score line was filled just above.
                setState(CustomServiceBottomView.STATE_EVALUATION_SUCCESS);
                mContext.sendBroadcast(new Intent("com.ixriza.sdk.social.action.operation"));
            }

            @Override
            public void onStart() {
                super.onStart();
                evaluation_selector.start();
            }

            @Override
            protected void onRequestFailure(Throwable throwable, String errorCode, String errorMsg) {
                super.onRequestFailure(throwable, errorCode, errorMsg);
                evaluation_selector.stop();
            }
        }.setOption("客服评分"));
    }

    /**
     * Hands a photo received by the host activity to the reply view.
     */
    public void onActivityResult(Bitmap photo) {
        bottom_reply_view.onActivityResult(photo);
    }

    private OnReplyClickListener onReplyClickListener;
    private OnImageDeleteListener onImageDeleteListener;

    public void setOnReplyClickListener(OnReplyClickListener onReplyClickListener) {
        this.onReplyClickListener = onReplyClickListener;
    }

    public void setOnImageDeleteListener(OnImageDeleteListener onImageDeleteListener) {
        this.onImageDeleteListener = onImageDeleteListener;
    }

    public interface OnReplyClickListener {
        public void onReply(String content);
    }

    public interface OnImageDeleteListener {
        public void onDelete();
    }

}

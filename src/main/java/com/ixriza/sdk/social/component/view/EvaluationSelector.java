/*
 * Row of three equal-width rating cells (good, not bad, bad) that reports taps to a listener and
 * locks itself while a rating is submitted. onCreate builds the items, and create adds each as a
 * weighted child whose click handler records its child index in currentPosition before calling the
 * listener. start, stop and success act on the cell at currentPosition and set isForbidenClick,
 * which onInterceptTouchEvent uses to keep touches away from the cells.
 */
package com.ixriza.sdk.social.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixriza.sdk.R;
import com.ixriza.sdk.social.base.BaseLayout;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.main.setting.IxriZaLanguage;
import com.ixriza.sdk.social.model.CSPost;

public class EvaluationSelector extends BaseLayout {

    private OnItemClickListener onItemClickListener;
    private LinearLayout item_parent;
    private boolean isForbidenClick = false;
    private int currentPosition = 0;

    public EvaluationSelector(Context context) {
        super(context);
    }

    public EvaluationSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EvaluationSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        setContentView(R.layout.ixriza_view_csbottom_selector);
        item_parent = (LinearLayout) findViewById(R.id.item_parent);
        EvaluationItemView.EvaluationItem item_1,item_2,item_3;
        // For Arabic the children are added in reverse and the edge backgrounds swapped, so good
        // still sits at the reading start on the right with the right-edge background; child
        // indexes become bad 0, not bad 1, good 2 instead of good 0, not bad 1, bad 2.
        if(GlobalController.getInstance().getLanguage() == IxriZaLanguage.ARABIC){
            item_1 = EvaluationItemView.EvaluationItem.create(R.drawable.ixriza_selector_evaluation_good, R.string.sdk_good_button, R.drawable.ixriza_evaluation_bg_right,CSPost.RESULT_EVALUATE_GOOD);
            item_2 = EvaluationItemView.EvaluationItem.create(R.drawable.ixriza_selector_evaluation_notbad, R.string.sdk_notbad_button, R.drawable.ixriza_evaluation_bg_mid,CSPost.RESULT_EVALUATE_NOTBAD);
            item_3 = EvaluationItemView.EvaluationItem.create(R.drawable.ixriza_selector_evaluation_bad, R.string.sdk_bad_button, R.drawable.ixriza_evaluation_bg_left,CSPost.RESULT_EVALUATE_BAD);
            create(item_3);
            create(item_2);
            create(item_1);
        }else{
            item_1 = EvaluationItemView.EvaluationItem.create(R.drawable.ixriza_selector_evaluation_good, R.string.sdk_good_button, R.drawable.ixriza_evaluation_bg_left,CSPost.RESULT_EVALUATE_GOOD);
            item_2 = EvaluationItemView.EvaluationItem.create(R.drawable.ixriza_selector_evaluation_notbad, R.string.sdk_notbad_button, R.drawable.ixriza_evaluation_bg_mid,CSPost.RESULT_EVALUATE_NOTBAD);
            item_3 = EvaluationItemView.EvaluationItem.create(R.drawable.ixriza_selector_evaluation_bad, R.string.sdk_bad_button, R.drawable.ixriza_evaluation_bg_right,CSPost.RESULT_EVALUATE_BAD);
            create(item_1);
            create(item_2);
            create(item_3);
        }
    }

    public void create(final EvaluationItemView.EvaluationItem item) {
        if (item != null) {
            EvaluationItemView view = new EvaluationItemView(mContext);
            view.setDatas(item);
            // Width 0 with weight 1 gives each of the three cells an equal third of the row.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1f;
            item_parent.addView(view, layoutParams);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is taken from the parent at tap time; for example, tapping bad in
                    // the non-Arabic order gives 2, and start, stop and success then act on child
                    // 2.
                    currentPosition = item_parent.indexOfChild(v);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, currentPosition, item);
                    }
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes every touch from the cells, so no cell can be tapped while a
        // request runs or after success.
        return isForbidenClick;
    }

    /**
     * currentPosition is 0 until a cell is tapped, so calling this before any tap acts on the
     * first child.
     */
    public void start() {
        isForbidenClick = true;
        EvaluationItemView view = (EvaluationItemView) item_parent.getChildAt(currentPosition);
        view.start();
    }

    public void stop() {
        isForbidenClick = false;
        EvaluationItemView view = (EvaluationItemView) item_parent.getChildAt(currentPosition);
        view.stop();
    }

    /**
     * Stops the spinner but keeps touches blocked, so this view accepts only one successful
     * rating.
     */
    public void success() {
        isForbidenClick = true;
        EvaluationItemView view = (EvaluationItemView) item_parent.getChildAt(currentPosition);
        view.stop();
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position, EvaluationItemView.EvaluationItem item);
    }
}

/*
 * One rating option cell: setDatas shows an EvaluationItem's icon, label and background, and start
 * and stop toggle a progress bar while disabling or re-enabling the cell. EvaluationSelector
 * builds three of these, and it and CustomServiceBottomView read EvaluationItem's package-private
 * fields directly.
 */
package com.ixriza.sdk.social.component.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.social.base.BaseLayout;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.main.setting.IxriZaLanguage;

public class EvaluationItemView extends BaseLayout {
    private ProgressBar loading_pb;
    private TextView states_tv;

    public EvaluationItemView(Context context) {
        super(context);
    }

    public EvaluationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EvaluationItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        setContentView(R.layout.ixriza_item_evaluation);
        loading_pb = (ProgressBar) findViewById(R.id.loading_pb);
        states_tv = (TextView) findViewById(R.id.states_tv);
        // The progress bar starts hidden; only start shows it.
        loading_pb.setVisibility(View.GONE);
    }

    /**
     * A null item leaves the cell unchanged. Bounds are set first because setCompoundDrawables
     * draws with them, and Arabic puts the icon on the right of the label.
     */
    public void setDatas(EvaluationItem item) {
        if (item != null) {
            Resources resources = mContext.getResources();
            Drawable drawable = resources.getDrawable(item.drawableSelectorId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            if (GlobalController.getInstance().getLanguage() == IxriZaLanguage.ARABIC) {
                states_tv.setCompoundDrawables(null, null, drawable, null);
            }
            else {
                states_tv.setCompoundDrawables(drawable, null, null, null);
            }
            states_tv.setText(item.textResId);
            setBackgroundResource(item.backgroundResId);
        }
    }

    public void start() {
        // The cell is disabled while loading; stop reverses both steps.
        setEnabled(false);
        loading_pb.setVisibility(View.VISIBLE);
    }

    public void stop() {
        setEnabled(true);
        loading_pb.setVisibility(View.GONE);
    }

    /**
     * Plain value holder; evaluateValue is what userRatings sends as evaluateResult, and the
     * resource ids feed both this cell and the score line.
     */
    public static class EvaluationItem {
        int drawableSelectorId = 0;
        int textResId = 0;
        int backgroundResId;
        int evaluateValue;

        public static EvaluationItem create(int drawableSelectorId, int textResId, int backgroundResId, int evaluateValue) {
            EvaluationItem item = new EvaluationItem();
            item.drawableSelectorId = drawableSelectorId;
            item.textResId = textResId;
            item.backgroundResId = backgroundResId;
            item.evaluateValue = evaluateValue;
            return item;
        }
    }
}

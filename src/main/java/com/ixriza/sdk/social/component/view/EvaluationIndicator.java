/*
 * Small arrow toggle that shows which way the bottom panel will switch; setState picks the visible
 * arrow and the icon, while its taps are handled by CustomServiceBottomView.
 */
package com.ixriza.sdk.social.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.social.base.BaseLayout;

public class EvaluationIndicator extends BaseLayout implements View.OnClickListener {

    public static final int STATE_FEEDBACK = 1;
    public static final int STATE_EVALUATION = 2;
    private ImageView up_indicator_iv, down_indicator_iv, icon_iv;

    public EvaluationIndicator(Context context) {
        super(context);
    }

    public EvaluationIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EvaluationIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        setContentView(R.layout.ixriza_view_csbottom_indicator);
        initViews();
    }

    private void initViews() {
        up_indicator_iv = (ImageView) findViewById(R.id.up_indicator_iv);
        down_indicator_iv = (ImageView) findViewById(R.id.down_indicator_iv);
        icon_iv = (ImageView) findViewById(R.id.icon_iv);
        // A view keeps a single click listener, so the setOnClickListener call
        // CustomServiceBottomView makes after inflation replaces this empty handler.
        setOnClickListener(this);
    }

    /**
     * FEEDBACK shows the up arrow with the go-to-evaluation icon, EVALUATION the down arrow with
     * the go-to-feedback icon; INVISIBLE keeps the hidden arrow's space so the layout does not
     * shift. Other values change nothing.
     */
    public void setState(int state) {
        switch (state) {
            case STATE_FEEDBACK:
                up_indicator_iv.setVisibility(View.VISIBLE);
                down_indicator_iv.setVisibility(View.INVISIBLE);
                icon_iv.setImageResource(R.drawable.ixriza_go_evaluation);
                break;
            case STATE_EVALUATION:
                up_indicator_iv.setVisibility(View.INVISIBLE);
                down_indicator_iv.setVisibility(View.VISIBLE);
                icon_iv.setImageResource(R.drawable.ixriza_go_feedback);
                break;
        }
    }

    @Override
    public void onClick(View v) {

    }
}

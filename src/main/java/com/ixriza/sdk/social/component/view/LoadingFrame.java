/*
 * RelativeLayout wrapper that can swap its content for a loading overlay: start hides every direct
 * child and then shows the overlay, and stop shows every direct child again and hides the overlay.
 * The overlay's spinner drawable comes from the pbDrawable attribute or from
 * setProgressBarDrawable.
 */
package com.ixriza.sdk.social.component.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ixriza.sdk.R;

public class LoadingFrame extends RelativeLayout {

    private ProgressBar loadingPb;
    private RelativeLayout loadingRl;
    private Drawable loadingDrawable;

    public LoadingFrame(Context context) {
        super(context);
        init();
    }

    public LoadingFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        // Only the constructors that receive attributes read pbDrawable.
        initArri(attrs);
    }

    public LoadingFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        initArri(attrs);
    }

    private void init() {
        // Inflating with this frame as root attaches the layout's views to the frame, so the
        // overlay and spinner are part of its own hierarchy.
        View view = inflate(getContext(), R.layout.ixriza_view_loadingframe, this);
        loadingPb = (ProgressBar) view.findViewById(R.id.loading_pb);
        loadingRl = (RelativeLayout) view.findViewById(R.id.loading_rl);
        loadingRl.setVisibility(View.GONE);
    }

    private void initArri(AttributeSet attrs) {
        TypedArray typedArray =
                getContext().obtainStyledAttributes(attrs, R.styleable.LoadFrame);
        loadingDrawable = typedArray.getDrawable(R.styleable.LoadFrame_pbDrawable);
        if (loadingDrawable != null) {
            setProgressBarDrawable(loadingDrawable);
        }
        // Returns the attribute array for reuse; it must come after the last read from it.
        typedArray.recycle();
    }

    public void setProgressBarDrawable(Drawable d) {
        loadingPb.setIndeterminateDrawable(d);
    }

    public void start() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            v.setVisibility(View.GONE);
        }
        // Shown after the loop so that the loop's blanket hide cannot leave the overlay hidden.
        loadingRl.setVisibility(View.VISIBLE);
        setClickable(false);
    }

    public void stop() {
        // Every direct child is made visible, including any that were already hidden before start.
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            v.setVisibility(View.VISIBLE);
        }
        loadingRl.setVisibility(View.GONE);
        setClickable(true);
    }
}

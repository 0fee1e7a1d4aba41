package com.ixriza.sdk.social.component.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.social.controller.GlobalController;

/**
 * gamco SDK.
 * Descrip: ImageView 切换圆型
 */
public class CircleView extends ImageView {

    /** The paint flags draw filter. */
    public PaintFlagsDrawFilter mPaintFlagsDrawFilter;
    /** The paint. */
    Paint paint;
    /** The m color. */
    private int mColor = GlobalController.getInstance().getResources().getColor(R.color.ixriza_gray);

    private CharSequence text;

    /**
     * Instantiates a new circle view.
     *
     * @param context Context 参数
     */
    public CircleView(Context context) {
        // The default colour field reads GlobalController while the view is constructed, so
        // GlobalController must be usable before any CircleView is created.
        super(context);
        init();
    }

    /**
     * Instantiates a new circle view.
     *
     * @param context Context参数
     * @param attrs   属性参数
     */
    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Instantiates a new circle view.
     *
     * @param context  Context参数
     * @param attrs    属性参数
     * @param defStyle 默认风格参数
     */
    public CircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 初始化.
     */
    public void init() {
        // 在使用位图来绘制的时候就可以达到高质量绘制,这样图像看起来就与原图就不会产生较大的差别 了
        // 可以在setAntiAlias的时候设置.
        mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG);
        paint = new Paint();
        // 设置抗锯齿
        paint.setAntiAlias(true);
        // 设置是否对位图进行滤波处理
        paint.setFilterBitmap(true);

    }

    /**
     * Sets the circle color.
     *
     * @param color 圆圈颜色
     */
    public void setCircleColor(int color) {
        // The colour is read only in onDraw, hence the invalidate.
        mColor = color;

        invalidate();
    }

    /* (non-Javadoc)
     * @see android.widget.ImageView#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The circle is drawn first and super.onDraw last, so the image covers the circle.
        paint.setColor(mColor);
        float h = getMeasuredHeight();
        float w = getMeasuredWidth();
        // The radius is half the shorter side, centred; a 100 x 60 view gets radius 30 at (50,
        // 30).
        canvas.drawCircle(w / 2f, h / 2f, Math.min(w / 2f, h / 2f), paint);


        if (!TextUtils.isEmpty(text)){
            paint.setColor(Color.WHITE);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextSize(100);
            paint.setStrokeWidth(3);
            paint.setTextAlign(Paint.Align.CENTER);

            Paint.FontMetrics fontMetrics = paint.getFontMetrics();

            float height = fontMetrics.bottom - fontMetrics.top;

            float baseline = h - (h - height) / 2f - fontMetrics.bottom; //需要留点距离


            canvas.drawText(text.toString(), w / 2f, baseline, paint);
        }



        // restoreToCount returns the canvas to its save depth on entry, even if super.onDraw left
        // more saves.
        int saveCount = canvas.getSaveCount();
        canvas.save();   //很重要

        canvas.setDrawFilter(mPaintFlagsDrawFilter);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

}

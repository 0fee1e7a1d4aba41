/*
 * Builds a button-like layout that puts a text label and a spinning loading image side by side.
 * The constructors create both child views and the rotation, and the two-argument constructor also
 * applies XML attributes. The first draw pass places the image either centered or just left of the
 * label. start() and stop() switch a loading state shared through isStart: they disable or enable
 * the view, swap the label for sendingText or defaultText when those are set, and run or clear the
 * rotation. Changing the centering mode resets isDraw so the next draw works out the image margin
 * again.
 */
package com.ixriza.sdk.social.component.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.common.manager.TextFontManager;

public class SendButton extends RelativeLayout {
    private TextView textView;
    private ImageView imageView;
    private RotateAnimation rotateAnimation;
    /**
     * Guards start() and stop(), so repeated calls to either do nothing until the other has run.
     */
    private boolean isStart = false;
    private Context mContext;
    private static final int LOADING_DURATION = 1000;
    private RelativeLayout.LayoutParams imageParentParams;
    private float loadingDrawablePading = 0;
    private String sendingText = null;
    private String defaultText = null;
    private boolean isCenterInParent = false;
    /**
     * Set once onDraw has worked out the image margin. Only setLoadDrawableCenter clears it, so
     * later size or padding changes are not picked up until then.
     */
    private boolean isDraw = false;
    private LinearLayout iv_parent;

    private int textColor;
    private String text;
    private float textSize;
    private boolean isBold;
    private int paddingBottom;

    public SendButton(Context context) {
        super(context);
        init();
    }

    public SendButton(final Context context, final AttributeSet attr) {
        super(context, attr);
        TypedArray ta = context.obtainStyledAttributes(attr, R.styleable.SendButtonStyle);
        // Attribute values are kept in fields because the child views do not exist until init()
        // runs; initArri() applies them afterwards.
        textColor = ta.getColor(R.styleable.SendButtonStyle_buttonTextColor, 0x00FF0000);
        text = ta.getString(R.styleable.SendButtonStyle_buttonText);
        textSize = ta.getDimension(R.styleable.SendButtonStyle_buttonTextSize, 0);
        isBold = ta.getBoolean(R.styleable.SendButtonStyle_buttonTextIsBold, true);
        // Read as a plain integer and later used as a bottom padding in pixels.
        paddingBottom = ta.getInt(R.styleable.SendButtonStyle_buttonPaddingBottom, 0);
        ta.recycle();
        init();
        initArri();
    }

    public SendButton(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        initArri();
    }

    private void init() {
        mContext = getContext();
        textView = new TextView(mContext);
        textView.setId(R.id.sendbutton_textview);
        imageView = new ImageView(mContext);
        imageView.setImageResource(R.drawable.ixriza_send_loading);
        // INVISIBLE rather than GONE keeps the image measured, so onDraw can use its width before
        // loading starts.
        imageView.setVisibility(View.INVISIBLE);
        iv_parent = new LinearLayout(mContext);
        iv_parent.addView(imageView);
        RelativeLayout.LayoutParams textViewParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        if (Build.VERSION.SDK_INT >= 17) {
            textViewParams.addRule(RelativeLayout.END_OF);
        }
        textViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(textView, textViewParams);
        imageParentParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        imageParentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imageParentParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        addView(iv_parent, imageParentParams);

        // Full turn about the image's own center, one second per turn, repeating without end
        // (repeat count -1) at constant speed until stop() clears it.
        rotateAnimation = new RotateAnimation(0, 359,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(LOADING_DURATION);
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setFillAfter(false);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    private void initArri() {
        setTextColor(textColor);
        setText(text);
        // The size from XML is already in pixels, unlike setTextSize(float), which TextView reads
        // as scaled pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Fake bold follows whatever buttonTextIsBold held.
        setTextBold(isBold);
        setContentPadding(0, paddingBottom);
        TextFontManager.getInstance().setBoldTypeface(textView);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isDraw ) {
            float x;
            if (isCenterInParent) {
                // Centered example: width 400 and image holder 40 give 200 - 20 = 180, which puts
                // the image in the middle. The widths are ints, so each half rounds down.
                x = (getMeasuredWidth() / 2) - (iv_parent.getMeasuredWidth() / 2);
            } else {
                // Beside-the-text example: width 400, text 100, holder 40 and padding 8 give 200 -
                // 50 - 40 - 8 = 102, so the image's right edge sits 8 px left of the centered
                // label.
                x = (getMeasuredWidth() / 2) - (textView.getMeasuredWidth() / 2) - iv_parent.getMeasuredWidth() - loadingDrawablePading;
            }
            // Only the left margin is derived; the bottom margin is a fixed 30 px.
            imageParentParams.setMargins((int) x, 0, 0, 30);
            updateViewLayout(iv_parent, imageParentParams);
            isDraw = true;
        }
    }

    public void setLoadingImageResource(int id) {
        imageView.setImageResource(id);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    /**
     * The unit is scaled pixels, as TextView.setTextSize(float) reads it.
     */
    public void setTextSize(float size) {
        textView.setTextSize(size);
    }

    public void setTextBold(boolean b) {
        isBold = b;
        TextPaint tp = textView.getPaint();
        tp.setFakeBoldText(isBold);
    }

    public void setTextColor(int colorid) {
        textView.setTextColor(colorid);
    }

    /**
     * Used only by the onDraw positioning pass, which runs again only after setLoadDrawableCenter
     * resets isDraw.
     */
    public void setLoadingDrawablePadding(int pixels) {
        this.loadingDrawablePading = pixels;
    }

    public void setContentPadding(int top, int bottom) {
        textView.setPadding(0, top, 0, bottom);
        iv_parent.setPadding(0, top, 0, bottom);
    }

    /**
     * A null value leaves the current label unchanged when start() or stop() runs.
     */
    public void customText(String sending, String default_) {
        this.sendingText = sending;
        this.defaultText = default_;
    }

    public void start() {
        if (!isStart) {
            setEnabled(false);
            isStart = !isStart;
            if (sendingText != null) textView.setText(sendingText);
            imageView.setVisibility(View.VISIBLE);
            imageView.startAnimation(rotateAnimation);
            // Centered mode hides the label so the spinner stands alone; otherwise the label stays
            // beside it.
            if (isCenterInParent) {
                textView.setVisibility(GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setLoadDrawableCenter(boolean ThisInCenter) {
        isCenterInParent = ThisInCenter;
        isDraw = false;
        invalidate();
    }

    /**
     * 设置文字两边的图片
     *
     * @param idLeft
     * @param idRight
     */
    public void setDrawable(int idLeft, int idRight) {
        // An id of 0 means no drawable on that side. Bounds are set to the minimum size because
        // setCompoundDrawables draws with the bounds as given.
        Drawable drawableLeft = null;
        if (idLeft != 0) {
            drawableLeft = mContext.getResources().getDrawable(idLeft);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        }
        Drawable drawableRight = null;
        if (idRight != 0) {
            drawableRight = mContext.getResources().getDrawable(idRight);
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
        }
        textView.setCompoundDrawables(drawableLeft, null, drawableRight, null);
    }

    public void stop() {
        if (isStart) {
            setEnabled(true);
            isStart = isStart ? false : true;
            // The label is shown again in both modes, undoing the GONE set by a centered start().
            if (defaultText != null) textView.setText(defaultText);
            textView.setVisibility(View.VISIBLE);
            imageView.clearAnimation();
            imageView.setVisibility(View.INVISIBLE);
        }
    }
}

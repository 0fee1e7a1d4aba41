/*
 * A TextView that shrinks or tilts in 3D when pressed and eases back on release. A press away from
 * all four edge bands shrinks it; a press in an edge band tilts it about the opposite edge using a
 * Camera. The effect advances one step per frame: onDraw applies mMatrix, then doAnimate computes
 * the next step and invalidates, which brings the next onDraw. This repeats until a limit is
 * reached, or until the release finishes and the flag returns to NOT_TOUCH. The background is
 * drawn inside onDraw, so it is transformed along with the text.
 */
package com.ixriza.sdk.social.load;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class TileTextView extends TextView {
    /**
     * Sets bitmap filtering and anti-aliasing on every paint drawn through the canvas, which
     * smooths edges once the matrix rotates or scales the view.
     */
    private final DrawFilter mDrawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG
            | Paint.ANTI_ALIAS_FLAG);
    /**
     * Has no initializer, so a value assigned while the TextView constructor runs is kept. Null when
     * no background is set; then none is drawn.
     */
    private Drawable mBGDrawable;
    /**
     * Press position from ACTION_DOWN. The release steps reuse it, so they undo the same transform
     * even if the finger moved.
     */
    private float mTouchX,mTouchY;
    private int mCurrentRotateDegree = 0;
    private float mCurrentScaleRate = 1.0F;
    private int mCurrentScaleNum = 0;
    private Camera mCamera;
    private Matrix mMatrix;
    private static final int PER_ROTATE_DEGREE = 2;
    private static final float SCALE_RATE = 0.95F;
    /**
     * With 2-degree steps the tilt goes 2, 4, 6, 8, 10, so five frames reach the limit;
     * MAX_SCALE_FREQUENCY likewise caps shrinking at four steps.
     */
    private static final int MAX_ROTATE_DEGREE = 10;
    private static final int MAX_SCALE_FREQUENCY = 4;
    /**
     * Width of each edge band as a fraction of the size: for a 300-pixel-wide view, an x below 99
     * is left and an x above 201 is right.
     */
    private static final float EDGE_PERCENTAGE = 0.33F;
    private enum TouchFlags{
        NOT_TOUCH, TOUCH_DOWN , TOUCH_UP
    }
    /**
     * NOT_TOUCH makes doAnimate do nothing, which ends the per-frame loop.
     */
    private TouchFlags mTouchFlag = TouchFlags.NOT_TOUCH;

    public TileTextView(Context context) {
        super(context);
        init();
    }

    public TileTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TileTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        // Makes sure onDraw, which paints the background and drives the animation, is called.
        // setClickable(true) lets super.onTouchEvent consume ACTION_DOWN, so the later ACTION_UP
        // or ACTION_CANCEL arrives here.
        setWillNotDraw(false);
        setClickable(true);
        mCamera = new Camera();
        mMatrix = new Matrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(mDrawFilter);
        // Concatenated before the background and text are drawn, so both are transformed.
        canvas.concat(mMatrix);
        if (mBGDrawable != null) {
            mBGDrawable.setBounds(0,0,getWidth(),getHeight());
            mBGDrawable.draw(canvas);
        }
        super.onDraw(canvas);
        // Runs after drawing. The step it applies calls invalidate, so the next frame draws with
        // that step.
        doAnimate();
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        // super is not called, so View keeps no background of its own and only onDraw draws this
        // drawable. The change shows at the next redraw.
        if (d != mBGDrawable){
            mBGDrawable = d;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchX = event.getX();
                mTouchY = event.getY();
                mTouchFlag = TouchFlags.TOUCH_DOWN;
                doAnimate();
                // Keeps a parent, such as a scrolling container, from intercepting the gesture
                // while pressed; this is released again on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mTouchFlag = TouchFlags.TOUCH_UP;
                doAnimate();
                getParent().requestDisallowInterceptTouchEvent(false);
                break;

            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void doAnimate(){
        switch (mTouchFlag){
            case TOUCH_DOWN:
                touchDown();
                break;
            case TOUCH_UP:
                touchUp();
                break;
            default:
                break;
        }
    }

    private void touchDown(){
        boolean isTouchLeft = mTouchX < EDGE_PERCENTAGE * getWidth();
        boolean isTouchRight = mTouchX > getWidth() - EDGE_PERCENTAGE * getWidth();
        boolean isTouchTop = mTouchY < EDGE_PERCENTAGE * getHeight();
        boolean isTouchBottom = mTouchY > getHeight() - EDGE_PERCENTAGE * getHeight();
        boolean isTouchCenter = !isTouchLeft && !isTouchRight
                && !isTouchTop && !isTouchBottom;
        // Corners count as edges. Among edges the checks below prefer left, then right, then top,
        // then bottom, so a top-left press tilts about the right edge.
        if (isTouchCenter){
            if (mCurrentScaleNum < MAX_SCALE_FREQUENCY){
                mCurrentScaleNum ++;
                // Each step multiplies by 0.95 to the power 1/4, about 0.987, so after four steps
                // the rate is 0.95. The release multiplies by the inverse the same number of times
                // to return to about 1. At either limit nothing is redrawn, so the loop pauses
                // with the flag still TOUCH_DOWN.
                mCurrentScaleRate *= Math.sqrt(Math.sqrt(SCALE_RATE));
                scale();
            }
        }else{
            if (mCurrentRotateDegree < MAX_ROTATE_DEGREE){
                mCurrentRotateDegree += PER_ROTATE_DEGREE;
                if (isTouchLeft){
                    rotateAroundRight();
                }else if (isTouchRight){
                    rotateAroundLeft();
                }else if(isTouchTop){
                    rotateAroundBottom();
                }else if(isTouchBottom){
                    rotateAroundTop();
                }
            }
        }
    }

    private void touchUp(){
        boolean isTouchLeft = mTouchX < EDGE_PERCENTAGE * getWidth();
        boolean isTouchRight = mTouchX > getWidth() - EDGE_PERCENTAGE * getWidth();
        boolean isTouchTop = mTouchY < EDGE_PERCENTAGE * getHeight();
        boolean isTouchBottom = mTouchY > getHeight() - EDGE_PERCENTAGE * getHeight();
        boolean isTouchCenter = !isTouchLeft && !isTouchRight
                && !isTouchTop && !isTouchBottom;
        if (isTouchCenter){
            if (mCurrentScaleNum > 0){
                mCurrentScaleNum --;
                mCurrentScaleRate *= Math.sqrt(Math.sqrt(1 / SCALE_RATE));
                scale();
            }else{
                // Back at rest: clearing the flag stops doAnimate from taking further steps.
                mTouchFlag = TouchFlags.NOT_TOUCH;
            }
        }else{
            if (mCurrentRotateDegree > 0){
                mCurrentRotateDegree -= PER_ROTATE_DEGREE;
                if (isTouchLeft){
                    rotateAroundRight();
                }else if (isTouchRight){
                    rotateAroundLeft();
                }else if(isTouchTop){
                    rotateAroundBottom();
                }else if(isTouchBottom){
                    rotateAroundTop();
                }
            }else{
                mTouchFlag = TouchFlags.NOT_TOUCH;
            }
        }
    }

    private void scale(){
        // The matrix is rebuilt from the current total each step instead of multiplied onto the
        // previous one. The pivot is the view's center, using integer halves.
        mMatrix.reset();
        mMatrix.postScale(mCurrentScaleRate,mCurrentScaleRate,getWidth()/2,getHeight()/2);
        invalidate();
    }

    private void rotateAroundTop(){
        mMatrix.reset();
        // save and restore leave the Camera unrotated after each call, so the degree passed is the
        // total tilt, not an increment.
        mCamera.save();
        mCamera.rotateX(-mCurrentRotateDegree);
        mCamera.getMatrix(mMatrix);
        mCamera.restore();
        // The Camera matrix rotates about the origin. Translating by minus the pivot before and
        // plus it after moves the pivot to the middle of the top edge, which stays in place while
        // the bottom tilts.
        mMatrix.preTranslate(-getWidth()/2,0.0F);
        mMatrix.postTranslate(getWidth()/2,0.0F);
        invalidate();
    }

    private void rotateAroundBottom(){
        mMatrix.reset();
        mCamera.save();
        mCamera.rotateX(mCurrentRotateDegree);
        mCamera.getMatrix(mMatrix);
        mCamera.restore();
        // Pivot at the middle of the bottom edge, so the top side moves.
        mMatrix.preTranslate(-getWidth()/2,-getHeight() );
        mMatrix.postTranslate(getWidth()/2,getHeight());
        invalidate();
    }

    private void rotateAroundLeft(){
        mMatrix.reset();
        mCamera.save();
        mCamera.rotateY(mCurrentRotateDegree);
        mCamera.getMatrix(mMatrix);
        mCamera.restore();
        // Pivot at the middle of the left edge, so the right side moves.
        mMatrix.preTranslate(0.0F,-getHeight()/2);
        mMatrix.postTranslate(0.0F,getHeight()/2);
        invalidate();
    }

    private void rotateAroundRight(){
        mMatrix.reset();
        mCamera.save();
        mCamera.rotateY(-mCurrentRotateDegree);
        mCamera.getMatrix(mMatrix);
        mCamera.restore();
        // Pivot at the middle of the right edge, so the left side moves.
        mMatrix.preTranslate(-getWidth(),-getHeight()/2);
        mMatrix.postTranslate(getWidth(),getHeight()/2);
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mBGDrawable != null) {
            // Lets the drawable ask this view to redraw. The callback is cleared on detach so the
            // drawable drops its reference to the view.
            mBGDrawable.setCallback(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mBGDrawable != null) {
            mBGDrawable.setCallback(null);
        }
    }

}

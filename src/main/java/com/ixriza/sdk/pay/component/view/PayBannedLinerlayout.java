/*
 * LinearLayout whose children stop receiving touch events while the banned flag is set, because
 * interception hands each gesture to the layout itself; clearing the flag lets touches pass
 * through again.
 */
package com.ixriza.sdk.pay.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 需要全局相应touch事件时使用
 */
public class PayBannedLinerlayout extends LinearLayout {

    private boolean isBanned = false;

    public PayBannedLinerlayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PayBannedLinerlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PayBannedLinerlayout(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes the gesture away from the children; the default false leaves normal
        // dispatch unchanged.
        return isBanned;
    }

    /**
     * 当前是否可以获取用户Touch事件
     * 
     * @return
     */
    public boolean isBanned() {
        return isBanned;
    }

    /**
     * 设置是否可接受用户Touch事件
     * 
     * @param isBanned
     */
    public void setIsBanned(boolean isBanned) {
        this.isBanned = isBanned;
    }

}

/*
 * Shows an avatar as a coloured circle (a CircleView) with a TextView for the name, both taken
 * from an inflated layout that is added as this view's only child. When created from XML it also
 * applies the avatarDrawable attribute to the circle as its image. The colour methods all end in
 * CircleView.setCircleColor, and setImageUrl only changes anything when the string is a plain
 * colour. In the layout editor nothing is inflated, so the child fields stay null.
 */
package com.ixriza.sdk.social.component.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.util.StringUtil;

/**
 * Description:avatar,头像.
 */

public class AvatarView extends RelativeLayout {
    /**
     * 上下文.
     */
    private Context context;
    /**
     * 圆圈显示图片.
     */
    private CircleView circleView;
    /**
     * 圆圈显示文本.
     */
    private TextView circleNameTv;
    /**
     * view.
     */
    private View view;

    /**
     * 构造函数.
     *
     * @param context 上下文参数
     */
    public AvatarView(Context context) {
        super(context);
        this.context = context;
        // This constructor never reads attributes, so avatarDrawable only takes effect through the
        // XML constructor.
        if (!isInEditMode())
            init();

    }

    /**
     * 构造函数.
     *
     * @param context 上下文参数
     * @param attrs   属性参数
     */
    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (!isInEditMode()) {
            init();
            // The attributes must be read after init(), because the drawable is set on circleView,
            // which init() creates.
            initArri(attrs);
        }

    }

    /**
     * 初始化.
     */
    private void init() {
        // Inflating with a null root drops the layout root's own layout_ attributes, and addView
        // then gives it default params.
        view = View.inflate(context, R.layout.ixriza_view_avatar, null);
        circleView = (CircleView) view.findViewById(R.id.circle);
        circleNameTv = (TextView) view.findViewById(R.id.circletext);
        addView(view);
    }

    /**
     * 初始化属性.
     * @param attrs 属性
     */
    private void initArri(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AvatarView);
        Drawable avatar = typedArray.getDrawable(R.styleable.AvatarView_avatarDrawable);
        if (avatar != null) {
            circleView.setImageDrawable(avatar);
        }
        // The TypedArray is recycled once the drawable is read, so it must not be used after this
        // point.
        typedArray.recycle();
    }

    /**
     * 设置图片URL.
     * @param url  图片链接地址
     */
    public void setImageUrl(String url) {
        // Only strings that StringUtil accepts as a pure colour reach Color.parseColor, which
        // would throw on anything it can't parse. A null or any other string leaves the circle as
        // it is, and no image is loaded.
        if(url != null && StringUtil.isPureColorImage(url)) {
            int color = Color.parseColor(url);
            setCircleColor(color);
        }
    }

    public void setText(CharSequence text) {
        circleNameTv.setText(text);

        invalidate();
    }

    /**
     * 设置圆圈颜色.
     * @param color 圆圈颜色
     */
    public void setCircleColor(int color) {
        circleView.setCircleColor(color);
    }

    /**
     * 获取默认的默认背景.
     */
    public void setDefaultColor() {
        // The colour comes from GlobalController's resources, not from this view's own context.
        int color = GlobalController.getInstance().getResources().getColor(R.color.ixriza_avatar_default);
        circleView.setCircleColor(color);
    }

    /**
     * 获取默认的透明背景.
     */
    public void setTransparent(){
        int color = GlobalController.getInstance().getResources().getColor(R.color.ixriza_transparent);
        circleView.setCircleColor(color);
    }

    /**
     * 获取圆圈视图.
     * @return 圆圈视图
     */
    public CircleView getCircleView() {
        return circleView;
    }

    /**
     * 隐藏圆圈文本.
     */
    public void hideCircleText(){
        // GONE also removes the text from layout, whereas INVISIBLE would keep its space.
        circleNameTv.setVisibility(GONE);
    }

    /**
     * 显示圆圈文本.
     */
    public void showCircleText(){
        circleNameTv.setVisibility(VISIBLE);
    }
}

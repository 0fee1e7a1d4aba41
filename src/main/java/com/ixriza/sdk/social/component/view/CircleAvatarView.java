/*
 * Draws an ImageView clipped to a circle. On the first draw it creates a square ARGB_8888 bitmap
 * whose side is the smaller of width and height, and a paint whose BitmapShader reads from that
 * bitmap. Each draw clears the bitmap, renders the ImageView's normal drawing into it, then paints
 * a circle with the shader onto the real canvas. The bitmap is made once, so later size changes
 * keep the first size.
 */
package com.ixriza.sdk.social.component.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Description:圆圈头像.
 */
public class CircleAvatarView extends ImageView {

    /** 位图位图*/
    private Bitmap mbitmap;
    /** 画布Canvas*/
    private Canvas mcanvas;
    /** 画笔Paint*/
    private Paint mpaint;

    /**
     * 构造函数.
     *
     * @param context Context参数
     */
    public CircleAvatarView(Context context) {
        this(context, null);
    }

    /**
     * 构造函数.
     *
     * @param context Context参数
     * @param attrs   属性参数
     */
    public CircleAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /* (non-Javadoc)
     * @see android.widget.ImageView#draw(android.graphics.Canvas)
     */
    @Override
    public void draw(Canvas canvas) {
        // Creation is delayed until draw, because width and height are only known after layout.
        // Both must be above zero, since Bitmap.createBitmap rejects a zero size.
        if (mbitmap == null) {

            // Example: a 120x80 view gives size 80 and r 40, so the circle is centred at (40,40)
            // and sits at the top-left, not in the middle.
            size = Math.min(getWidth(), getHeight());
            mbitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

            /* 新建一个和当前的ImageView大小一致的bitmap，使用bitmap的画布，
             * 该画布要提供一个ARGB_8888，即透明色；还利用它的canvas控制几何绘制大小
             */
            mcanvas = new Canvas(mbitmap);
            /*
             *创建一个画笔
             */
            mpaint = new Paint();

            /*
             * 创建一个shader，
             * Shader.TileMode.CLAMP是边缘延伸
             * 的方式拉伸 ，最后new 一个BitmapShader对象，
             * 所有android的几何图形的渲染都使用Shader
             */
            BitmapShader shader = new BitmapShader(mbitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            /*
             * 那么就需要钳制图片，把中心部分
             * 可以在屏幕上显示的钳制出来，使得它和这个画布的大小
             * 一致，也就是Bitmap的高和宽（注意时正方形），那么
             *我们说的位图，也就是mbitmap已经放到画布上了，只要在画布上显示
             */
            mpaint.setShader(shader);
            //指明画笔要抗锯齿
            mpaint.setAntiAlias(true);
            r = size / 2f;

        }
        //执行了图片的填充
        mbitmap.eraseColor(Color.TRANSPARENT);
        // Drawing into the offscreen canvas clips everything outside the size-by-size square
        // before the shader uses it.
        super.draw(mcanvas);
        //画出的是一个圆
        canvas.drawCircle(r, r, r, mpaint);

    }

    /** The r. */
    float r;
    /** The size. */
    int size;


}

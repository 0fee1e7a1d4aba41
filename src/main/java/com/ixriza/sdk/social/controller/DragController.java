/*
 * Makes a view added straight to the window manager draggable and snaps it to the left or right
 * screen edge. setIconView registers this object as the touch listener of chosen child views, and
 * firstshow adds the view to the window, measures the screen and animates it to a side. During a
 * touch the window follows the raw finger delta, and a press shorter than the threshold also
 * counts as a click. Lifting the finger animates the view to the nearer edge through MoveAnimator
 * on a Handler. The position lives in the shared mLayoutParams, which both dragging and the
 * animator update, and each step is reported to the IconCallback.
 */
package com.ixriza.sdk.social.controller;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;

import com.ixriza.sdk.R;
import com.ixriza.sdk.social.component.view.CustomPrepareRecardView;
import com.ixriza.sdk.social.component.view.PrepareScreenShotView;
import com.ixriza.sdk.social.manager.ScreenRecordManager;
import com.ixriza.sdk.social.manager.ScreenShotManager;

/**
 * 添加Window上的View的拖动
 *
 */
public class DragController implements OnTouchListener{
	/**
	 * Milliseconds between ACTION_DOWN and ACTION_UP below which the touch is reported as a click;
	 * a click still ends with the snap to an edge.
	 */
	private static final int TOUCH_TIME_THRESHOLD = 200;
	private static DragController instance = null;
	private IconCallback mListener;
	private View mIconView;
	private long lastTouchDown;
	private boolean shouldStickToWall = true;
	private boolean isBeingDragged = false;
	private WindowManager.LayoutParams mLayoutParams;
	private MoveAnimator mAnimator;
	/**
	 * Raw screen coordinates of the previous touch event, used to turn each ACTION_MOVE into a
	 * relative offset.
	 */
	public float lastXPose;
	public float lastYPose;
	private WindowManager mWindowManager;
	/**
	 * Half the screen width minus half the icon width; goToWall uses it as the midpoint and
	 * doubles it to get the right-edge x.
	 */
	private int mWidth;
	private int tmWidth;
	private final String TAG = "DragController";
	private CustomPrepareRecardView mCustomPrepareRecardView;
	private PrepareScreenShotView mPrepareScreenShotView;
	
	/**
	 * Gets clicks, the position after every move step, every touch event, and removal of the icon.
	 */
	public interface IconCallback{
		void onIconClick(View view, float x, float y);
		void onIconDestroyed();
		void onMove(float x, float y,boolean bool);
		void onTouch();
	}
	
	/**
	 * 设置Icon触发的listener
	 * @param listener
	 */
	public void setIconCallback(IconCallback listener) {
		mListener = listener;
	}
	
	/**
	 * A null context leaves mWindowManager and mAnimator unset, and the show and touch paths use
	 * both, so getInstance needs the main activity registered in GlobalController before its first
	 * call.
	 */
	private DragController(Context context){
		if(context!=null){
			mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			mAnimator=new MoveAnimator();
		}
	}
	
	/**
	 * 设置IconView
	 * @param view 添加到Window上的View
	 * @param dragViewId View 中可触摸拖动的区域
	 */
	public void setIconView(View view,int dragViewId){
		mIconView = view;
		// The id must belong to this view; findViewById gives null otherwise, and
		// setOnTouchListener would then throw.
		View dragView = mIconView.findViewById(dragViewId);
		dragView.setOnTouchListener(this);
	}
	
	/**
	 * 设置iconView
	 * @param view 添加到Window上的View
	 * @param dragRes View 中可触摸拖动区域的id
	 */
	public void setIconView(View view,int[] dragRes){
		mIconView = view;
		// Every listed id becomes a drag handle that shares this listener and the same position
		// state.
		for(int res: dragRes){
			View dragView = mIconView.findViewById(res);
			dragView.setOnTouchListener(this);
		}
	}
	
	/**
	 * 首次显示View
	 * @param isLeft true显示在左边否则显示在右边
	 */
	public void firstshow(boolean isLeft){
		// addToWindow creates mLayoutParams, which the animator started by firstGoToWall moves,
		// and updateSize sets mWidth, which firstGoToWall needs for the right edge.
		addToWindow(mIconView);
		updateSize();
		firstGoToWall(isLeft);
	}
	
	private void addToWindow(View view){
		int LAYOUT_FLAG;
        // A panel window with FLAG_NOT_FOCUSABLE does not take key input focus, so key events keep
        // going to the window underneath.
        LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
        		WindowManager.LayoutParams.WRAP_CONTENT, LAYOUT_FLAG, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // Top-left gravity makes params.x and params.y absolute offsets from the screen's top-left
        // corner, which move and goToWall work with.
        params.gravity=Gravity.TOP | Gravity.LEFT;
        params.x=0;
        params.y=0;
        try{
            // The params are kept even if addView throws; the exception is only printed.
            mLayoutParams=params;
            mWindowManager.addView(view, params);
        }catch(Exception ex){
            ex.printStackTrace();
        }
	}
	
	private void updateSize() {
		DisplayMetrics dm = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// Uses the current screen width. For example, 1920x1080 with an icon measured 120 wide
		// gives tmWidth 1920, mWidth 960-60=900, and a right wall at x=1800.
		tmWidth = screenWidth;
		mWidth = tmWidth/2 - (mIconView.getMeasuredWidth()/2);
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean isConsumed = false;
		float x = event.getRawX();
		float y = event.getRawY();
		
		int action = event.getAction();
		
		if (action == MotionEvent.ACTION_DOWN) {
			// A new touch cancels any running snap animation and re-reads the display metrics, so
			// a change in screen width since the last touch is picked up.
			lastTouchDown = System.currentTimeMillis();
			mAnimator.stop();
			updateSize();
			isBeingDragged = true;
		} else if (action == MotionEvent.ACTION_UP) {
			// Example: down at t=1000 and up at t=1150 gives 150 ms, which is under 200, so
			// onIconClick fires before the snap.
			if (System.currentTimeMillis() - lastTouchDown < TOUCH_TIME_THRESHOLD) {
				if (mListener != null) {
					mListener.onIconClick(mIconView, x, y);
				}
			}
			isBeingDragged = false;
			// onTouch always returns false, so the touched view's own onTouchEvent also receives
			// each event.
			isConsumed = false;
			goToWall();
		}else if(action==MotionEvent.ACTION_MOVE){
			if (isBeingDragged) {
				// The offset is measured from the previous event, not from the press point;
				// lastXPose is updated at the end of every event, including ACTION_DOWN, so the
				// first move is relative to where the finger landed.
				float tx = x - lastXPose;
				float ty = y - lastYPose;
				
				move(tx,ty);
			}
		}
		if (mListener != null) {
			mListener.onTouch();
		}
		lastXPose = x;
		lastYPose = y;
		return isConsumed;
	}
	
	private void goToWall() {
		if (shouldStickToWall) {
			float middle = mWidth;
			float destinationX;
			// Example with mWidth 900: x=850 snaps to 0 and x=950 snaps to 1800, while y keeps its
			// current value.
			if (this.mLayoutParams.x <=  middle) {
				destinationX = 0;
			} else {
				destinationX = mWidth*2;
			}
			mAnimator.start(destinationX, mLayoutParams.y,false);
		}
	}
	
	/**
	 * 首次显示时移动到左边或右边
	 * @param isLeft
	 */
	public void firstGoToWall(boolean isLeft) {
		float destinationX;
		float destinationY;
		if (isLeft) {
			destinationX = 0;
		} else {
			destinationX = mWidth*2;
		}
		// The first display always goes to the top edge, y=0.
		destinationY = 0;
		mAnimator.start(destinationX, destinationY,true);
	}
	
	private class MoveAnimator implements Runnable{
		private Handler handler = new Handler();
		private float destinationX;
		private float destinationY;
		private long startingTime;
		private boolean needShowDialog;

		private void start(float x, float y,boolean needShowDialog) {
			this.destinationX=x;
			this.destinationY=y;
			this.needShowDialog = needShowDialog;
			startingTime=System.currentTimeMillis();
			handler.post(this);
		}
		
		@Override
		public void run() {
			// The animation stops once the view is no longer attached to a window, so a removed
			// icon is not updated.
			if (mIconView!=null&&mIconView.getParent()!=null) {
				// Each frame moves the view by the elapsed fraction of the distance that remains.
				// Example: at 200 ms progress is 0.5, so a view 800 px away moves 400 px; from 400
				// ms on progress is 1 and the view lands exactly on the destination.
				float progress=Math.min(1,
						(System.currentTimeMillis()-startingTime)/400f); //处理比例
				float deltaX=(destinationX-mLayoutParams.x)*progress;	//x轴变化量
				float deltaY=(destinationY-mLayoutParams.y)*progress; //y轴变化量
				move(deltaX, deltaY);
				if (progress<1) {
					handler.post(this);
				}
			}
		}
		
		private void stop(){
			// Drops any queued frames so a new drag does not compete with a running animation.
			handler.removeCallbacks(this);
		}
	}
	
	private void move(float deltaX, float deltaY) {
		// The LayoutParams coordinates are ints, so the compound assignment truncates the float
		// delta on each step.
		mLayoutParams.x += deltaX;				//实际x轴变化量
		mLayoutParams.y += deltaY;				//实际y轴变化量
		Log.i(TAG, "x的值为:"+deltaX+";y的值为:"+deltaY);
		mWindowManager.updateViewLayout(mIconView, mLayoutParams);	//更新View位置
		if (mListener != null) {
			mListener.onMove(mLayoutParams.x, mLayoutParams.y,false);
		}
	}

	public void destroy() {
		if (mIconView != null){
			// removeViewImmediate detaches the view right away rather than deferring the removal.
			mWindowManager.removeViewImmediate(mIconView);
		}
		if (mListener != null){
			mListener.onIconDestroyed();
		}
	}
	
	/**
	 * 获取拖动类单例
	 * @return
	 */
	public static DragController getInstance() {
		if (instance == null)
			instance = new DragController(GlobalController.getInstance().getGameMainActivity());
		return instance;
	}
	
	/**
	 * 显示录屏按钮View
	 * @param context
	 * @param orientation 屏幕方向，横屏竖屏
	 * @param type 传给View的类型标识
	 */
	public void skipToCustomPrepareRecardView(Context context, int orientation, String type) {
		GlobalController.getInstance().removeAllSdkActivity();
		// The view is created once and reused on later calls until onRelease clears it.
		if(mCustomPrepareRecardView == null)
			mCustomPrepareRecardView = new CustomPrepareRecardView(GlobalController.getInstance().getGameMainActivity());
		mCustomPrepareRecardView.setBoardType(orientation);
		mCustomPrepareRecardView.setType(type);
		// Three drag handles are registered, and dragging any of them moves the whole view.
		setIconView(mCustomPrepareRecardView, new int[]{R.id.moveiv, R.id.moveiv_recarding, R.id.moveiv_share});
		// The view always starts at the left edge.
		firstshow(true);
		mCustomPrepareRecardView.reset();
		ScreenRecordManager.getInstance().setRecarding(true);
	}

	/**
	 * 显示截屏按钮View
	 * @param context
	 * @param orientation 屏幕方向，横屏竖屏
	 * @param topicId 传给View的类型标识
	 */
	public void skipToPrepareScreenShotView(Context context, int orientation, String topicId){
		GlobalController.getInstance().removeAllSdkActivity();
		if(mPrepareScreenShotView == null)
			mPrepareScreenShotView = new PrepareScreenShotView(GlobalController.getInstance().getGameMainActivity());
		mPrepareScreenShotView.setBoardType(orientation);
		mPrepareScreenShotView.setType(topicId);
		setIconView(mPrepareScreenShotView, R.id.moveiv);
		firstshow(true);
		mPrepareScreenShotView.reset();
		ScreenShotManager.getInstance().setScreenShoting(true);
	}
	
	public void onRelease(){
		// Clearing instance makes the next getInstance build a new controller and window manager;
		// no view is removed from the window here, which only destroy does.
		instance = null;
		mCustomPrepareRecardView = null;
		mPrepareScreenShotView = null;
	}
}

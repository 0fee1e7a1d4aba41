/*
 * A floating overlay with a screenshot button, a close button and a three-step tooltip whose
 * current step is stored in shared preferences under "screenshot_tipindex". onClick branches on
 * the tapped view. Close destroys the drag overlay and opens the post-sending screen. The
 * screenshot button asks ScreenShotManager for a capture, and when the capture completes it opens
 * ScreenShotPicActivity with both board values. A tap on the tip area advances the stored step.
 * The child fields are assigned in onCreateView, so reset and onClick need it to have run first.
 */
package com.ixriza.sdk.social.component.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.social.base.BaseFloatingView;
import com.ixriza.sdk.social.component.activity.community.ScreenShotPicActivity;
import com.ixriza.sdk.social.controller.ActivitySkipController;
import com.ixriza.sdk.social.controller.DragController;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.main.callback.OnScreenShotListener;
import com.ixriza.sdk.social.manager.ScreenShotManager;
import com.ixriza.sdk.social.util.SPUtil;
import com.ixriza.sdk.support.main.IxriZaSupport;

public class PrepareScreenShotView extends BaseFloatingView{

	private int boardType;
	private ImageView screenshot_iv;
	private ImageView close_iv;
	private View tipIv1;
	private View tipIv2;
	private View tipIv3;
	private View tiparea;
	private TextView tipOKTv;
	private TextView tipContentTV;
	private String type;
	/**
	 * type travels as the "board_type" string extra and to skipToSendPostActivity, alongside the
	 * separate int boardType.
	 */
	public void setType(String type) {
		this.type=type;
	}

	public int getBoardType() {
		return boardType;
	}

	public void setBoardType(int boardType) {
		this.boardType = boardType;
	}

	public PrepareScreenShotView(Context context) {
		super(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater) {
		View view = inflate(mContext, R.layout.ixriza_view_prepare_screenshot, null);

		tiparea = view.findViewById(R.id.tiparea);
		tipIv1 = view.findViewById(R.id.tiparrow1);
		tipIv2 = view.findViewById(R.id.tiparrow2);
		tipIv3 = view.findViewById(R.id.tiparrow3);

		tipContentTV = (TextView) view.findViewById(R.id.tipcontent);
		tipOKTv = (TextView) view.findViewById(R.id.tipok);
		tipOKTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tiparea.setOnClickListener(this);

		screenshot_iv = (ImageView) view.findViewById(R.id.screenshot_iv);
		close_iv = (ImageView) view.findViewById(R.id.close_iv);
		close_iv.setOnClickListener(this);
		screenshot_iv.setOnClickListener(this);

		return view;
	}

	public void reset(){
		// The button is disabled while a capture is pending, so reset makes it usable again and
		// redraws the tooltip from the stored step.
		screenshot_iv.setEnabled(true);
		updatetipStatus();
	}

	private void updatetipStatus(){
		int index = SPUtil.getIntFromSP(GlobalController.getInstance().getGameMainActivity(), "screenshot_tipindex");
		// Steps 0, 1 and 2 each show one arrow with its own text and button label. Any other
		// value, such as 3 after the third tap on the tip area, hides the whole tip area.
		switch (index){
		case 0:
			tipIv1.setVisibility(View.VISIBLE);
			tipIv2.setVisibility(View.INVISIBLE);
			tipIv3.setVisibility(View.INVISIBLE);
			tipOKTv.setText(mContext.getResources().getString(R.string.sdk_record_next_tooltip));
			tipContentTV.setText(mContext.getResources().getString(R.string.sdk_screenshot_tooltip));
			break;
		case 1:
			tipIv1.setVisibility(View.INVISIBLE);
			tipIv2.setVisibility(View.VISIBLE);
			tipIv3.setVisibility(View.INVISIBLE);
			tipOKTv.setText(mContext.getResources().getString(R.string.sdk_record_next_tooltip));
			tipContentTV.setText(mContext.getResources().getString(R.string.sdk_screenshot_cancel_tooltip));
			break;
		case 2:
			tipIv1.setVisibility(View.INVISIBLE);
			tipIv2.setVisibility(View.INVISIBLE);
			tipIv3.setVisibility(View.VISIBLE);
			tipOKTv.setText(mContext.getResources().getString(R.string.sdk_record_got_it_button));
			tipContentTV.setText(mContext.getResources().getString(R.string.sdk_record_drag_tooltip));
			break;
		default:
			tiparea.setVisibility(View.GONE);
			break;
		}

	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == close_iv.getId()){
			// Ends the screenshot session by destroying the drag overlay and clearing the
			// screenshot flag before jumping to the send screen with boardType and type.
			DragController.getInstance().destroy();
			ScreenShotManager.getInstance().setScreenShoting(false);

			// 调转到发帖页
			GlobalController.getInstance().getTempPost().setPostStatus(1);
			ActivitySkipController.skipToSendPostActivity(GlobalController.getInstance().getGameMainActivity(), boardType, true, type);
		}
		else if(v.getId() == screenshot_iv.getId()){
			//截图点击
			IxriZaSupport.logEvent("SreenshotStart", null);
			// The enabled state keeps a second capture from starting while one is pending. The
			// button is disabled right after the request and re-enabled in the completion
			// callback.
			if(v.isEnabled()){

				ScreenShotManager.getInstance().screenShot(new OnScreenShotListener() {
					@Override
					public void onScreenShotCompleted(String imgPath) {
						// On completion, clears the screenshot flag, removes the drag overlay and
						// updates the shared temporary post through GlobalController. It then
						// starts the picture activity from the game activity.
						ScreenShotManager.getInstance().setScreenShoting(false);
						v.setEnabled(true);
						DragController.getInstance().destroy();
						GlobalController.getInstance().setOperatePhoto(true);	//已操作图片
						GlobalController.getInstance().getTempPost().setImageSource(1);
						GlobalController.getInstance().getTempPost().setPostStatus(2);
						Intent intent = new Intent(mContext, ScreenShotPicActivity.class);
						intent.putExtra("boardtype", boardType);
						intent.putExtra("board_type", type);
						GlobalController.getInstance().getGameMainActivity().startActivity(intent);
						GlobalController.getInstance().getGameMainActivity().overridePendingTransition(R.anim.ixriza_alpha_in, 0);
					}
				});
				v.setEnabled(false);
			}
		}
		else if(v.getId() == tiparea.getId()){
			// 改变状态
			int index = SPUtil.getIntFromSP(GlobalController.getInstance().getGameMainActivity(), "screenshot_tipindex");
			// Each tap raises the stored step by one, so three taps starting from step 0 reach 3,
			// which hides the tip area.
			index ++;
			SPUtil.putIntToSP(GlobalController.getInstance().getGameMainActivity(), "screenshot_tipindex", index);
			updatetipStatus();
		}
	}
}

/*
 * Shows one community post by handing layout binding to a PostModel, and logs a detail preview
 * once a post has stayed bound for PREVIEW_TIME milliseconds. refresh stores the post, restarts
 * the delayed runnable and drives the model's handlers. Detaching from the window cancels the
 * pending runnable.
 */
package com.ixriza.sdk.social.component.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.ixriza.sdk.R;
import com.ixriza.sdk.social.component.adapter.model.PostModel;
import com.ixriza.sdk.social.manager.EventManager;
import com.ixriza.sdk.social.model.Post;

public class PostItemView extends FrameLayout {
	private static final int PREVIEW_TIME = 3000;
	private Post mPost;

	private PostModel postModel;
	private String source;
	private boolean partrefresh = false;

	private Handler mHandler = new Handler();
	/**
	 * Reads mPost and source when it runs, not when posted, so it logs the post bound 3000 ms
	 * after the last refresh; it skips logging when source is null or empty.
	 */
	private Runnable logPostDetailPreviewRunnable = new Runnable() {

		@Override
		public void run() {
			if(mPost != null && !TextUtils.isEmpty(source)) {
				EventManager.getInstance().logPostDetailPreview(mPost.getId(), source);
			}
		}
	};

	public PostItemView(Context context) {
		super(context);
		setContentView();
	}



	public void setSource(String source){
		this.source = source;
		if(postModel != null){
			// The model was built with the source known at construction, which is still null, so a
			// later value must be pushed into it here.
			postModel.setSource(source);
		}
	}

	private void setContentView() {
		final Context context = getContext();
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.ixriza_list_item_community, this, true);
		postModel = new PostModel(context, this, source);
	}


	public void setPartrefresh(boolean partrefresh){
		this.partrefresh = partrefresh;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeCallbacks(logPostDetailPreviewRunnable);
	}

	public void refresh(Post _post) {
		mPost = _post;
		mHandler.removeCallbacks(logPostDetailPreviewRunnable);
		mHandler.postDelayed(logPostDetailPreviewRunnable, PREVIEW_TIME);

		postModel.initData(mPost);
		postModel.initlistener();
		// With partrefresh set, only the bottom area is redrawn and the avatar, image and text
		// handlers are skipped.
		if(!partrefresh){
			postModel.handleAvatarArea(mPost);
			postModel.handleImageArea(mPost);
			postModel.handleContentText(mPost);
		}
		postModel.handleButtomArea(mPost);
	}
}

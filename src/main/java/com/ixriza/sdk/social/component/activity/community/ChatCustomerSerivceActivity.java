/*
 * Shows one customer-support conversation, chosen by the "supportid" extra, and lets the user
 * reply with text and an optional picked image. Cached messages appear at once, then page 0 is
 * requested. Later pages load when the list asks for more, and every page is merged into
 * mCurrentDatas and re-sorted oldest first. After the first load, the bottom bar switches to
 * reply, resolved or evaluated state, no sooner than MIN_LOADING_TIME after loading began. Replies
 * are posted through ReplyHandler, which appends the echoed message and resets the input.
 */
package com.ixriza.sdk.social.component.activity.community;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixriza.sdk.R;
import com.ixriza.sdk.common.utils.ToastUtil;
import com.ixriza.sdk.common.utils.UploadUtils;
import com.ixriza.sdk.social.base.BaseCommunityActivity;
import com.ixriza.sdk.social.component.adapter.ChatListAdapter;
import com.ixriza.sdk.social.component.view.ChatListView;
import com.ixriza.sdk.social.component.view.CustomServiceBottomView;
import com.ixriza.sdk.social.component.view.EvaluationItemView;
import com.ixriza.sdk.social.constants.CfgConstants;
import com.ixriza.sdk.social.constants.HttpConstants;
import com.ixriza.sdk.social.http.ApiResponseHandler;
import com.ixriza.sdk.social.manager.CommunityManager;
import com.ixriza.sdk.social.manager.SessionCacheManger;
import com.ixriza.sdk.social.model.CSPost;
import com.ixriza.sdk.social.model.CSSession;
import com.ixriza.sdk.social.model.CSSessionWrapper;
import com.ixriza.sdk.social.util.ImageUtil;
import com.ixriza.sdk.social.util.TelephoneUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChatCustomerSerivceActivity extends BaseCommunityActivity implements AbsListView.OnScrollListener, CustomServiceBottomView.OnImageDeleteListener,
		CustomServiceBottomView.OnReplyClickListener, ChatListView.OnLoadMoreListener {

	/**
	 * Minimum time, in milliseconds, the first-load spinner stays up.
	 */
	private static final int MIN_LOADING_TIME = 1000;

	/**
	 * Defaults to 0 when the extra is absent.
	 */
	private int supportId;
	private ImageView backIv;
	private ChatListView chatLv;
	private ChatListAdapter adapter;
	private CustomServiceBottomView mCustomServiceBottomView;
	/**
	 * Name of the saved picked image under getFilesDir; null means no image is attached. It is
	 * cleared by onDelete and by a successful reply.
	 */
	private String filename;

	/**
	 * Set from the server's page index on each success, so onLoadMore asks for the page after the
	 * last one returned.
	 */
	private int mCurrentPageIndex = 0;
	private CSPost mCurrentSupportInfo;
	private ProgressBar loadingPb;
	/**
	 * Stays null until a page-0 response carries messages; it then accumulates every page.
	 */
	private List<CSSession> mCurrentDatas;
	/**
	 * Used only to delay controllBottomViews until the minimum loading time has passed.
	 */
	private Handler handler = new Handler();
	private long loadStartTimeStamp;

	@Override
	protected int setViewResId() {
		return R.layout.ixriza_activity_chat_customservice;
	}

	@Override
	protected void initIntent() {
		supportId = getIntent().getIntExtra("supportid", 0);
	}

	@Override
	protected void initView() {
		setContentViewForLoading(findViewById(R.id.loading_content));
		mCustomServiceBottomView = (CustomServiceBottomView) findViewById(R.id.cs_parent);
		loadingPb = (ProgressBar) findViewById(R.id.loading_pb);
		backIv = (ImageView) findViewById(R.id.back);
		chatLv = (ChatListView) findViewById(R.id.chat_lv);
		adapter = new ChatListAdapter(this, null);
		chatLv.setAdapter(adapter);
	}

	@Override
	protected void initListener() {
		backIv.setOnClickListener(this);
		chatLv.setOnCuntomScrollListener(this);
		mCustomServiceBottomView.setOnImageDeleteListener(this);
		mCustomServiceBottomView.setOnReplyClickListener(this);
		chatLv.setOnLoadMoreListener(this);
		mCustomServiceBottomView.setOneTimeEnterAnimationListener(new OneTimeAnimationListener());
	}

	@Override
	protected void initData() {
		initCache();
		// Taken just before the first request; controllBottomViews is delayed relative to it.
		loadStartTimeStamp = System.currentTimeMillis();
		loadDatas(mCurrentPageIndex, true);
	}

	private void initCache() {
		List<CSSession> csList = SessionCacheManger.getInstance().getCsSessionsCache(supportId);
		if (csList != null && !csList.isEmpty()) {
			// Collections.sort is stable, so reversing first changes only the order of messages
			// with equal creation times.
			Collections.reverse(csList);
			adapter.notifyDataSetChanged(sortListByTime(csList));
			// Last row is count plus headers minus one; 10 messages with 1 header gives position
			// 10.
			chatLv.setSelection(adapter.getCount() + chatLv.getHeaderViewsCount() - 1);
		}
	}

	private void loadDatas(int pageIndex, final boolean isRefresh) {
		CommunityManager.getCSSessionList(this, supportId, pageIndex, new ApiResponseHandler() {
			@Override
			protected void onRealSuccess(String jsonString) {
				CSSessionWrapper csSessionWrapper = new Gson().fromJson(jsonString, new TypeToken<CSSessionWrapper>() {
				}.getType());
				mCurrentPageIndex = csSessionWrapper.getPageIndex();
				boolean isEnd = csSessionWrapper.isEnd();
				mCurrentSupportInfo = csSessionWrapper.getSupport();
				List<CSSession> msgsList = csSessionWrapper.getMsgs();
		
				if (msgsList != null && !msgsList.isEmpty()) {
					// Page 0 restarts the accumulated list and replaces the cache; later pages are
					// never cached.
					if (mCurrentPageIndex == 0) {
						if (mCurrentDatas != null) {
							mCurrentDatas.clear();
						} else {
							mCurrentDatas = new ArrayList<CSSession>();
						}
						SessionCacheManger.getInstance().setCsSessionsCache(supportId, msgsList);
					}
					// Each page is appended and the whole list re-sorted, so the display order
					// doesn't depend on which page arrived when.
					Collections.reverse(msgsList);
					mCurrentDatas.addAll(msgsList);
					mCurrentDatas = sortListByTime(mCurrentDatas);
					adapter.notifyDataSetChanged(mCurrentDatas);
					// Head state 2 marks the server's last page, 1 means more can be loaded.
					if (isEnd) {
						chatLv.setHeadState(2);
					} else {
						chatLv.setHeadState(1);
					}
				}

				if (isRefresh) {
					// keep the loading indicator visible for at least MIN_LOADING_TIME
					long between = System.currentTimeMillis() - loadStartTimeStamp;
					// E.g. a reply after 300 ms delays the bar update by 700 ms; a reply after
					// 1500 ms updates it at once.
					if (between > MIN_LOADING_TIME) {
						controllBottomViews();
					} else {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								controllBottomViews();
							}
						}, MIN_LOADING_TIME - between);
					}
				}

			}

			@Override
			public void onStart() {
				super.onStart();
				// Only the initial load shows the spinner; load-more requests run silently.
				if (isRefresh) {
					loadingPb.setVisibility(View.VISIBLE);
				}
			}

			@Override
			protected void onRequestFailure(Throwable throwable, String errorCode, String errorMsg) {
				super.onRequestFailure(throwable, errorCode, errorMsg);
				// A failure only hides the spinner; the bottom bar keeps its previous state.
				if (loadingPb.getVisibility() == View.VISIBLE) {
					loadingPb.setVisibility(View.GONE);
				}
			}
		});
	}

	private void controllBottomViews() {
		// Without support info from a successful first load, only the spinner is hidden.
		if (mCurrentSupportInfo != null) {
			if (mCurrentSupportInfo.getState() == CSPost.STATE_RESOLVED) {
				mCustomServiceBottomView.setState(CustomServiceBottomView.STATE_RESOLVE);
			} else if (mCurrentSupportInfo.getState() == CSPost.STATE_EVALUATED) {
				EvaluationItemView.EvaluationItem evaluationItem = null;
				// An evaluate result matching no case leaves evaluationItem null when it is passed
				// to setState.
				switch (mCurrentSupportInfo.getEvaluateResult()) {
					case CSPost.RESULT_EVALUATE_GOOD:
						evaluationItem = EvaluationItemView.EvaluationItem.create(R.drawable.ixriza_selector_evaluation_good, R.string.sdk_good_button,
								R.drawable.ixriza_evaluation_bg_right, CSPost.RESULT_EVALUATE_GOOD);
						break;
					case CSPost.RESULT_EVALUATE_NOTBAD:
						evaluationItem = EvaluationItemView.EvaluationItem.create(R.drawable.ixriza_selector_evaluation_notbad, R.string.sdk_notbad_button,
								R.drawable.ixriza_evaluation_bg_mid, CSPost.RESULT_EVALUATE_NOTBAD);
						break;
					case CSPost.RESULT_EVALUATE_BAD:
						evaluationItem = EvaluationItemView.EvaluationItem.create(R.drawable.ixriza_selector_evaluation_bad, R.string.sdk_bad_button,
								R.drawable.ixriza_evaluation_bg_left, CSPost.RESULT_EVALUATE_BAD);
						break;
				}
				mCustomServiceBottomView.setState(CustomServiceBottomView.STATE_EVALUATION_SUCCESS, evaluationItem);
			} else {
				// Any state other than resolved or evaluated allows replying.
				mCustomServiceBottomView.setState(CustomServiceBottomView.STATE_CAN_REPLY);
			}
		}

		if (loadingPb.getVisibility() == View.VISIBLE) {
			loadingPb.setVisibility(View.GONE);
		}
	}

	public void uploadImage(final String replycontent) {
		// Called only from onReply when filename is set, so the path names the saved picked image.
		File file = new File(getFilesDir().toString() + File.separator + filename);
		UploadUtils.getInstance().upload(file, HttpConstants.SUPPORT_UPLOAD_IMAGE, new UploadUtils.UploadFileHandler() {
			@Override
			public void onStart() {
				mCustomServiceBottomView.start();
			}

			@Override
			public void onUploadSuccess(String imageName) {
				// The uploaded image's server name goes with the text in a single reply.
				CommunityManager.csreply(ChatCustomerSerivceActivity.this, supportId, replycontent, imageName, new ReplyHandler().setToast(true));
			}

			@Override
			public void onUploadFailed(Exception e) {
				// A failed upload ends the progress here, because ReplyHandler, which would
				// otherwise stop it, is never created.
				mCustomServiceBottomView.stop();
				ToastUtil.showToastShort(mContext, R.string.sdk_server_error_tooltip);
			}

			@Override
			public void onFinish() {

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the image pick. The picture is scaled for upload, saved so filename
		// can find it later, and previewed in the bottom bar.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				Uri imageUri = data.getData();
				Bitmap photo = ImageUtil.generateUploadBitmap(this, imageUri);
				filename = ImageUtil.saveBitmap(this, photo);
				mCustomServiceBottomView.onActivityResult(photo);
			}
		}

	}

	private List<CSSession> sortListByTime(List<CSSession> list) {
		Collections.sort(list, new TimeComparator());
		return list;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		TelephoneUtil.closeInput(view);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onDelete() {
		filename = null;
	}

	@Override
	public void onReply(String replycontent) {
		// Text is required even when an image is attached, and it is also capped at LIMIT_WORDS
		// characters.
		if (replycontent.equals("")) {
			ToastUtil.showToastShort(this, R.string.sdk_post_content_not_empty_message);
		} else if (replycontent.length() > CfgConstants.LIMIT_WORDS) {
			ToastUtil.showToastShort(mContext, R.string.sdk_post_content_out_of_range_message);
		} else {
			if (filename != null) {
				uploadImage(replycontent);
			} else {
				CommunityManager.csreply(ChatCustomerSerivceActivity.this, supportId, replycontent, null, new ReplyHandler().setToast(true));
			}
		}
	}

	@Override
	public void onLoadMore(AbsListView view) {
		// Asks for the page after the last one returned, without spinner or bottom-bar update.
		loadDatas(mCurrentPageIndex + 1, false);
	}

	private class TimeComparator implements Comparator<CSSession> {
		@Override
		public int compare(CSSession lhs, CSSession rhs) {
			// Ascending by creation time; equal times compare as 0, which keeps their existing
			// order.
			return lhs.getCreatedTime() > rhs.getCreatedTime() ? 1 : (lhs.getCreatedTime() < rhs.getCreatedTime() ? -1 : 0);
		}
	}

	private class OneTimeAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
			// Scrolls to the last message as the bottom bar animates in; onAnimationEnd removes
			// the listener, so this happens once.
			chatLv.smoothScrollToPosition(adapter.getCount() + chatLv.getHeaderViewsCount() - 1);
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			mCustomServiceBottomView.setOneTimeEnterAnimationListener(null);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	}

	private class ReplyHandler extends ApiResponseHandler {

		@Override
		protected void onRealSuccess(String jsonString) {
			// Drops the attached image so the next reply is text-only unless a new one is picked.
			filename = null;
			mCustomServiceBottomView.reset();
			CSSession csSession = CSSession.parseCSSession(jsonString);
			adapter.addData(csSession);
			// Broadcasts this action to any registered receivers that the conversation has
			// changed.
			mContext.sendBroadcast(new Intent("com.ixriza.sdk.social.action.operation"));
			mCustomServiceBottomView.setState(CustomServiceBottomView.STATE_CAN_REPLY);
			chatLv.setSelection(adapter.getCount() + chatLv.getHeaderViewsCount() - 1);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// Stops the progress on both success and failure, since onFinish follows either.
			mCustomServiceBottomView.stop();
		}

		@Override
		public void onStart() {
			mCustomServiceBottomView.start();
		}
	}
}

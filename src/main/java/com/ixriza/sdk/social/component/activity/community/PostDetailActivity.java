/*
 * Shows a single post with its paged reply list and lets the user reply to it, report it or copy
 * its text. initIntent reads either a post id, which initData resolves through
 * GetPostDetailHandler, or a ready Post object; both paths end in initPostData and then
 * getReplyList. REPLY_STATE tells GetPostReplyListHandler whether a response replaces the list
 * behind the loading screen or appends a page asked for by load-more. mPageIndex, mIsEnd and
 * mSnapId carry the paging state between requests. PostDetailModel owns the views and the
 * keyboard, and goBack hands updated counts back to the caller.
 */
package com.ixriza.sdk.social.component.activity.community;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.common.utils.ToastUtil;
import com.ixriza.sdk.social.base.BaseCommunityActivity;
import com.ixriza.sdk.social.component.adapter.PostReplyListAdapter;
import com.ixriza.sdk.social.component.dialog.community.PostHandleDialog;
import com.ixriza.sdk.social.component.view.WTListView;
import com.ixriza.sdk.social.constants.CfgConstants;
import com.ixriza.sdk.social.controller.AuthController;
import com.ixriza.sdk.social.controller.DialogSkipController;
import com.ixriza.sdk.social.http.ApiResponseHandler;
import com.ixriza.sdk.social.http.servicehandler.GsonDataHandler;
import com.ixriza.sdk.social.http.servicehandler.PostReplyListHandler;
import com.ixriza.sdk.social.manager.CommunityManager;
import com.ixriza.sdk.social.model.Post;
import com.ixriza.sdk.social.model.Reply;
import com.ixriza.sdk.social.model.viewmodel.PostDetailModel;
import com.ixriza.sdk.social.util.GsonUtil;
import com.ixriza.sdk.social.util.TelephoneUtil;

import java.util.List;

public class PostDetailActivity extends BaseCommunityActivity implements View.OnClickListener, View.OnLongClickListener,
        AbsListView.OnScrollListener, WTListView.OnLoadMoreListener {

    /**
     * A non-zero id means the post must be fetched from the server; 0 means the post extra is used
     * as is.
     */
    private long postid;

    private int mPageIndex;
    private boolean mIsEnd;
    private String mSnapId;
    /**
     * The post being displayed; reply, report, paging and goBack all read it, so initPostData must
     * set it before they run.
     */
    private Post mPost;
    private String source;

    private PostDetailModel model;

    private PostReplyListAdapter<Reply> adapter;
    /**
     * Post passed in the intent, used only when postid is 0.
     */
    private Post post;

    /**
     * Holds GET_LIST for a first or reloaded list, and REQUEST_MORE while further pages load.
     */
    private int REPLY_STATE = 0;

    private static final int GET_LIST = 0;
    private static final int REQUEST_MORE = 1;
    //是否需要弹出输入框
    private boolean showKeyboard;

    /**
     * Id of the reply being answered, or 0 when the reply targets the post itself. It is sent with
     * replyPost and reset to 0 after a successful send.
     */
    private long replyId = 0;

    @Override
    protected int setViewResId() {
        return R.layout.ixriza_activity_postdetail;
    }

    @Override
    protected void initIntent() {
        postid = getIntent().getLongExtra("post_id_key", 0);
        post = (Post) getIntent().getSerializableExtra("post_key");
        showKeyboard = getIntent().getBooleanExtra("showkeyboard", false);
        source = getIntent().getStringExtra("post_source");
    }

    @Override
    @SuppressLint("InflateParams")
    protected void initView() {
        model = new PostDetailModel(this, getContentView(), source);
        adapter = new PostReplyListAdapter<>(mContext, null);
        model.setListAdapter(adapter);
        setContentViewForLoading(model.getPostdetailmainView());
    }

    @Override
    protected void initListener() {
        model.initListener(this);
        // Tapping a reply opens the keyboard and sets the hint to "@" followed by that reply's
        // nickname, so the next send targets that reply.
        adapter.setOnReplyClickListener(new PostReplyListAdapter.OnReplyClickListener() {
            @Override
            public void onclick(Reply reply) {
                model.showKeyboard();
                String hint = "@" + reply.getNickname();
                model.setReplyETHint(hint);
                replyId = reply.getId();
            }
        });
    }

    @Override
    protected void initData() {
        // Both branches reach the reply list, but the id branch waits for the post detail response
        // first.
        if (postid != 0) {
            getPostDataFromServer(postid);
        } else {
            REPLY_STATE = GET_LIST;
            initPostData(post);
            getReplyList();
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.back) { // 回退按钮
            model.hideKeyboard();
            goBack();

        } else if (v.getId() == R.id.sendreply) { // 回复按钮
            // 游客身份不能回复此类帖子
            if ((mPost.getBoardType() != 10) || AuthController.getInstance().isHaveSessionId()) {
                String replycontent = model.getReplyContent();
                // Empty text, and text longer than CfgConstants.LIMIT_WORDS characters, are
                // rejected with a toast before any request is made.
                if (replycontent.equals("")) {
                    ToastUtil.showToastShort(this,R.string.sdk_post_content_not_empty_message);
                } else if (replycontent.length() > CfgConstants.LIMIT_WORDS) {
                    ToastUtil.showToastShort(mContext,R.string.sdk_post_content_out_of_range_message);
                } else {
                    reply();
                }
            }

        } else if (v.getId() == R.id.commentarea) {
            model.showKeyboard();

        } else if (v.getId() == R.id.more_iv) {
            String[] arr = getResources().getStringArray(R.array.ixriza_normal_post_handle);
            DialogSkipController.getInstance().skipToPostHandleDialog(PostDetailActivity.this, arr, new PostHandleDialog.OnItemClickListener() {
                @Override
                public void onItemClick(String label,int position) {
                    // Position 0 of the menu reports the post and position 1 copies its text;
                    // other positions do nothing.
                    switch (position) {
                        case 0:
                            reportPost();
                            break;
                        case 1:
                            paste(model.getTextContent());
                            break;
                    }
                }
            });
        }
    }

    @Override
    public boolean onLongClick(View v) {
        boolean back = false;
        if (v.getId() == R.id.mainarea) {
            paste(model.getTextContent());
            // Returning true consumes the long press on the main area so no click follows; other
            // views return false.
            back = true;
        }
        return back;
    }

    @Override
    public void onLoadMore(AbsListView view) {
        requestLoadMore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        model.hideKeyboard();//滚动的时候最好隐藏输入键盘
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    // 回复帖子
    private void reply() {
        
        CommunityManager.replyPost(this, mPost.getId(), replyId, model.getReplyContent(),
                new ApiResponseHandler() {

                    @Override
                    protected void onRealSuccess(String jsonString) {
                        // The new reply is parsed from the response and shown at the top, and the
                        // comment count is raised by one locally rather than fetched again.
                        Reply reply = GsonUtil.pareModel(Reply.class, jsonString);
                        mPost.setCommentCount(mPost.getCommentCount() + 1);
                        model.cleanReplyContent();
                        replyId = 0;
                        model.refreshViewByData(mPost);
                        locate(reply);
                        TelephoneUtil.closeInput(getWindow().getDecorView());
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The button is put into its sending state on start and stopped on finish,
                        // whatever the outcome.
                        model.startRelpyButton();
                    }

                    @Override
                    protected void onRequestFinish() {
                        super.onRequestFinish();
                        model.stopReplyButton();
                    }

                }.setToast(true)
        );
    }

    // 举报帖子
    public void reportPost() {
        // The null argument is passed unchanged to CommunityManager.reportPost.
        CommunityManager.reportPost(this, mPost.getId(), null, new ApiResponseHandler() {
                    @Override
                    protected void onRealSuccess(String jsonString) {
                        ToastUtil.showToastShort(PostDetailActivity.this,R.string.sdk_reported_successfully_message);
                    }
                    @Override
                    protected void onRequestFinish() {
                        // Runs on success and failure alike, so the menu dialog always closes.
                        DialogSkipController.getInstance().dismissCurrentDialog();
                        //这里要调用dissmiss
                    }
                }.setToast(true)
        );
    }

    private void requestLoadMore() {
        // Marks the request as a page append so the handler keeps the existing rows.
        REPLY_STATE = REQUEST_MORE;
        CommunityManager.getPostCommentList(this, mPost.getId(),
                mPageIndex, mSnapId, new GetPostReplyListHandler());
    }

    /**
     * 请求服务器获取帖子详情
     */
    private void getPostDataFromServer(long postid) {
        // Set before the detail request so the reply list it triggers shows the loading screen and
        // replaces the list.
        REPLY_STATE = GET_LIST;
        onLoadStart();
        CommunityManager.getPostDetail(this, postid, new GetPostDetailHandler());
    }

    // 请求服务器信息
    private class GetPostDetailHandler extends GsonDataHandler<Post> {

        @Override
        protected void onRealSuccess(Post post) {
            initPostData(post);
            getReplyList();
        }

        @Override
        protected void onNetWorkError() {
            onLoadNetWorkError();
        }

        @Override
        protected void onNotNetWorkError(String errorCode) {
            // A post that no longer exists shows the empty view, which onCreateLoadEmptyView
            // renders as a failure view with a not-exist message; other codes show the generic
            // failure view.
            if (errorCode.equals("BUSINESS_POST_NOT_EXIST")) {
                onLoadEmpty();
            } else {
                onLoadFailed();
            }
        }

    }

    // 获得帖子信息
    public void initPostData(Post post) {
        // A null post leaves the previous mPost and views unchanged, but the more icon is still
        // shown.
        if (post != null) {
            mPost = post;
            model.refreshViewByData(post);
        }
        model.showMoreIcon();
    }

    // 获得评论数据
    public void getReplyList() {
        // Always restarts from page 0, while mSnapId keeps its last value and is sent as is.
        mPageIndex = 0;
        if (REPLY_STATE == GET_LIST) {
            onLoadStart();
        }
        CommunityManager.getPostCommentList(this, mPost.getId(),
                mPageIndex, mSnapId, new GetPostReplyListHandler()
        );
    }

    private class GetPostReplyListHandler extends PostReplyListHandler {

        @Override
        protected void onGetPostReplyConfig(int pageIndex, boolean isEnd, String snapId) {
            mPageIndex = pageIndex;
            mIsEnd = isEnd;
            mSnapId = snapId;
        }

        @Override
        protected void onGetPostReplyData(List<Reply> replies) {
            // The keyboard request from the intent is honoured once, on the first reply response.
            if (showKeyboard) {
                model.showKeyboard();
                showKeyboard = false;
            }
            if (REPLY_STATE == GET_LIST) {
                adapter.removeAllData();
            }
            onLoadSuccess();
            if (replies != null) {
                adapter.addData(replies);
                // The footer gets state 3 when the list ends on the first page, 2 when it ends on
                // a later page, and 1 when more pages remain. For example, pageIndex 0 with isEnd
                // false gives state 1 and sets mPageIndex to 1 for the next load-more.
                if (mIsEnd) {
                    if (mPageIndex == 0) {
                        model.setReplyListFootState(3);
                    } else {
                        model.setReplyListFootState(2);
                    }
                } else {
                    model.setReplyListFootState(1);
                }
                // The page only advances when replies were returned, so a null list leaves the
                // next request on the same page.
                mPageIndex++;
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onNetWorkError() {
            onLoadNetWorkError();
        }

        @Override
        protected void onNotNetWorkError(String errorCode) {
            if (errorCode.equals("BUSINESS_POST_NOT_EXIST")) {
                onLoadEmpty();
            } else {
                onLoadFailed();
            }
        }

        @Override
        protected void onRequestFinish() {
            model.stopReplyButton();
        }
    }

    //返回定位到回复刚发布的位置
    private void locate(Reply reply) {
        // Inserted at index 0 without refetching, then the list scrolls to the top so the new
        // reply is visible.
        adapter.addData(reply, 0);
        model.locateToReplyListTop();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    public void goBack() {
        Intent intent = new Intent();
        // Result code 1 with the post id and the updated reply and like counts lets the caller
        // refresh its row; if the post never loaded, no result is set.
        if(mPost != null){
            intent.putExtra("post_id_key",mPost.getId());
            intent.putExtra("reply_count", mPost.getCommentCount());
            intent.putExtra("like_count", mPost.getLikeCount());
            setResult(1, intent);
        }
        finish();
    }

    // paste
    private void paste(String content) {
        // The toast is shown before the clipboard is written, and the text is copied under the
        // fixed label "1".
        ToastUtil.showToastShort(mContext,R.string.sdk_post_text_copied_message);
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("1", content);//Label
        cmb.setPrimaryClip(clip);
        cmb.getPrimaryClip();
    }

    @Override
    protected void onFailedReLoad() {
        // Retrying repeats the full initial load, including the detail fetch when a post id was
        // given.
        initData();
    }

    @Override
    public View onCreateLoadEmptyView() {
        return onCreateLoadFailedView(R.string.sdk_post_not_exsit_tooltip);
    }
}

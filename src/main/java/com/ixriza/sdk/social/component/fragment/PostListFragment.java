/*
 * Shows the community main feed: followed boards, then a "see all boards" label, then an optional
 * featured label and pages of posts, all held in `datas` and pushed to `MainListAdapter`. On first
 * display it fills from the per-user `MainCacheManager` cache when one exists, possibly starting a
 * refresh, and otherwise requests page 0. `onStop` writes the adapter's data back to that cache.
 * Pull-to-refresh, load-more, retry and `BoardManager` follow/unfollow events all go through
 * `loadMainDatas`, whose async result lands in `IndexHandler`. `mState`, `loadFinish`, `mIsEnd`,
 * `currentPageIndex` and `mSnapId` are shared between the callers and that handler.
 */
package com.ixriza.sdk.social.component.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.common.utils.LogUtil;
import com.ixriza.sdk.social.base.BaseFragment;
import com.ixriza.sdk.social.component.adapter.MainListAdapter;
import com.ixriza.sdk.social.component.view.WTListView;
import com.ixriza.sdk.social.controller.ActivitySkipController;
import com.ixriza.sdk.social.controller.AuthController;
import com.ixriza.sdk.social.controller.BroadcastController;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.http.servicehandler.GsonDataHandler;
import com.ixriza.sdk.social.manager.BoardManager;
import com.ixriza.sdk.social.manager.CommunityManager;
import com.ixriza.sdk.social.manager.EventManager;
import com.ixriza.sdk.social.manager.SupportManager;
import com.ixriza.sdk.social.manager.cache.MainCacheManager;
import com.ixriza.sdk.social.model.ChannelBrief;
import com.ixriza.sdk.social.model.ChannelInfo;
import com.ixriza.sdk.social.model.CommunityMainLabel;
import com.ixriza.sdk.social.model.CommunityMainLabelSeeAllBoards;
import com.ixriza.sdk.social.model.CommunityMainListItem;
import com.ixriza.sdk.social.model.IndexWrapper;
import com.ixriza.sdk.social.model.Post;
import com.ixriza.sdk.social.util.SPUtil;

import java.util.ArrayList;
import java.util.List;

public class PostListFragment extends BaseFragment implements BoardManager.OnBoardActionListener {

    private static final String TAG = PostListFragment.class.getName();

    /**
     * 无操作
     */
    protected final int STATE_NONE = 0;
    /**
     * 上拉加载更多
     */
    protected final int STATE_LOADMORE = 1;
    /**
     * 下拉刷新
     */
    protected final int STATE_REFRESH = 2;

    /**
     * False while an index request is in flight and true once it finishes or the cache is shown;
     * it gates load-more, reuse of the view in `onCreateView` and the cache write in `onStop`.
     */
    private boolean loadFinish;

    private View view;

    private MainListAdapter adapter;

    private WTListView listview;

    private List<CommunityMainListItem> datas;

    // 当前页号
    private int currentPageIndex = 0;
    //页码标示
    private String mSnapId;
    //是否已到末尾
    private boolean mIsEnd = false;
    //ListView当前显示状态
    private int mState = 0;

    /**
     * Static, so the value read from the last intent is shared by every instance of this fragment.
     */
    private static boolean needRefresh;

    public PostListFragment() {
        super();
        datas = new ArrayList<>();
    }

    public void initByIntentData(Intent data) {
        // A missing "need_refresh" extra counts as true, so cached content is followed by a
        // refresh by default.
        needRefresh = data.getBooleanExtra("need_refresh", true);
        if (MainCacheManager.getInstance().getMaincache(AuthController.getInstance().getCurrentAccountUserId()) != null) {
            initListViewWithCache();
        } else {
            loadMainDatas(true, currentPageIndex);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i(TAG, "PostListFragment onCreateView()调用");
        // The earlier view is reused only when the adapter already holds items and the last load
        // finished; otherwise the layout, adapter and list are rebuilt and loading starts again.
        if (adapter == null || adapter.getData().size() == 0 || !loadFinish) {
            LogUtil.i(TAG, "onCreateView初始化");
            view = inflater.inflate(R.layout.ixriza_fragment_postlist, container, false);
            setContentViewForLoad(view);
            adapter = new MainListAdapter(mContext, null);
            listview = (WTListView) view.findViewById(R.id.listview);
            listview.setAdapter(adapter);

            initByIntentData(getActivity().getIntent());
        }
        // Runs on every call, including when the earlier view is reused.
        initListener();
        return view;
    }

    @Override
    public View onCreateLoadEmptyView() {
        View view = View.inflate(mContext, R.layout.ixriza_index_empty, null);
        View buttonView = view.findViewById(R.id.follow_boards_tv_ie);
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySkipController.skipToAllChannelsActivity((Activity) mContext);
                EventManager.getInstance().logBoardsTabClick();
            }
        });
        return view;
    }

    private void initListViewWithCache() {
        // Copies the cached list into a new `ArrayList`, so adding to or removing from `datas`
        // does not change the cache's list object itself.
        datas = new ArrayList<>(MainCacheManager.getInstance().getMaincache(AuthController.getInstance().getCurrentAccountUserId()));
        adapter.notifyDataSetChanged(datas);
        loadFinish = true;
        if (needRefresh) {
            // Cached items stay visible while the list view starts its own refresh.
            listview.autoRefresh();
        }
    }

    public void loadMainDatas(final boolean isShowLoadView, final int pageIndex) {
        if (isShowLoadView)
            onLoadStart();
        loadFinish = false;
        // Sends the page index and current `mSnapId`; the result arrives later in `IndexHandler`.
        CommunityManager.getIndexData(mContext, pageIndex, mSnapId, new IndexHandler());
    }

    private class IndexHandler extends GsonDataHandler<IndexWrapper> {

        @Override
        protected void onRealSuccess(IndexWrapper t) {
            int communityMsgCount = t.getCommunityMsgCount();
            int supportMsgCount = t.getSupportMsgCount();
            List<Post> mainposts = t.getPostList();
            List<ChannelBrief> boards = t.getBoardList();
            boolean hasPostData;
            boolean hasBoardData;
            if (mainposts != null && !mainposts.isEmpty()) {
                hasPostData = true;
            } else {
                hasPostData = false;
            }
            if (boards != null && !boards.isEmpty()) {
                hasBoardData = true;
            } else {
                hasBoardData = false;
            }
            // The server's page index replaces the local one, and load-more asks for this value
            // plus one.
            currentPageIndex = t.getPageIndex();
            mIsEnd = t.isEnd();
            mSnapId = t.getSnapId();
            // A page 0 response publishes the unread counts and rebuilds the list from scratch.
            // For example, 3 boards and 10 posts give 3 boards, the see-all label, the featured
            // label and 10 posts, which is 15 items.
            if (currentPageIndex == 0) {
                MainCacheManager.getInstance().setNoReadSupportMsg(supportMsgCount);
                BroadcastController.sendMsgCountBC(communityMsgCount, supportMsgCount);
                if (supportMsgCount > 0) {
                    //发送support页面刷新通知
                    SupportManager.judgeSendUpdate(GlobalController.getInstance().getGameMainActivity());
                }
                datas.clear();
                if (!hasBoardData) {
                    // With no boards the empty view is shown even if posts came back; this returns
                    // before the footer, the adapter and `onLoadSuccess` are touched.
                    onLoadEmpty();
                    return;
                } else {
                    datas.addAll(boards);
                    datas.add(new CommunityMainLabelSeeAllBoards());
                    if (hasPostData) {
                        datas.add(new CommunityMainLabel(CommunityMainLabel.LabelCatetory.FEATURED));
                    }
                }
            }
            // On later pages, posts are appended after the items already in `datas`.
            if (hasPostData) {
                datas.addAll(mainposts);
                SPUtil.getBooleanFromSP(mContext, "promoted_delete_main");
            }
            // At the end of the data, a single page shows no footer and a later page shows "no
            // more"; otherwise the footer offers load-more.
            if (mIsEnd) {
                if (currentPageIndex == 0) {
                    listview.setFootState(WTListView.FOOT_STATE_NONE);
                } else {
                    listview.setFootState(WTListView.FOOT_STATE_NO_MORE);
                }
            } else {
                listview.setFootState(WTListView.FOOT_STATE_LOAD_MORE);
            }
            adapter.notifyDataSetChanged(datas);
            onLoadSuccess();
        }

        @Override
        protected void onNetWorkError() {
            // The full-page error view is used only for a plain load; after a refresh or load-more
            // the current list stays and only the footer is cleared.
            if (mState == STATE_NONE)
                onLoadNetWorkError();
            listview.setFootState(WTListView.FOOT_STATE_NONE);
        }

        @Override
        protected void onNotNetWorkError() {
            if (mState == STATE_NONE)
                onLoadFailed();
            listview.setFootState(WTListView.FOOT_STATE_NONE);
        }

        @Override
        protected void onRequestFinish() {
            // Reopens load-more, stops the refresh indicator and returns a refresh or load-more
            // state to `STATE_NONE`.
            super.onRequestFinish();
            loadFinish = true;
            listview.onRefreshComplete();
            if (mState == STATE_REFRESH || mState == STATE_LOADMORE)
                mState = STATE_NONE;
        }
    }

    private void initListener() {
        listview.setOnRefreshListener(new WTListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refresh();
            }
        });
        listview.setOnLoadMoreListener(new WTListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore(AbsListView view) {
                // Ignores load-more while a request is in flight or after the server has reported
                // the end.
                if (loadFinish && !mIsEnd) {
                    mState = STATE_LOADMORE;
                    loadMainDatas(false, currentPageIndex + 1);
                }
            }
        });
        BoardManager.getInstance().addOnBoardActionListener(this);
    }

    private void removeListener() {
        BoardManager.getInstance().removeOnBoardActionListener(this);
    }

    /**
     * Starts again at page 0, so the handler clears `datas` and rebuilds it with boards first.
     */
    private void refresh() {
        listview.setFootState(WTListView.FOOT_STATE_NONE);
        mState = STATE_REFRESH;
        currentPageIndex = 0;
        loadMainDatas(false, currentPageIndex);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a non-empty list from a finished load is cached for the current account.
        if (!adapter.getData().isEmpty() && loadFinish)
            MainCacheManager.getInstance().setMaincache(adapter.getData(), AuthController.getInstance().getCurrentAccountUserId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i(TAG, "PostListFragment onActivityResult()调用");
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request code 1, result code 1 and extras is handled; missing extras
        // default to 0.
        if (data != null && resultCode == 1 && requestCode == 1) {
            int index = 0;
            int replycount = data.getIntExtra("reply_count", 0);
            int likecount = data.getIntExtra("like_count", 0);
            long postId = data.getLongExtra("post_id_key", 0);
            //如果点赞数或回复数或点过赞有改变就更新该界面
            index = adapter.updateLikeState(replycount, likecount, postId);
            // Converts the adapter position into a visible child index: the +1 counts one list row
            // ahead of the adapter items. For example, index 5 with first visible position 3 gives
            // `getChildAt(3)`.
            View view = listview.getChildAt(index + 1 - listview.getFirstVisiblePosition());
            // With the partial-refresh flag set, `getView` rebinds just that existing row instead
            // of refreshing the whole list.
            adapter.setPartrefresh(true);
            adapter.getView(index, view, listview);
        }
    }

    @Override
    public void onBoardAction(int action, Object data) {
        try {
            if (action == BoardManager.ACTION_BOARD_FOLLOW) {
                ChannelInfo tempChannelinfo = (ChannelInfo) data;
                // A newly followed board goes to the head of the list, where the other boards sit.
                datas.add(0, ChannelInfo.toChannelBrief(tempChannelinfo));
                adapter.notifyDataSetChanged(datas);
            } else if (action == BoardManager.ACTION_BOARD_CANCEL_FOLLOW) {
                if (datas != null && !datas.isEmpty()) {
                    // boards sit at the head of the list, so stop at the first non-board item
                    for (Object object : datas) {
                        if (object instanceof ChannelBrief) {
                            ChannelBrief board = (ChannelBrief) object;
                            if (board.getId() == ((ChannelInfo) data).getId()) {
                                // Removing during the for-each loop is followed at once by
                                // `break`, so the iterator is never advanced after the change.
                                datas.remove(object);
                                adapter.notifyDataSetChanged(datas);
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure such as a cast error on `data` is only printed, and the refresh below
            // still runs.
            e.printStackTrace();
        }
        // Either action ends with a full reload from page 0, so the list matches the server after
        // the local edit.
        refresh();
    }

    @Override
    protected void onFailedReLoad() {
        // Retries the current page with the loading view shown.
        loadMainDatas(true, currentPageIndex);
    }
}

/*
 * Shows one community board (tag): it first fetches the board details, then pages through the
 * board's posts and shows them in a pull-to-refresh list through TagAdapter. Each load calls
 * getBoardDetail and then getPostListByBoard, and loadPostData keeps the page index, end flag and
 * snap id the server returns so that the next load-more request continues from there. mState
 * records whether a request is a first load, a refresh or a load-more, which decides whether a
 * failure shows a full-page error or only closes the refresh header. A broadcast receiver,
 * registered in initData and removed in onDestroy, inserts a newly published post under the
 * latest-posts label and scrolls to it.
 */
package com.ixriza.sdk.social.component.activity.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixriza.sdk.R;
import com.ixriza.sdk.common.utils.LogUtil;
import com.ixriza.sdk.social.base.BaseCommunityActivity;
import com.ixriza.sdk.social.component.adapter.TagAdapter;
import com.ixriza.sdk.social.component.view.WTListView;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.http.ApiResponseHandler;
import com.ixriza.sdk.social.manager.CommunityManager;
import com.ixriza.sdk.social.model.ChannelInfo;
import com.ixriza.sdk.social.model.CommunityMainLabel;
import com.ixriza.sdk.social.model.CommunityMainListItem;
import com.ixriza.sdk.social.model.Post;
import com.ixriza.sdk.social.model.PostListWrapper;
import com.ixriza.sdk.social.util.SPUtil;

import java.util.ArrayList;
import java.util.List;

public class GraphicActivity extends BaseCommunityActivity {
    /**
     * Value of the postvideoresult extra that counts as a finished video post; only this value
     * makes the receiver insert the post.
     */
    public static final int SUCCESS_VIDEO_SEND = 2;
    public static final int FAILURE_VIDEO_SEND = 1;
    private final String TAG = GraphicActivity.class.getName();
    private WTListView listview;

    private Button backBtn;
    private TextView titleTv;
    private ChannelInfo channel;
    private View nopostView;
    private String tagName;
    private long tagId;
    private List<CommunityMainListItem> datas;
    private TagAdapter adapter;
    // 0 = normal, 1 = loading more, 2 = refreshing
    private int mState = 0;
    private View loadingView;
    /**
     * Page number last returned by the server; page 0 rebuilds the list, while any later page
     * appends to it.
     */
    private int mPageIndex;
    /**
     * Snapshot id from the last post-list response, sent back with the next post-list request.
     */
    private String mSnapId;
    /**
     * End-of-list flag from the last response, which onLoadData uses to pick the footer state.
     */
    private boolean mIsEnd;
    private PostResultReceiver mPostResultReceiver = new PostResultReceiver();
    private class PostResultReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            // Both actions need a Post in post_key; a broadcast without one is ignored.
            if (intent.getSerializableExtra("post_key") instanceof Post) {
                Post locatePost = (Post) intent.getSerializableExtra("post_key");
                if (intent.getAction().equals("com.ixriza.sdk.social.action.videorresult")){
                    boolean isSupportPost = intent.getBooleanExtra("is_supportpost",false);  //支援视频发布
                    // A video result places the post only when is_supportpost is false and
                    // postvideoresult equals SUCCESS_VIDEO_SEND; a missing result reads as -1 and
                    // is ignored.
                    if(!isSupportPost){
                        int videoresult = intent.getIntExtra("postvideoresult",-1);
                        Log.i(TAG,"收到的广播为:" + videoresult);
                        if(videoresult == SUCCESS_VIDEO_SEND){
                            locatePost(locatePost);
                        }
                    }
                }else if(intent.getAction().equals("com.ixriza.sdk.social.action.postsuccess.tag")){
                    //tag的普通状态中发帖成功
                    locatePost(locatePost);
                }
            }
        }
    }

    @Override
    protected int setViewResId(){
        return R.layout.ixriza_activity_graphic;
    }

    @Override
    protected void initIntent() {
        tagName = getIntent().getStringExtra("tag_title");
        // A missing tag_id reads as 0 and is still sent with both requests.
        tagId = getIntent().getLongExtra("tag_id",0);
        // show_message comes back to SocialActivity, which picks its tab from the result.
        setResult(RESULT_OK, getIntent());
    }

    @Override
    protected void initView() {
        loadingView =  findViewById(R.id.loading_view);
        backBtn = (Button) findViewById(R.id.back);
        titleTv = (TextView) findViewById(R.id.title);
        listview = (WTListView) findViewById(R.id.listview);
        nopostView = findViewById(R.id.nopost);
        setContentViewForLoading(loadingView);
        datas = new ArrayList<>();
    }

    @Override
    protected void initListener() {
        backBtn.setOnClickListener(this);
        listview.setOnRefreshListener(new WTListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        listview.setOnLoadMoreListener(new WTListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(AbsListView view) {
                // Asks for the page after the last one received; onRequestFinish sets mState back
                // to 0.
                mState = 1;
                loadPostData(mPageIndex + 1);
            }
        });

    }

    @Override
    protected void initData() {
        // The receiver registered here is removed again in onDestroy.
        registerReceiver();
        titleTv.setText(tagName);
        onLoadStart();
        loadData();
    }



    private void loadData() {
        loadBoadDetailData();
    }

    private void loadBoadDetailData() {
        // The detail request always comes before the post list: on success it stores the channel
        // and then requests page mPageIndex, which is 0 on the first load and after a refresh.
        CommunityManager.getBoardDetail(this,tagId,new ApiResponseHandler(){
            @Override
            protected void onRealSuccess(String jsonString) {
                channel = new Gson().fromJson(jsonString, new TypeToken<ChannelInfo>(){}.getType());
                loadPostData(mPageIndex);
            }

            @Override
            protected void onNetWorkError() {
                // mState 0 means no refresh or paging is running, so the failure replaces the page
                // with an error view; otherwise only the refresh header is closed and the list
                // stays as it was.
                if (mState == 0) {
                    onLoadNetWorkError();
                } else {
                    listview.onRefreshComplete();
                    mState = 0;
                }
            }

            @Override
            protected void onNotNetWorkError() {
                if (mState == 0) {
                    onLoadFailed();
                } else {
                    listview.onRefreshComplete();
                    mState = 0;
                }
            }

            @Override
            protected void onRequestFinish() {
                super.onRequestFinish();
            }
        });
    }

    private void loadPostData(int index){
        CommunityManager.getPostListByBoard(GraphicActivity.this,tagId,index,
                mSnapId,new ApiResponseHandler() {
                    @Override
                    protected void onRealSuccess(String jsonString) {
                        PostListWrapper wrapper = new Gson().fromJson(jsonString, new TypeToken<PostListWrapper>(){}.getType());

                        if (wrapper != null) {
                            // The server's page index replaces the local one, so the next
                            // load-more asks for the returned index plus one.
                            mPageIndex = wrapper.getPageIndex();
                            mIsEnd = wrapper.isEnd();
                            mSnapId = wrapper.getSnapId();

                            onLoadData(wrapper.getPopularPostList(), wrapper.getLatestPostList(), channel);
                        }
                    }

                    @Override
                    protected void onNetWorkError() {
                        // The adapter is created on the first successful page, so a null adapter
                        // means nothing is on screen yet and the full-page error is shown; either
                        // way the header and footer spinners stop.
                        if (adapter == null) {
                            onLoadNetWorkError();
                        }
                        listview.onRefreshComplete();
                        listview.setFootState(WTListView.FOOT_STATE_NONE);
                    }

                    @Override
                    protected void onNotNetWorkError() {
                        if (adapter == null) {
                            onLoadFailed();
                        }
                        listview.onRefreshComplete();
                        listview.setFootState(WTListView.FOOT_STATE_NONE);
                    }

                    @Override
                    protected void onRequestFinish() {
                        super.onRequestFinish();
                        // Runs after both success and failure, so mState returns to normal once
                        // the page request ends.
                        if (mState == 2 || mState == 1) {
                            mState = 0;
                        }
                    }
                });
    }




    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ixriza.sdk.social.action.videorresult");
        intentFilter.addAction("com.ixriza.sdk.social.action.postsuccess.tag");
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so other apps'
        // broadcasts of these actions are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mPostResultReceiver,intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mPostResultReceiver,intentFilter);
        }
    }

    private void refresh() {
        // Going back to page 0 makes onLoadData clear and rebuild the list when the new data
        // arrives.
        mPageIndex = 0;
        mState = 2;
        loadData();
    }

    /**
     * On page 0 the rows are the channel header, then the FEATURED label with the featured posts,
     * then the LATEST label with the latest posts; later pages append posts only, without labels
     * or header. Example: page 0 with 2 featured and 3 latest posts gives 1+1+2+1+3 = 8 rows.
     */
    private void onLoadData(List<Post> featuredList, List<Post> latestList, ChannelInfo channelinfo) {
        listview.onRefreshComplete();
        // The adapter is created here on first success, so other methods use its presence to tell
        // whether the first page has loaded.
        if (adapter == null) {
            adapter = new TagAdapter(mContext,null);
            adapter.setTagId(tagId);
            listview.setAdapter(adapter);
        }

        onLoadSuccess();

        if (mPageIndex == 0) {
            datas.clear();
        }

        if (channelinfo != null && mPageIndex == 0){
            channel = channelinfo;
            datas.add(channelinfo);
            if (TextUtils.isEmpty(tagName)) {
                titleTv.setText(channel.getName());
            }
        }

        if( featuredList!=null && featuredList.size() > 0) {
            if (mPageIndex == 0) {
                datas.add(new CommunityMainLabel(CommunityMainLabel.LabelCatetory.FEATURED));
            }
            datas.addAll(featuredList);
        }

        if (latestList != null){
            // An empty latest list on page 0 shows the no-post view and shrinks the list to wrap
            // its content; in this case the footer state is left unchanged.
            if (latestList.size() == 0 && mPageIndex == 0){
                adapter.notifyDataSetChanged(datas);
                updateListView(false);

                nopostView.setVisibility(View.VISIBLE);
            }else{
                updateListView(true);
                nopostView.setVisibility(View.GONE);

                if (mPageIndex == 0) {
                    SPUtil.getBooleanFromSP(GraphicActivity.this,"promoted_delete_graphic");

                    GlobalController.getInstance().isPromoteGamco();

                    if (latestList.size() > 0) {
                        datas.add(new CommunityMainLabel(CommunityMainLabel.LabelCatetory.LATEST));
                    }
                }

                datas.addAll(latestList);
                adapter.notifyDataSetChanged(datas);

                // When more pages remain, the footer shows load-more. When the end is reached,
                // page 0 shows no footer and a later page shows the no-more footer.
                if (mIsEnd) {
                    if (mPageIndex == 0) {
                        listview.setFootState(WTListView.FOOT_STATE_NONE);
                    } else {
                        listview.setFootState(WTListView.FOOT_STATE_NO_MORE);
                    }
                } else {
                    listview.setFootState(WTListView.FOOT_STATE_LOAD_MORE);
                }
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i(TAG,"PostListFragment onActivityResult()调用");
        super.onActivityResult(requestCode, resultCode, data);
        if(data != null){
            // Only request code 1 answered with result code 1 updates a row's like and reply
            // counts.
            if (resultCode == 1 && requestCode == 1){
                //处理点赞跳转
                //更新当前的点赞结果
                int replycount = data.getIntExtra("reply_count",0);
                int likecount = data.getIntExtra("like_count",0);
                int position = adapter.updateLikeState(replycount,likecount,data.getLongExtra("post_id_key",0l));
                // Turns the adapter position into an index among the visible child rows, counting
                // one extra row ahead of the adapter items; for example, position 5 with first
                // visible position 3 gives child 3. Only that row is redrawn, through getView with
                // partial refresh on.
                View view = listview.getChildAt(position + 1 - listview.getFirstVisiblePosition());
                adapter.setPartrefresh(true);
                adapter.getView(position,view,listview);
            }
        }
    }

    private void locatePost(Post locatePost){
        if (adapter == null) {
            return;
        }
        boolean hasPost = false;
        int locatindex = 0;
        for (Object item:adapter.getData()){
            if (item instanceof CommunityMainLabel){
                // The latest label is found by comparing its name with the string resource text,
                // and the new post is inserted right below it.
                if (((CommunityMainLabel)item).getLabelName().equals(getString(R.string.sdk_latest_posts_group_title))){
                    locatindex = adapter.getData().indexOf(item);
                    adapter.addData(locatePost,locatindex + 1);
                    hasPost = true;
                    break ;
                }
            }
        }
        // Without a latest label, the label and post are appended at the end and the list is
        // switched back to full height. locatindex is set to the end, so the appended rows are selected.
        if (!hasPost){
            locatindex = adapter.getData().size();
            adapter.addData(new CommunityMainLabel(R.string.sdk_latest_posts_group_title));
            adapter.addData(locatePost);
            updateListView(true);
            nopostView.setVisibility(View.GONE);
        }
        // With the label at index 4, the post goes to index 5 and index 5 is selected.
        listview.setSelection(locatindex + 1);
    }

    private void updateListView(boolean havadata){
        // MATCH_PARENT when there are posts, WRAP_CONTENT when the first page is empty.
        if (havadata){
            listview.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }else{
            listview.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }


    @Override
    protected void onFailedReLoad() {
        // A retry starts again from the board details, as a first load does.
        onLoadStart();
        loadBoadDetailData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initData.
        unregisterReceiver(mPostResultReceiver);
    }
}

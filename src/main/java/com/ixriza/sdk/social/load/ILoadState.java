/*
 * Contract for a view that switches between content, loading, failed and empty views. The four
 * message ids are the what codes LoadstateRelativeLayout posts to its handler, one per state, and
 * the onCreate methods supply the four views.
 */
package com.ixriza.sdk.social.load;

import android.view.View;

public interface ILoadState {
    public static final int MESSAGE_ID_COMMON_LOADDATA_START = 0;
    public static final int MESSAGE_ID_COMMON_LOADDATA_EMPTY = 1;
    public static final int MESSAGE_ID_COMMON_LOADDATA_FAILED = 2;
    public static final int MESSAGE_ID_COMMON_LOADDATA_FINISH = 3;

    public void initStateViews();
    public void onLoadStart();
    public void onLoadFailed();
    public void onLoadEmpty();
    public void onLoadSuccess();
    public View onCreateContentView();
    public View onCreateLoadingView();
    public View onCreateLoadFailedView();
    public View onCreateLoadEmptyView();
}

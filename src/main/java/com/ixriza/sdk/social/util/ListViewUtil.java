package com.ixriza.sdk.social.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixriza.sdk.social.component.view.BaseGamcoLoadMoreListView;

/**
 * Sizes a list inside a scrolling layout to show at most a given number of rows.
 */
public class ListViewUtil {

    /**
     * Up to maxCount rows the list shows all of them (BaseGamcoLoadMoreListView does that); with
     * more rows its height fits the first maxCount and the rest scroll.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView, int maxCount) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        if (adapter.getCount() <= maxCount) {
            BaseGamcoLoadMoreListView.setListViewHeightBasedOnChildren(listView);
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < maxCount; i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * (maxCount - 1);
        listView.setLayoutParams(params);
    }
}

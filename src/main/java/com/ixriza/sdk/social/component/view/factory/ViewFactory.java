/*
 * Static builders for the list status views: loading, load failed, empty and network error. Each
 * call creates a fresh view, attaches any reload listener or text passed in, and returns it typed
 * as plain View. Callers place the result themselves, and the overloads differ only in which
 * setters run before the return.
 */
package com.ixriza.sdk.social.component.view.factory;

import android.content.Context;
import android.view.View;

import com.ixriza.sdk.social.component.view.CommonLoadEmptyView;
import com.ixriza.sdk.social.component.view.CommonLoadFailView;
import com.ixriza.sdk.social.component.view.CommonLoadingView;
import com.ixriza.sdk.social.component.view.CommonNetWorkErrorView;

public class ViewFactory {

    // 获取 Loading View
    public static View getLoadingView(Context context) {
        return new CommonLoadingView(context);
    }

    // 获取 LoadFailed View
    public static View getLoadFailView(Context context, CommonLoadFailView.OnReloadListener reloadListener) {
        CommonLoadFailView commonLoadFailView = new CommonLoadFailView(context);
        commonLoadFailView.setOnReloadListener(reloadListener);
        return commonLoadFailView;
    }

    // 获取 LoadFailed View
    public static View getLoadFailView(Context context, int contentid, CommonLoadFailView.OnReloadListener reloadListener) {
        // The listener is set before the content text on the new instance, and nothing is shared
        // between calls, so each call yields a separate view.
        CommonLoadFailView commonLoadFailView = new CommonLoadFailView(context);
        commonLoadFailView.setOnReloadListener(reloadListener);
        commonLoadFailView.setContent(contentid);
        return commonLoadFailView;
    }

    // 获取 LoadEmpty View
    public static View getLoadEmptyView(Context context) {
        return new CommonLoadEmptyView(context);
    }

    /**
     * Same as the one-argument form, plus the tip text set on the empty view.
     */
    public static View getLoadEmptyView(Context context, String tipContent) {
        CommonLoadEmptyView commonLoadEmptyView = new CommonLoadEmptyView(context);
        commonLoadEmptyView.setTipTvContent(tipContent);
        return commonLoadEmptyView;
    }

    // 获取 NetWorkError View
    public static View getNetWordErrorView(Context context, CommonNetWorkErrorView.OnReloadListener reloadListener) {
        CommonNetWorkErrorView commonNetWorkErrorView = new CommonNetWorkErrorView(context);
        commonNetWorkErrorView.setOnReloadListener(reloadListener);
        return commonNetWorkErrorView;
    }
}

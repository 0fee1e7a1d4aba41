/*
 * Decides whether the current user has any support posts. It uses a count cached in preferences
 * under the user id plus "support_postcount", and falls back to a request through
 * CommunityManager. getSupportStatus stores the activity and listener in fields that
 * getCountFromWeb's callback later reads, so getCountFromWeb relies on getSupportStatus having run
 * first. firstGetSupportData lets a zero count be refreshed from the server once before it is
 * trusted. judgeSendUpdate lifts a non-positive cached count to 1 and broadcasts a refresh.
 */
package com.ixriza.sdk.social.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixriza.sdk.common.manager.DeviceIdManager;
import com.ixriza.sdk.social.controller.AuthController;
import com.ixriza.sdk.social.controller.BroadcastController;
import com.ixriza.sdk.social.http.ApiResponseHandler;
import com.ixriza.sdk.social.manager.cache.MainCacheManager;
import com.ixriza.sdk.social.model.Account;
import com.ixriza.sdk.social.util.SPUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SupportManager {

    private static String TAG = "SupportManager";
    private static SupportManager instance;
    private boolean firstGetSupportData = true;
    private Activity mActivity;
    private OnGetSupportListener mListener;

    public static SupportManager getInstance() {
        if (instance == null)
            instance = new SupportManager();
        return instance;
    }


    /**
     * Writes the count to MainCacheManager before broadcasting it, so the cache already holds the
     * new value when the broadcast is sent.
     */
    public void updateSupportMsg(int unreadCount) {
        MainCacheManager.getInstance().setNoReadSupportMsg(unreadCount);
        BroadcastController.sendSupportMsgCountBC(unreadCount);
    }

    public void getSupportStatus(Activity activity, OnGetSupportListener listener) {
        this.mActivity = activity;
        this.mListener = listener;
        // The key owner is the last logged-in account, or the device id when no account is stored.
        Account myAccount = SPUtil.getLastLoginAccountFromSp(mActivity);
        String userid;
        if (myAccount != null) {
            userid = myAccount.getUserid();
        } else {
            userid = DeviceIdManager.getInstance().getCurrentDeviceId();
        }
        // A value of -1 means nothing is cached. For example, a cached 3 reports true at once. A
        // cached 0 fetches from the server on the first call, but once a fetch has succeeded it
        // reports false without a request.
        int postCount = SPUtil.getIntFromSP(mActivity, userid + "support_postcount", -1);
        if (postCount == -1) {
            //send community to get count
            getCountFromWeb(userid);
        } else {
            if (postCount > 0) {
                mListener.onGetResult(true);
            } else {
                if (firstGetSupportData) {
                    getCountFromWeb(userid);
                } else {
                    mListener.onGetResult(false);
                }
            }
        }
    }

    /**
     * Uses the mActivity and mListener fields rather than parameters, so a second getSupportStatus
     * call before this answers replaces the listener that gets the result.
     */
    public void getCountFromWeb(final String userid) {
        CommunityManager.getSupportPostCount(mActivity, new ApiResponseHandler() {
            @Override
            protected void onRealSuccess(String jsonString) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    int supportCount = jsonObject.getInt("supportCount");
                    SPUtil.putIntToSP(mActivity, userid + "support_postcount", supportCount);
                    if (supportCount > 0) {
                        mListener.onGetResult(true);
                    } else {
                        mListener.onGetResult(false);
                    }
                } catch (JSONException e) {
                    // A response without an integer supportCount reports false and caches nothing.
                    mListener.onGetResult(false);
                    e.printStackTrace();
                }
                // Only set after a response arrives. On request failure it stays true, so the next
                // zero-count check asks the server again.
                firstGetSupportData = false;
            }

            @Override
            protected void onRequestFailure(Throwable error, String errorCode, String errorMsg) {
                super.onRequestFailure(error, errorCode, errorMsg);
                mListener.onGetResult(false);
            }
        });
    }

    /**
     * Keyed by AuthController's current account user id. Any count of 0 or below, including the -1
     * for nothing cached, broadcasts refreshsupportstatus and stores 1. After that,
     * getSupportStatus reports true without a request when it resolves the same key.
     */
    public static void judgeSendUpdate(Context context) {
        int postCount = SPUtil.getIntFromSP(context, AuthController.getInstance().getCurrentAccountUserId() + "support_postcount", -1);
        if (postCount <= 0) {
            Intent intent = new Intent("com.ixriza.sdk.social.action.refreshsupportstatus");
            context.sendBroadcast(intent);
            SPUtil.putIntToSP(context, AuthController.getInstance().getCurrentAccountUserId() + "support_postcount", 1);
        }
    }

    public interface OnGetSupportListener {
        void onGetResult(boolean success);
    }
}

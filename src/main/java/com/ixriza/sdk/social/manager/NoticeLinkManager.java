package com.ixriza.sdk.social.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixriza.sdk.social.controller.ActivitySkipController;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeLinkManager {

    private static NoticeLinkManager noticeLinkManager = null;

    private final String ACTION_POSTDETAIL = "PostDetail"; //post详情页面
    private final String ACTION_TAGINDEX = "TagIndex"; //tag帖子页面
    private final String ACTION_CHECKINTAGINDEX = "CheckinTagIndex"; //打卡页面
    private final String ACTION_GAMEINDEX = "GameIndex";

    public static NoticeLinkManager getInstance() {
        if (noticeLinkManager == null) {
            noticeLinkManager = new NoticeLinkManager();
        }
        return noticeLinkManager;
    }

    public NoticeLinkManager() {
    }

    public void parseNoticeLink(Context context, String noticelink) {
        if (TextUtils.isEmpty(noticelink)) {
            return;
        }

        if (noticelink.startsWith("http://") || noticelink.startsWith("https://")) {
            ActivitySkipController.skipToWebViewActivity(context, noticelink);
        } else if (noticelink.startsWith("res://")) {
            String[] strArray = noticelink.split("&");
            if (strArray.length != 2) {
                return;
            }

            String action = (strArray[0].split("="))[1];

            // Stays 0 if the JSON fails to parse, and that 0 is still passed to the chosen screen.
            int id = 0;

            try {
                JSONObject object = new JSONObject((strArray[1].split("="))[1]);
                id = Integer.valueOf(object.getString("id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            switch (action) {
                case ACTION_POSTDETAIL:
                    ActivitySkipController.skipToPostDetailsActivity(context, id,false,null);
                    break;

                case ACTION_TAGINDEX:
                    // The tag and check-in cases cast context to Activity, so these links need an
                    // Activity as the caller.
                    ActivitySkipController.skipToGraphicActivity((Activity) context, null, id, false);
                    break;

                case ACTION_CHECKINTAGINDEX:
                    ActivitySkipController.skipToCheckinActivity((Activity) context, null, id, false);
                    break;

                default:
                    break;
            }
        }
    }
}

/*
 * Serves FAQ sections, question lists and question details to UI listeners, reading them first
 * from a per-language key-value store and falling back to a network request when the stored text
 * is empty. Every store read also starts a version check: the server update time is compared with
 * the saved one and, if newer, the full FAQ data is downloaded and each top-level field written
 * under its own key. The isupdating flag keeps a second check or download from starting while one
 * is pending. Results reach callers through one listener slot per request kind, which the latest
 * call overwrites.
 */
package com.ixriza.sdk.social.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.ixriza.sdk.common.utils.LogUtil;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.http.ApiResponseHandler;
import com.ixriza.sdk.social.model.FaqQuestion;
import com.ixriza.sdk.social.model.FaqSection;
import com.ixriza.sdk.social.util.SPUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaqManager {
    private static FaqManager instance;
    private static String TAG = FaqManager.class.getName();
    /**
     * Name of the store for all reads and writes; it is set only in getInstance, so getInstance
     * must have run before any store access.
     */
    private static String spname;
    /**
     * One listener slot per request kind: a later request replaces the listener, and a network
     * reply still pending reports to whichever listener is stored when it arrives.
     */
    private OnGetFaqSectionListListener mSectionListener;
    private OnGetFaqQuestionListener mQueListListener;
    private OnGetFaaQuestionDetailListener mQuestionDetailListener;
    /**
     * True from the start of an update check until the check finds nothing newer, fails to parse
     * or fails, or the full download finishes.
     */
    private boolean isupdating;
    /**
     * Store keys; questions and singleQuestion get the section or question id appended, e.g.
     * section "12" is read from "questions12", the same name the network reply uses for that
     * field.
     */
    private String KEY_SECTIONS = "sections";
    private String KEY_QUESTIONS = "questions";
    private String KEY_SINGLEQUESTION = "singleQuestion";
    private String KEY_UPDATETIME = "updateTime";

    public static FaqManager getInstance() {
        if (instance == null)
            instance = new FaqManager();
        // The store name follows the current language and is recomputed on every getInstance call.
        // If getLanguage() returns "en" it is "IxriZa_FAQ_en", so each language keeps its own cache
        // and timestamp.
        spname = "IxriZa_FAQ_" + GlobalController.getInstance().getLanguage();
        return instance;
    }

    /**
     * 获取目录列表数据
     *
     * @param activity
     * @param listener
     */
    public void getFaqSectionList(Activity activity, final OnGetFaqSectionListListener listener) {
        mSectionListener = listener;
        // An empty or missing cached value sends the request to the network; that reply goes to
        // the listener and is not written to the store, which only the full update fills.
        String catContent = getFaqDataFromSP(activity, KEY_SECTIONS);
        if (!TextUtils.isEmpty(catContent)) {
            mSectionListener.onGetData(FaqSection.parseSectionList(catContent));
            LogUtil.v(TAG, "目录列表有缓存");
        } else {
            getFaqSectionsFromNetwork(activity);
            LogUtil.v(TAG, "目录列表缓存为空");
        }
    }

    /**
     * 获取问题列表数据
     *
     * @param activity
     * @param sectionid
     * @param listener
     */
    public void getFaqQuestionList(final Activity activity, final String sectionid, final OnGetFaqQuestionListener listener) {
        mQueListListener = listener;
        String questionList = getFaqDataFromSP(activity, KEY_QUESTIONS + sectionid);
        // The title comes from the cached section list, so it is "" when that list is empty or
        // lacks the section, even if the questions themselves are cached.
        String sectionTitle = getSectionTitleFromSP(activity, sectionid);
        // Only the question list decides between cache and network; on the network path the title
        // from the reply is used instead.
        if (!TextUtils.isEmpty(questionList)) {
            mQueListListener.onGetData(FaqQuestion.parseQuestionList(questionList), sectionTitle);
            LogUtil.v(TAG, "问题列表有缓存");
        } else {
            getFaqQuestionListFromNetWork(activity, sectionid);
            LogUtil.v(TAG, "问题列表缓存为空");
        }
    }

    /**
     * 得到问题详情
     *
     * @param activity
     * @param questionId
     */
    public void getFaqQuestionDetail(final Activity activity, final String questionId, final OnGetFaaQuestionDetailListener listener) {
        // The visit is reported on every call, before the cache check; Integer.valueOf throws
        // NumberFormatException for an id that is not a decimal integer, and then nothing after it
        // runs.
        uploadVisitorRecord(activity, Integer.valueOf(questionId));
        mQuestionDetailListener = listener;
        String questionDetail = getFaqDataFromSP(activity, KEY_SINGLEQUESTION + questionId);
        if (!TextUtils.isEmpty(questionDetail)) {
            mQuestionDetailListener.onGetData(FaqQuestion.parseQuestion(questionDetail));
            LogUtil.v(TAG, "问题详情有缓存");
        } else {
            getFaqQuestionFromNetWork(activity, questionId);
            LogUtil.v(TAG, "问题详情缓存为空");
        }
    }

    /**
     * 从Server更新缓存
     *
     * @param activity
     */
    public void UpdateCacheFromServer(final Activity activity, final long timestamp) {
        // Downloads the full FAQ data and stores each field; it is reached from judgeUpdate with
        // isupdating already true.
        CommunityManager.getFaqAllData(activity, new ApiResponseHandler() {
            @Override
            protected void onRealSuccess(String jsonString) {
                try {
                    JSONObject jo = new JSONObject(jsonString);
                    // The server timestamp is saved only after updateSP returns, so a reply that
                    // fails to parse keeps the old timestamp and the next check tries the download
                    // again.
                    updateSP(jo);
                    SPUtil.putLongToSP(spname, "faq_update_timestamp", timestamp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onRequestFinish() {
                super.onRequestFinish();
                // Clearing the flag here ends the cycle judgeUpdate started, so a later read can
                // start a new check.
                isupdating = false;
            }
        });
    }

    /**
     * 获取目录列表
     *
     * @param activity
     */
    public void getFaqSectionsFromNetwork(final Activity activity) {
        CommunityManager.getFaqSections(activity, new ApiResponseHandler() {
            @Override
            protected void onRealSuccess(String jsonString) {
                try {
                    JSONObject jo = new JSONObject(jsonString);
                    // A reply without a sections field gives an empty list, while a parse error or
                    // failed request gives null, so the listener can tell no sections from an
                    // error.
                    if (jo.has(KEY_SECTIONS)) {
                        String sectionContent = jo.getJSONArray(KEY_SECTIONS).toString();
                        mSectionListener.onGetData(FaqSection.parseSectionList(sectionContent));
                    } else {
                        mSectionListener.onGetData(new ArrayList<FaqSection>());
                    }

                } catch (JSONException e) {
                    mSectionListener.onGetData(null);
                    e.printStackTrace();
                }
            }

            @Override
            protected void onRequestFailure(Throwable throwable, String errorCode, String errorMsg) {
                super.onRequestFailure(throwable, errorCode, errorMsg);
                mSectionListener.onGetData(null);
            }
        });
    }

    /**
     * 联网获取问题列表数据
     *
     * @param activity
     * @param sectionid
     */
    public void getFaqQuestionListFromNetWork(Activity activity, final String sectionid) {
        CommunityManager.getFaqQuestionList(activity, sectionid, new ApiResponseHandler() {
            @Override
            protected void onRealSuccess(String jsonString) {
                try {
                    JSONObject jo = new JSONObject(jsonString);
                    // Both the question array and the section object are required; if either is
                    // missing, JSONException is thrown and the listener gets null for both list
                    // and title.
                    String questionList = jo.getJSONArray(KEY_QUESTIONS + sectionid).toString();
                    String sectionTitle = jo.getJSONObject("singleSection" + sectionid).getString("title");
                    mQueListListener.onGetData(FaqQuestion.parseQuestionList(questionList), sectionTitle);
                } catch (JSONException e) {
                    mQueListListener.onGetData(null, null);
                    e.printStackTrace();
                }
            }

            @Override
            protected void onRequestFailure(Throwable throwable, String errorCode, String errorMsg) {
                super.onRequestFailure(throwable, errorCode, errorMsg);
                mQueListListener.onGetData(null, null);
            }
        });
    }

    /**
     * 获取问题详情
     *
     * @param activity
     * @param questionId
     */
    public void getFaqQuestionFromNetWork(Activity activity, final String questionId) {
        CommunityManager.getFaqQuestion(activity, questionId, new ApiResponseHandler() {
            @Override
            protected void onRealSuccess(String jsonString) {
                try {
                    JSONObject jo = new JSONObject(jsonString);
                    String questionDetail = jo.getJSONObject(KEY_SINGLEQUESTION + questionId).toString();
                    mQuestionDetailListener.onGetData(FaqQuestion.parseQuestion(questionDetail));
                } catch (JSONException e) {
                    mQuestionDetailListener.onGetData(null);
                    e.printStackTrace();
                }
            }

            @Override
            protected void onRequestFailure(Throwable throwable, String errorCode, String errorMsg) {
                super.onRequestFailure(throwable, errorCode, errorMsg);
                // The not-exist error code gets its own callback; every other failure delivers
                // null, the same as a parse error.
                if (errorCode.equals("BUSINESS_FAQ_NOT_EXIST")) {
                    mQuestionDetailListener.onFaqNotExist();
                } else {
                    mQuestionDetailListener.onGetData(null);
                }
            }
        });
    }

    /**
     * 上报问题访问情况
     *
     * @param activity
     * @param id
     */
    public void uploadVisitorRecord(Activity activity, int id) {
        // The reply is ignored; only the request being sent matters here.
        CommunityManager.uploadVisitrecord(activity, id, new ApiResponseHandler() {
            @Override
            protected void onRealSuccess(String jsonString) {

            }

        });
    }

    /**
     * 更新Sp
     *
     * @param jo
     */
    public void updateSP(JSONObject jo) {
        // Each top-level field is written as its string form under its own key, e.g. a field
        // "questions12" holding an array is stored as that array's JSON text, which
        // getFaqQuestionList later reads; a field that fails is skipped and the rest are still
        // written.
        Iterator<String> it = jo.keys();
        while (it.hasNext()) {
            String key = null;
            try {
                key = it.next();
                String value = jo.get(key).toString();
                SPUtil.putStringToSP(spname, key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 得到缓存
     *
     * @param activity
     * @param key
     * @return
     */
    public String getFaqDataFromSP(Activity activity, String key) {
        // The update check starts before the read, so the value returned is whatever the store
        // holds when the read runs, and data written by the check serves later calls.
        judgeUpdate(activity);
        String spData = SPUtil.getStringFromSP(spname, key);
        return spData;
    }

    /**
     * 更新缓存
     *
     * @param activity
     */
    private void judgeUpdate(final Activity activity) {
        // The flag is set before the request, so reads made while a check or download is pending
        // do not start another one.
        if (!isupdating) {
            isupdating = true;
            CommunityManager.getFaqUpdate(activity, new ApiResponseHandler() {
                @Override
                protected void onRealSuccess(String jsonString) {
                    try {
                        JSONObject jo = new JSONObject(jsonString);
                        long updateTimeStamp_Server = jo.getLong(KEY_UPDATETIME);
                        long updateTimeStamp_Local = SPUtil.getLongFromSP(spname, "faq_update_timestamp");
                        LogUtil.v(TAG, "本地时间戳为:" + updateTimeStamp_Local + "服务端时间戳为:" + updateTimeStamp_Server);
                        // A full download runs only when the server time is strictly greater, e.g.
                        // server 500 against local 400; equal or older times end the cycle here,
                        // and otherwise the flag stays true until the download finishes.
                        if (updateTimeStamp_Server > updateTimeStamp_Local) {
                            UpdateCacheFromServer(activity, updateTimeStamp_Server);
                        } else {
                            isupdating = false;
                        }
                    } catch (JSONException e) {
                        isupdating = false;
                        e.printStackTrace();
                    }
                }

                @Override
                protected void onRequestFailure(Throwable throwable, String errorCode, String errorMsg) {
                    super.onRequestFailure(throwable, errorCode, errorMsg);
                    isupdating = false;
                }
            });
        }
    }

    /**
     * 根据sectionid获取section标题
     *
     * @param sectionid
     * @return
     */
    private String getSectionTitleFromSP(Activity activity, String sectionid) {
        // Reads the store again, which calls judgeUpdate once more; the flag keeps that second
        // call from starting a new check while the first is pending.
        String sectionContent = getFaqDataFromSP(activity, KEY_SECTIONS);
        String sectionTitle = "";
        try {
            JSONArray sectionArray = new JSONArray(sectionContent);
            // Every section is scanned and a later match overwrites an earlier one; an empty
            // string fails to parse as an array and leaves the title "".
            for (int i = 0; i < sectionArray.length(); i++) {
                JSONObject section = sectionArray.getJSONObject(i);
                if (section.getString("sectionId").equals(sectionid)) {
                    sectionTitle = section.getString("title");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sectionTitle;
    }

    /**
     * Receives null on a failed request or parse error, and an empty list when the reply has no
     * sections field.
     */
    public interface OnGetFaqSectionListListener {
        void onGetData(List<FaqSection> sectionList);
    }

    public interface OnGetFaqQuestionListener {
        void onGetData(List<FaqQuestion> questionList, String sectionTitle);
    }

    /**
     * onFaqNotExist is called only for the not-exist error code from the network; every other
     * outcome goes to onGetData, with null on failure.
     */
    public interface OnGetFaaQuestionDetailListener {
        void onGetData(FaqQuestion question);

        void onFaqNotExist();
    }
}

/*
 * Connects Lua game scripts to the IxriZa SDK through static methods that Lua calls. init must run
 * first: it stores the activity in a shared static field, and every other method uses that field,
 * both to reach the SDK and to switch threads. Requests from Lua are posted to the UI thread
 * before the SDK is called. SDK callbacks (login result, reload, message count, share result) are
 * posted to the GL thread and reported to fixed Lua global functions named userSDKManager_*,
 * passing a string argument.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.ixriza.sdk.IxriZa;
import com.ixriza.sdk.social.main.IxriZaSocial;
import com.ixriza.sdk.social.main.callback.LoginCallback;
import com.ixriza.sdk.social.main.callback.MessageCallback;
import com.ixriza.sdk.social.main.callback.ReloadListener;
import com.ixriza.sdk.social.main.setting.IxriZaLanguage;
import com.ixriza.sdk.social.main.setting.IxriZaOrientation;
import com.ixriza.sdk.social.main.setting.IxriZaUserInfo;
import com.ixriza.sdk.support.ad.PlatformType;
import com.ixriza.sdk.support.main.IxriZaSupport;
import com.ixriza.sdk.support.main.callback.IxriZaShareResultCallBack;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge between Lua scripts and the IxriZa SDK. SDK calls are posted to the UI thread, and every
 * result is posted back to the GL thread before a Lua global function is called, so Lua only ever
 * runs on the GL thread.
 */
public class UserSDKManager {
    /**
     * Log tag for most messages from this class; the share and logEvent key/value messages use
     * their own tags.
     */
    private static final String USER_SDK_MANAGER = "USER_SDK_MANAGER";
    /**
     * Activity stored by init and used by every method. It stays null until init runs, so any
     * earlier call throws NullPointerException.
     */
    private static Cocos2dxActivity instance = null;


    /**
     * Sets up the SDK in a fixed order. The activity is stored before anything reads it. The app
     * version, beta mode and logging are set before initSDK. Language, push, reload listener and
     * ad platforms are set up after it. savedInstanceState is not read here.
     */
    public static void init(Cocos2dxActivity activity, Bundle savedInstanceState) {
        instance = activity;
        // TargetConfigure is set up first because the app ID, app keys and beta flag read below
        // come from it.
        TargetConfigure.init(instance);

        String channel = "googleplay";
        String appVersion = "1.03.001";
        Log.d(USER_SDK_MANAGER, "get AppVersion : " + appVersion);
        IxriZa.setAppVersion(instance, appVersion);
        // One beta flag turns on both SDK beta mode and SDK logging, so release builds with beta
        // off log nothing from the SDK.
        IxriZa.setBetaMode(TargetConfigure.isBeta());
        IxriZa.setLogEnable(TargetConfigure.isBeta());
        IxriZa.initSDK(instance, TargetConfigure.getAppID(), TargetConfigure.getAppKey(), IxriZaOrientation.PORTRAIT, channel);
        IxriZaSocial.setLanguage(IxriZaLanguage.ENGLISH);
        IxriZaSupport.registerPush(instance, TargetConfigure.getPushwooshAppID(), TargetConfigure.getPushwooshProjectID());
        // Unlike most methods here, these run directly on the caller's thread rather than being
        // posted to the UI thread.
        setReloadListener();
        initADs();
        showHashKey(instance);
    }


    // Logs the Base64 SHA digest of each signing certificate of the app.
    public static void showHashKey(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Builds a new digest for each signature, so an app with several signing certificates
            // logs one hash per certificate.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT ends the encoded text with a newline.
                String sign = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.v("KeyHash:", "哈希>>>>" + sign);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Both failures are only printed, so init carries on when the hash cannot be logged.
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a Lua index to an SDK language: 0 is Arabic, 1 is English and 2 is Deutsch. Any other
     * value keeps the English default, so 5 gives ENGLISH.
     */
    public static void setLanguage(int iLanguage) {
        IxriZaLanguage language = IxriZaLanguage.ENGLISH;
        if (iLanguage == 0) {
            language = IxriZaLanguage.ARABIC;
        } else if (iLanguage == 1) {
            language = IxriZaLanguage.ENGLISH;
        } else if (iLanguage == 2) {
            language = IxriZaLanguage.DEUTSCH;
        }
        // Copied into a variable that is assigned only once, so the Runnable below can capture it.
        IxriZaLanguage newLanguage = language;
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaSocial.setLanguage(newLanguage);
            }
        });
    }

    /**
     * Starts an SDK login on the UI thread. Success and failure each report to a different Lua
     * function, so Lua must define both.
     */
    public static void login() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaSocial.login(instance, new LoginCallback() {

                    @Override
                    public void onLoginSuccess(IxriZaUserInfo userInfo) {
                        String userID = userInfo.getUserId();
                        String deviceID = userInfo.getOriginalid();
                        String authId = userInfo.getAuthId();
                        // Reports the user as JSON with the keys user, deviceId and authId, for
                        // example {"user":"u1","deviceId":"d1","authId":"a1"}. Android's
                        // JSONObject.put removes a key whose value is null, so a null field is
                        // left out rather than sent as null.
                        JSONObject data = new JSONObject();

                        try {
                            data.put("user", userID);
                            data.put("deviceId", deviceID);
                            data.put("authId", authId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        final String dataJson = data.toString();
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(USER_SDK_MANAGER, "sdkLoginCallBack");
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_sdkLoginCallBack", dataJson);
                            }
                        });
                    }

                    @Override
                    public void onLoginFailed() {
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // Failure sends an empty string, so the Lua side gets no reason
                                // for it.
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_sdkLoginFailedCallBack", "");
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * Registers a listener for SDK reload requests. It is called once from init, and each reload
     * then calls the Lua reload function with an empty string.
     */
    public static void setReloadListener() {
        IxriZaSocial.setReloadListener(new ReloadListener() {
            @Override
            public void onReload() {
                instance.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(USER_SDK_MANAGER, "sdkReloadCallBack");
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_sdkReloadCallBack", "");
                    }
                });
            }
        });
    }

    public static void showUserCenter() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaSocial.showUserCenter(instance);
            }
        });
    }

    /**
     * Passes the game role, photo, game user id and server id to the SDK in that order. They are
     * captured in final locals so the UI-thread Runnable can use them.
     */
    public static void reportGameUserInfo(String gameRole, String sysPhoto, String gameuserid, String serverid) {
        Log.d(USER_SDK_MANAGER, "java userSDKManager.reportGameUserInfo");

        final String finalGameRole = gameRole;
        final String finalSysPhoto = sysPhoto;
        final String finalgGmeuserid = gameuserid;
        final String finalServerid = serverid;
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaSocial.reportGameUserInfo(finalGameRole, finalSysPhoto, finalgGmeuserid, finalServerid);
            }
        });
    }

    /**
     * Registers the SDK message listener on the UI thread. Until Lua calls this, message counts
     * are not reported to Lua.
     */
    public static void setOnMessageListener() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaSocial.setOnMessageListener(new MessageCallback() {
                    @Override
                    public void onMessageReceived(int count) {
                        // The count is turned into its decimal text, so 3 reaches Lua as "3".
                        final String msgCount = count + "";

                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(USER_SDK_MANAGER, "sdkMessageCallBack");
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_sdkMessageCallBack", msgCount);
                            }
                        });
                    }
                });
            }
        });
    }

    public static void showSocial() {
        Log.d(USER_SDK_MANAGER, "java showSocial");
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                IxriZaSocial.showSocial(instance);
            }
        });
    }

    /**
     * Shares a link on Facebook through the SDK. Success, failure and cancel all call the same Lua
     * function, which tells them apart by the strings "success", "fail" and "cancel".
     */
    public static void shareFacebookLinkContent(String contentUrl, String contentTitle,String imageUrl, String contentDescription) {
        final String finalContentUrl = contentUrl;
        final String finalContentTitle = contentTitle;
        final String finalImageUrl = imageUrl;
        final String finalContentDescription = contentDescription;
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaSupport.shareFacebookLinkContent(instance, finalContentUrl, finalContentTitle, finalImageUrl, finalContentDescription, new IxriZaShareResultCallBack() {
                    @Override
                    public void onShareSuccess() {
                        Log.d("share facebook", "success");
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_sdkFaceBookShareCallBack","success");
                            }
                        });
                    }

                    @Override
                    public void onShareFailed() {
                        Log.d("share facebook", "fail");
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_sdkFaceBookShareCallBack", "fail");
                            }
                        });
                    }

                    @Override
                    public void onShareCancel() {
                        Log.d("share facebook", "cancel");
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_sdkFaceBookShareCallBack", "cancel");
                            }
                        });

                    }

                });

            }
        });

    }


    /**
     * Both arguments are captured directly by the Runnable, since they are never reassigned.
     */
    public static void openFeedback(String source, boolean isDirectToFeedback) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaSocial.feedback(source, isDirectToFeedback);
            }
        });
    }

    public static void showFAQs() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaSocial.showFAQs();
            }
        });
    }

    public static void showFAQSection(String sectionid) {
        final String finalSectionid = sectionid;
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaSocial.showFAQSection(finalSectionid);
            }
        });
    }

    public static void showSingleFAQ(String questionid) {
        final String finalQuestionid = questionid;
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaSocial.showSingleFAQ(finalQuestionid);
            }
        });
    }

    /**
     * Only the game user id and server id reach the SDK.
     */
    public static void reportOnline(String gameuserid, String serverid, String userid) {
        final String finalgameuserid = gameuserid;
        final String finalserverid = serverid;
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaSupport.reportOnline(finalgameuserid, finalserverid);
            }
        });
    }

    /**
     * Reports the end of the game guide, passing the game user id and server id the same way
     * reportOnline does.
     */
    public static void reportFinishGuide(String gameuserid, String serverid, String userid) {
        final String finalgameuserid = gameuserid;
        final String finalserverid = serverid;
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaSupport.reportFinishGuide(finalgameuserid, finalserverid);
            }
        });
    }


    public static void reportPay() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaSupport.reportPay();
            }
        });
    }

    public static void releaseRes() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaSocial.release();
            }
        });
    }

    /**
     * Lets Lua replace the version that init set, using the same SDK call.
     */
    public static void setAppVersion(String appVersion) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZa.setAppVersion(instance, appVersion);
            }
        });
    }

    /**
     * Registers five ad and attribution setups, each with keys from TargetConfigure. Google
     * AdWords is registered twice, each time with its own key pair. AppsFlyer gets only one key
     * from the config.
     */
    public static void initADs() {
        IxriZaSupport.initADs(PlatformType.FACEBOOK, TargetConfigure.getFBAppID(), TargetConfigure.getFBSecondKey(), instance);
        IxriZaSupport.initADs(PlatformType.APPSFLYER, TargetConfigure.getAppsFlyer(), "", instance);
        IxriZaSupport.initADs(PlatformType.KOCHAVA, TargetConfigure.getKochavaKey(), TargetConfigure.getKochavaSecondKey(), instance);
        IxriZaSupport.initADs(PlatformType.GOOGLEADWORDS, TargetConfigure.getAdwords_1_First(), TargetConfigure.getAdwords_1_Second(), instance);
        IxriZaSupport.initADs(PlatformType.GOOGLEADWORDS, TargetConfigure.getAdwords_2_First(), TargetConfigure.getAdwords_2_Second(), instance);
    }

    /**
     * Flattens a JSON object from Lua into a string map and logs it as an SDK event. For example,
     * {"level":5,"tags":["a"]} becomes level="5" and tags="[\"a\"]". A JSON null becomes "null".
     */
    public static void logEvent(final String event, final String dataJson) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(USER_SDK_MANAGER, "event :" + event);
                Log.d(USER_SDK_MANAGER, "dataJson :" + dataJson);
                HashMap<String, String> param = new HashMap<String, String>();
                try {

                    JSONObject data = new JSONObject(dataJson);
                    JSONArray names = data.names();
                    // names() returns null for an empty object, so "{}" logs the event with an
                    // empty map.
                    if (names != null) {
                        for (int i = 0; i < names.length(); i++) {
                            String key = names.getString(i);
                            Log.d("logEvent key:", key);
                            String value = data.get(key).toString();
                            Log.d("logEvent value:", value);
                            param.put(key, value);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                IxriZaSupport.logEvent(event, param);
            }
        });
    }

    /**
     * Passes an error name and message to the SDK on the UI thread. Nothing is reported back to
     * Lua.
     */
    public static void logError(String name, String msg) {
        final String finalLogName = name;
        final String finalLogMsg = msg;
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaSupport.logError(finalLogName, finalLogMsg);
            }
        });
    }

}

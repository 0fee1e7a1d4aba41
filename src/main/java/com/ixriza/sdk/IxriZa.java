/*
 * Public entry point that game code calls to start the SDK and to adjust its logging, environment
 * and stored version. initSDK stores the main Activity in Global first, then loads configuration
 * and the device id. It then runs initSocialSDK, which fills GlobalController and starts image
 * loading, screen recording, language, Facebook and Google Games setup. Support setup and Google
 * Games auth run last. The other three methods only set static or stored values and do not depend
 * on initSDK.
 */
package com.ixriza.sdk;

import android.app.Activity;
import android.content.Context;

import com.ixriza.sdk.common.constants.ConfigConstants;
import com.ixriza.sdk.common.manager.DeviceIdManager;
import com.ixriza.sdk.common.utils.ImageLoaderUtil;
import com.ixriza.sdk.common.utils.LogUtil;
import com.ixriza.sdk.social.controller.FacebookController;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.controller.GoogleController;
import com.ixriza.sdk.social.main.setting.IxriZaOrientation;
import com.ixriza.sdk.social.manager.ScreenRecordManager;
import com.ixriza.sdk.social.util.ConfigUtil;
import com.ixriza.sdk.support.main.SupportOfferSocial;
import com.ixriza.sdk.support.util.ConstantsSPUtil;

public class IxriZa {

    /**
     * 初始化SDK
     *
     * @param gameMainActivity 游戏主Activity
     * @param appid            SDK分配的游戏appid
     * @param appkey           SDK分配的游戏appkey
     * @param orientation      游戏支持的方向
     * @param channel          渠道
     */

    public static void initSDK(Activity gameMainActivity, String appid,
                               String appkey, IxriZaOrientation orientation, String channel) {
        // Set before the other steps, because Global.getApplicationContext dereferences the stored
        // Activity and fails while it is unset.
        Global.setGameMainActivity(gameMainActivity);
        ConfigUtil.initConfig(gameMainActivity);
        DeviceIdManager.getInstance().loadExistsDeviceIdToMemory(gameMainActivity);
        initSocialSDK(gameMainActivity, appid, appkey, orientation);
        SupportOfferSocial.initSdk(gameMainActivity, appid, appkey,channel);
        //GoogleController初始化函数必须在GooglePlay Games授权函数“initializeGoogleGamesAuth”前调用。
        GoogleController.getInstance().initializeGoogleGamesAuth(gameMainActivity);
    }

    /**
     * 设置SDK是否开启Log
     *
     * @param isLogEnable ：true：打开，false：关闭。
     */
    public static void setLogEnable(boolean isLogEnable) {
        // Disabled logging maps to LogUtil level 5 and enabled logging to level 0.
        if (!isLogEnable) {
            LogUtil.setLevel(5);
        } else {
            LogUtil.setLevel(0);
        }
    }

    /**
     * 设置SDK运行时环境
     *
     * @param isBetaMode ：false：release环境，true：beta环境。
     */
    public static void setBetaMode(boolean isBetaMode) {
        // Until this is called, ConfigConstants.MODE keeps its initial 0, which matches none of
        // the debug, beta or release codes.
        if (isBetaMode) {
            ConfigConstants.MODE = ConfigConstants.MODE_BETA;
        } else {
            ConfigConstants.MODE = ConfigConstants.MODE_RELEASE;
        }
    }

    /**
     * 设置当前版本号，应该与android AndroidManifest.xml中配置一致
     */
    public static void setAppVersion(Context context, String appversion) {
        // Written under the key AppVersion by ConstantsSPUtil; it needs only a Context, not the
        // Activity set by initSDK.
        ConstantsSPUtil.putStringToSP(context, "AppVersion", appversion);
    }

    private static void initSocialSDK(Activity gameMainActivity, String appid, String appkey,
                                      IxriZaOrientation orientation) {
        // Concatenating with an empty string turns a null appid into the text "null" rather than
        // passing null on.
        GlobalController.getInstance().setAppId(appid + "");
        GlobalController.getInstance().setAppKey(appkey);
        GlobalController.getInstance().setGameMainActivity(gameMainActivity);
        GlobalController.getInstance().setIxriZaOrientation(orientation);
        new ImageLoaderUtil().initImageConfiguration(gameMainActivity);
        //录屏
        ScreenRecordManager.getInstance().initRecNow(gameMainActivity);
        GlobalController.getInstance().updateLanguage(gameMainActivity);
        //FaceBook初始化
        FacebookController.getInstance().initFacebook(gameMainActivity);
        GoogleController.getInstance().initGoogleGamesApi(gameMainActivity);
    }

}

/*
 * Produces a per-install device id, stores it encoded in the "deviceid_info" SharedPreferences
 * file and keeps the decoded form in memory. loadExistsDeviceIdToMemory first makes sure a stored
 * value exists through createDeviceId, then reads and decodes it. A missing value or any exception
 * calls retryLoadDeviceId, which wipes the stored id and runs the loader again. The retry counter
 * and decoded id live on the single instance, so getCurrentDeviceId returns null until a load
 * succeeds.
 */
package com.ixriza.sdk.common.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixriza.sdk.common.dao.DeviceDBDao;
import com.ixriza.sdk.common.utils.DesUtil;
import com.ixriza.sdk.common.utils.EncryptUtil;
import com.ixriza.sdk.common.utils.LogUtil;
import com.ixriza.sdk.social.util.TelephoneUtil;
import com.ixriza.sdk.support.controller.GlobalController;

import java.util.UUID;

public class DeviceIdManager {
    private static final String TAG = DeviceIdManager.class.getName();
    private String currentDeviceId;
    /**
     * Counts failed loads and limits the recursion between load and retry; it is reset to 0 only
     * after a successful decode.
     */
    private int retryLoadDeviceIdTimes = 0;

    private static final String KEY_DEVICE_ID = "DeviceId";

    private static DeviceIdManager deviceIdManager = null;

    public static DeviceIdManager getInstance() {
        if (deviceIdManager == null) {
            deviceIdManager = new DeviceIdManager();
        }
        return deviceIdManager;
    }

    public void loadExistsDeviceIdToMemory(Activity activity) {
        try {
            createDeviceId(activity);    //创建DeviceId
            SharedPreferences sp = activity.getSharedPreferences("deviceid_info", 0);
            String deviceId = sp.getString(KEY_DEVICE_ID, "");
            if (!TextUtils.isEmpty(deviceId)) {//需要对DeviceId进行解密
                deviceId = DesUtil.decode(deviceId);
                currentDeviceId = deviceId;
                retryLoadDeviceIdTimes = 0;
                LogUtil.v(TAG, "加载已存在DeviceId为:" + deviceId);
            } else {
                retryLoadDeviceId(activity);
            }
        } catch (Exception e) {
            retryLoadDeviceId(activity);
            e.printStackTrace();
        }
    }

    private void retryLoadDeviceId(Activity activity) {
        // Once the count reaches 5 this throws. Each enclosing loadExistsDeviceIdToMemory catches
        // the exception and calls here again, which throws again, so it climbs out to the original
        // caller.
        if (retryLoadDeviceIdTimes >= 5) { //重新生成DeviceId次数超过5次则抛出异常
            throw new RuntimeException("Unable to create DeviceId!");
        }
        retryLoadDeviceIdTimes++;
        LogUtil.v(TAG, "获取DeviceId发生异常，尝试重新生成，第" + retryLoadDeviceIdTimes + "次重试");
        clearOldDeviceId(activity);
        // Clearing first makes the recursive load take createDeviceId's generation branch instead
        // of re-reading the same bad value.
        loadExistsDeviceIdToMemory(activity);
    }

    public String getAuthId(Context context) {
        String macAddress = TelephoneUtil.getMacAddress(context);
        String imei = TelephoneUtil.getIMEI(context);
        String sn = TelephoneUtil.getSimSerialNumber();
        // Returns the raw identifiers joined together, with no hashing or encoding, unlike the
        // stored device id.
        return imei + macAddress + sn;
    }

    public String getCurrentDeviceId() {
        return currentDeviceId;
    }

    /**
     * Falls back to the in-memory device id when GlobalController has no adid; the result is null
     * if neither is set.
     */
    public String getCurrentOriginalId() {
        String deviceId = GlobalController.getInstance().getAdid();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = currentDeviceId;
        }
        LogUtil.v("OriginalId", deviceId);
        return deviceId;
    }

    private boolean isDeviceIdExists(Activity activity) {
        String deviceId = null;
        if (activity != null) {
            SharedPreferences sp = activity.getSharedPreferences("deviceid_info", 0);
            deviceId = sp.getString(KEY_DEVICE_ID, "");
        }
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        } else {
            return true;
        }
    }

    private void createDeviceId(Activity activity) throws Exception {
        StringBuilder deviceIdBuilder = new StringBuilder();
        boolean isDeviceIdExists = isDeviceIdExists(activity);
        if (!isDeviceIdExists) { //如果不存在DeviceId则新建一个
            LogUtil.v(TAG, "缓存中没有已存在DeviceId, 重新生成DeviceId");
            String macAddress = TelephoneUtil.getMacAddress(activity);
            String imei = TelephoneUtil.getIMEI(activity);
            String sn = TelephoneUtil.getSimSerialNumber();
            deviceIdBuilder.append(imei);
            deviceIdBuilder.append(macAddress);
            deviceIdBuilder.append(sn);
            String noEntryDeviceId;
            String deviceId;
            // StringBuilder appends a null value as the text "null", so the UUID branch runs only
            // when all three lookups return empty strings.
            if (!deviceIdBuilder.toString().isEmpty()) {
                // Both branches store DesUtil-encoded MD5 text, and the load path passes it
                // through DesUtil.decode before keeping it.
                noEntryDeviceId = EncryptUtil.md5(deviceIdBuilder.toString());
                deviceId = DesUtil.encode(noEntryDeviceId);
            } else {
                LogUtil.v(TAG, "取不到设备的3个唯一信息, 用UUID生成新的DeviceId");
                noEntryDeviceId = EncryptUtil.md5(UUID.randomUUID().toString());
                deviceId = DesUtil.encode(noEntryDeviceId);
            }
            SharedPreferences sp = activity.getSharedPreferences("deviceid_info", 0);
            // commit writes synchronously, so the getString that follows in
            // loadExistsDeviceIdToMemory already sees the new value.
            sp.edit().putString(KEY_DEVICE_ID, deviceId).commit(); //先对DeviceId进行加密再保存至SP
            LogUtil.v(TAG, "新建的DeviceId为(未加密):" + noEntryDeviceId);
            LogUtil.v(TAG, "新建的DeviceId为(已加密):" + deviceId);
        }
    }

    private void clearOldDeviceId(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("deviceid_info", 0);
        // Putting null through the editor removes the key, so isDeviceIdExists then reports false;
        // the database copy is deleted as well.
        sp.edit().putString(KEY_DEVICE_ID, null).commit();

        DeviceDBDao.getInstance(activity).deleteDeviceId();
    }

}

/*
 * Wraps SharedPreferences in typed put and get helpers for the PREFERENCES_NAME file and in
 * helpers named by domain that are built on them: the boards JSON, the encoded last account, the
 * session-invalid flag, sessions keyed by email, the login behaviour, the guest-id flag and the
 * encoded auto-login flag. Every write uses commit(), which blocks until the value is stored.
 * Reads of missing keys return "", 0 or false, or the given default in the int overload. Keys and
 * some values are logged at verbose level, and string values are never logged.
 */
package com.ixriza.sdk.social.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixriza.sdk.common.utils.DesUtil;
import com.ixriza.sdk.common.utils.LogUtil;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.model.Account;

/**
 * Manager the sp
 * 
 *
 */
public class SPUtil {

	/**
	 * Methods that take a Context use the "IxriZa_SP" file. The spname overloads and removeByKey go
	 * through GlobalController's game main activity instead, so that activity must be set.
	 */
	private static final String TAG = "SPUtil";
	private static final String PREFERENCES_NAME = "IxriZa_SP";
	public static final String PREFERENCES_NAME_CSSESSION = "IxriZa_CSSESSION";
	public static final String PREFERENCES_NAME_FAQ = "IxriZa_FAQ";

	public static String getAllBoardsFromSp(Context context) {
		return getStringFromSP(context, "AllBoards");
	}

	public static void saveAllBoardsToSp(Context context, String jsonString) {
		putStringToSP(context, "AllBoards", jsonString);
	}

	/**
	 * The account is serialised and encoded before storing; any exception, including one from a
	 * null account, is printed and leaves the previous value in place.
	 */
	public static void saveLastLoginAccountToSp(Context context, Account account) {
		try {
			String lastAccountString = account.toSPJsonString();
			String encodeString = DesUtil.encode(lastAccountString);
			putStringToSP(context, "last_account_info", encodeString);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Normal path: decode, then parse. If decode throws, decodeString still holds the stored text.
	 * When that text is a plain JSON object such as "{...}", it is parsed and saved again in
	 * encoded form, so the next read takes the normal path. Otherwise the key is removed, which
	 * goes through the game main activity.
	 */
	public static Account getLastLoginAccountFromSp(Activity activity) {
		String sp = getStringFromSP(activity, "last_account_info");
		String decodeString = sp;
		Account account = null;
		try {
			decodeString = DesUtil.decode(sp);
			account = Account.parseAccount(decodeString);
		} catch (Exception e) {
			e.printStackTrace();
			// If decoding worked but parsing threw, this test sees the decoded text. An exception
			// from the parse inside this branch is not caught here.
			if (decodeString.startsWith("{") && decodeString.endsWith("}")) {
				account = Account.parseAccount(decodeString);
				SPUtil.saveLastLoginAccountToSp(activity, account);
			} else {
				removeByKey("last_account_info");
			}
		}
		return account;
	}

	/**
	 * for invalied the sessionid
	 * 
	 * @param context
	 * @param isInvalied
	 */
	public static void saveSessionIdInvalied(Context context, boolean isInvalied) {
		putBooleanToSP(context, "IsSessionInvalied", isInvalied);
	}

	public static boolean isSessionIdInvalied(Context context) {
		return getBooleanFromSP(context, "IsSessionInvalied");
	}

	/**
	 * save userid and sessionid of the account, keyed by the account name
	 * 
	 * @param context
	 * @param account
	 */
	public static void saveAccountSessionToSp(Context context, Account account) {
		// The key is the account name and the value is userid, "IxriZa", then sessionId; for
		// example "42" and "abc" give "42IxriZaabc". Null fields become the text "null".
		String email = account.getName();
		String userid = account.getUserid();
		String sessionId = account.getSessionid();
		putStringToSP(context, email, userid + "IxriZa" + sessionId);
	}

	/**
	 * get userid and sessionid through email
	 * 
	 * @return
	 */

	public static String getCacheSessionIdByEmail(Context context, String email) {
		// Returns "" when nothing was saved for this email.
		return getStringFromSP(context, email);
	}

	/**
	 * @param activity
	 * @param key
	 */
	public static void removeSpRecordByKey(Context activity, String key) {
		// Null or empty keys are ignored, and a missing key causes no commit.
		if (TextUtils.isEmpty(key)) {
			return;
		}
		SharedPreferences sp = activity.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		if (sp.contains(key)) {
			sp.edit().remove(key).commit();
		}

	}

	/**
	 * saves the last login behavior (PersistenceConstants.BEHAVIOR_*)
	 * 
	 * @param context
	 * @param behavior
	 */
	public static void saveLastLoginBehavior(Context context, int behavior) {
		SPUtil.putIntToSP(context, "last_login_behavior", behavior);
	}

	public static int getLastLoginBehavior(Context context) {
		return SPUtil.getIntFromSP(context, "last_login_behavior");
	}

	public static boolean getIsReportGuestId(Activity activity) {
		boolean isReport = getBooleanFromSP(activity, "is_reportdeviceid");
		return isReport;
	}

	public static void putIsReportGuestId(Activity activity, boolean isReport) {
		putBooleanToSP(activity, "is_reportdeviceid", isReport);
	}

	public static void putIsNextLoginCanAutoNormalAccount(Activity activity, boolean isCanAutoLogin) {
		// The flag is stored as encoded text, not as a boolean. If encoding throws, the plain text
		// is stored instead.
		String value = isCanAutoLogin ? "autologin_yes" : "autologin_no";
		try {
			value = DesUtil.encode(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		putStringToSP(activity, "is_autologin", value);
	}

	public static boolean getIsNextLoginCanAutoNormalAccount(Activity activity) {
		// The result is true only when the decoded text equals "autologin_yes"; a missing key,
		// other text or a decode exception all give false.
		boolean result = false;
		String encode = getStringFromSP(activity, "is_autologin");

		try {
			String decode = DesUtil.decode(encode);
			if (decode.equals("autologin_yes")) {
				result = true;
			} else if (decode.equals("autologin_no")) {
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 存储string类型值到SP
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void putStringToSP(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		// commit() writes before returning, so a read right after it sees the new value.
		editor.commit();
		LogUtil.v(TAG, "put String key=" + key);
	}

	/**
	 * 根据key从SP里取String类型的值
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getStringFromSP(Context context, String key) {
		String value = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(key, "");
		LogUtil.v(TAG, "get String key=" + key);
		return value;
	}

	/**
	 * 存储int类型值到SP
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void putIntToSP(Context context, String key, int value) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, value);
		editor.commit();
		LogUtil.v(TAG, "put int key=" + key + ", value=" + value);
	}

	/**
	 * 根据key从SP里取int类型的值, default 0
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static int getIntFromSP(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		int value = sp.getInt(key, 0);
		LogUtil.v(TAG, "get int key=" + key + ", value=" + value);
		return value;
	}

	/**
	 * 根据key从SP里取int类型的值, defaultvalue
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static int getIntFromSP(Context context, String key, int defaultvalue) {
		// Same as the two-argument version, except that the caller picks the value returned when
		// the key is missing.
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		int value = sp.getInt(key, defaultvalue);
		LogUtil.v(TAG, "get int key=" + key + ", value=" + value);
		return value;
	}

	/**
	 * 存储boolean类型值到SP
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void putBooleanToSP(Context context, String key, boolean value) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, value);
		editor.commit();
		LogUtil.v(TAG, "put boolean key=" + key + ", value=" + value);
	}

	/**
	 * 根据key从SP里取boolean类型的值
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static boolean getBooleanFromSP(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		boolean value = sp.getBoolean(key, false);
		LogUtil.v(TAG, "get boolean key=" + key + ", value=" + value);
		return value;
	}

	/**
	 * 存储long类型值到SP
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void putLongToSP(Context context, String key, long value) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(key, value);
		editor.commit();
		LogUtil.v(TAG, "put long key=" + key + ", value=" + value);
	}

	/**
	 * 根据key从SP里取long类型的值
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static long getLongFromSP(Context context, String key) {
		long value = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getLong(key, 0);
		LogUtil.v(TAG, "get long key=" + key + ", value=" + value);
		return value;
	}

	/**
	 * 存储long类型值到SP
	 * 
	 * @param spname
	 * @param key
	 * @param value
	 */
	public static void putLongToSP(String spname, String key, long value) {
		// The value is stored unencoded in the named file; the game main activity supplies the
		// Context.
		SharedPreferences sp = GlobalController.getInstance().getGameMainActivity().getSharedPreferences(spname, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(key, value);
		editor.commit();
		LogUtil.v(TAG, "put long key=" + key + ", value=" + value);
	}

	/**
	 * 根据key和spName从SP里取long类型的值
	 * 
	 * @param spname
	 * @param key
	 * @return
	 */
	public static long getLongFromSP(String spname, String key) {
		long value = GlobalController.getInstance().getGameMainActivity().getSharedPreferences(spname, Context.MODE_PRIVATE).getLong(key, 0);
		LogUtil.v(TAG, "get long key=" + key + ", value=" + value);
		return value;
	}

	/**
	 * 存储string类型值到SP
	 * 
	 * @param spname
	 * @param key
	 * @param value
	 */
	public static void putStringToSP(String spname, String key, String value) {

		SharedPreferences sp = GlobalController.getInstance().getGameMainActivity().getSharedPreferences(spname, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
		LogUtil.v(TAG, "put String key=" + key);
	}

	/**
	 * 根据key和spName从SP里取String类型的值
	 * 
	 * @param spname
	 * @param key
	 * @return
	 */
	public static String getStringFromSP(String spname, String key) {
		String value = GlobalController.getInstance().getGameMainActivity().getSharedPreferences(spname, Context.MODE_PRIVATE)
				.getString(key, "");
		LogUtil.v(TAG, "get String key=" + key);
		return value;
	}

	/**
	 * @param key
	 */
	public static void removeByKey(String key) {
		// Always targets "IxriZa_SP" through the game main activity. Unlike removeSpRecordByKey, it
		// does not skip empty keys.
		SharedPreferences sp = GlobalController.getInstance().getGameMainActivity().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		sp.edit().remove(key).commit();

	}
}

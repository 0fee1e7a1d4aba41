/*
 * Reads the bundled R.xml.config with a pull parser, copies the text of sdk_version,
 * default_environment, database_version and publish_date into static fields, and then sets
 * Calligraphy's default font. A start tag raises a flag, and the next TEXT event consumes the flag
 * and stores the text. Parse errors are caught and printed, so setup continues with whatever
 * fields were read before the error.
 */
package com.ixriza.sdk.social.util;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.ixriza.sdk.R;
import com.ixriza.sdk.common.constants.ConfigConstants;
import com.ixriza.sdk.common.constants.SDKConstants;
import com.ixriza.sdk.common.dao.BaseDBDao;

import org.xmlpull.v1.XmlPullParser;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class ConfigUtil {

	public static void initConfig(Context context) {
		XmlResourceParser parser = context.getResources().getXml(R.xml.config);
		try {
			// Each flag is cleared by the first TEXT event after its start tag. An element with no
			// text leaves its flag set until some later text event uses it.
			boolean sdkVersionTag = false;
			boolean serverModeTag = false;
			boolean dbVersionTag = false;
			boolean publishDateTag = false;
			// The first next() moves the parser off START_DOCUMENT before the loop reads event
			// types.
			parser.next();
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					switch (parser.getName()) {
					case "sdk_version":
						sdkVersionTag = true;
						break;
					case "default_environment":
						serverModeTag = true;
						break;
					case "database_version":
						dbVersionTag = true;
						break;
					case "publish_date":
						publishDateTag = true;
						break;
					}
				}
				if (eventType == XmlPullParser.TEXT) {
					if (sdkVersionTag) {
						SDKConstants.SDK_VERSION = parser.getText();
						sdkVersionTag = false;
					}
					if (serverModeTag) {
						if (ConfigConstants.MODE == 0) {
							// 只有尚未设置环境时才使用配置文件中的default_environment
							ConfigConstants.MODE = Integer.valueOf(parser.getText());
						}
						serverModeTag = false;
					}
					if (dbVersionTag) {
						// A non-numeric value here or in default_environment throws, which jumps
						// to the catch, leaves later tags unread and still runs initFont.
						BaseDBDao.DATABASE_VERSION = Integer.valueOf(parser.getText());
						dbVersionTag = false;
					}
					if(publishDateTag){
						SDKConstants.PUBLISH_DATE = parser.getText();
						publishDateTag = false;
					}

				}
				parser.next();
				eventType = parser.getEventType();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The parser is closed whether parsing finished or failed.
			parser.close();
		}
		initFont();
	}

	private static void initFont(){
		// Sets the default font from the assets path, with fontPath as the attribute that views
		// use to override it.
		CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().
				setDefaultFontPath("fonts/BOOKOS.TTF").
				setFontAttrId(R.attr.fontPath).build());
	}
}

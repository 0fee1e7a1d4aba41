/*
 * Stores a device id in a one-column SQLite table, through a single shared instance built on
 * BaseDBDao. The public methods wrap private insert, update, delete and query helpers. Each helper
 * gets a handle from getWriteDB or getReadDB, runs one statement and closes the handle in finally
 * if it is still open, so no connection is held between calls. Failures are logged and returned as
 * false, zero or null instead of being thrown. The one exception is insert's check for a missing
 * key.
 */
package com.ixriza.sdk.common.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.ixriza.sdk.common.utils.LogUtil;

public class DeviceDBDao extends BaseDBDao {


    private static DeviceDBDao mDeviceDBDao;

    /**
     * Creates the instance on the first call using that call's context; later calls return it and
     * ignore their context argument.
     */
    public static DeviceDBDao getInstance(Context context) {
        if (mDeviceDBDao == null)
            mDeviceDBDao = new DeviceDBDao(context);

            return mDeviceDBDao;
    }

    private DeviceDBDao(Context context) {
        // The table name and log tag become the inherited mTableName and mTag that every helper
        // below uses.
        super(context, DeviceDBStaticValues.TABLE_NAME, DeviceDBStaticValues.TAG);
    }

    /**
     * Throws IllegalArgumentException when the deviceid key is absent, including on null input.
     * Returns false when db.insert returned -1 or threw.
     */
    private boolean insert(ContentValues initialValues) {
        boolean result = false;
        ContentValues values;
        if (initialValues != null) {
            // Copies the caller's values so the map handed to SQLite is separate from the
            // argument.
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }

        if (values.containsKey(DeviceDBColumns.DeviceId) == false) {
            throw new IllegalArgumentException("null contents to insert exception :" + initialValues);
        }

        String deviceId = values.getAsString(DeviceDBColumns.DeviceId);

        SQLiteDatabase db = null;
        try {
            db = getWriteDB();
            long resultCode = db.insert(mTableName, null, values);
            // SQLiteDatabase.insert returns the new row id, or -1 when the row could not be
            // inserted.
            result = resultCode != -1;

            if (resultCode == -1) {
                LogUtil.w(mTag, "insert table fail, unique key conflict deviceId=" + deviceId);
            } else {
                LogUtil.v(mTag, "insert tables new records deviceId=" + deviceId);

            }
        } catch (Exception e) {
            LogUtil.e(mTag, "插入操作异常");
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return result;
    }

    private int update(String newDeviceId, String oldDeviceId) {
        SQLiteDatabase db = null;
        int count = 0;
        ContentValues values = new ContentValues();
        values.put(DeviceDBColumns.DeviceId, newDeviceId);
        try {
            db = getWriteDB();
            String selection = DeviceDBColumns.DeviceId + "=?";
            // Rewrites every row whose deviceid equals oldDeviceId and reports how many rows
            // changed; zero means either no match or an exception.
            count = db.update(mTableName, values, selection, new String[]{oldDeviceId});
            LogUtil.v(mTag, "update records deviceid=@" + newDeviceId + ", records count:" + count);
        } catch (Exception e) {
            LogUtil.e(mTag, "更新操作异常deviceId=" + newDeviceId);
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return count;
    }

    private int delete() {
        SQLiteDatabase db = null;
        int count = 0;
        try {
            db = getWriteDB();
            // A null where clause removes all rows, so the count is the number of stored ids.
            count = db.delete(mTableName, null, null);
            LogUtil.v(mTag, "delete records deviceid");
        } catch (Exception e) {
            LogUtil.e(mTag, "删除操作异常");
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return count;
    }

    private String query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = null;
        Cursor resultCursor = null;
        String deviceId = null;
        try {
            db = getReadDB();
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables(mTableName);
            resultCursor = qb.query(db, projection, selection, selectionArgs, null, null, null, null);
            // Only the first row is read; with no rows deviceId stays null, which callers treat as
            // nothing stored.
            if (resultCursor.moveToFirst()) {
                deviceId = resultCursor.getString(resultCursor.getColumnIndex(DeviceDBColumns.DeviceId));
                LogUtil.v(mTag, "query records deviceId=" + deviceId);
            }


        } catch (Exception e) {
            LogUtil.e(mTag, "DeviceId查询操作异常");
            e.printStackTrace();
        } finally {
            // The cursor is closed before the database, so its resources are released even when
            // reading failed.
            if (resultCursor != null) {
                resultCursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }

        }
        return deviceId;
    }

    public boolean addDeviceId(String deviceId) {
        ContentValues values = new ContentValues();
        values.put(DeviceDBColumns.DeviceId, deviceId);
        boolean flag = insert(values);
        return flag;
    }

    public boolean updateDeviceId(String newDeviceId, String oldDeviceId) {
        ContentValues values = new ContentValues();
        values.put(DeviceDBColumns.DeviceId, newDeviceId);
        int resultcode = update(newDeviceId, oldDeviceId);
        // True when at least one row was rewritten.
        return resultcode > 0;
    }

    public boolean insertOrUpdateDeviceId(String newDeviceId) {
        // Checks the stored id first: an empty table gets a new row, otherwise the existing value
        // is replaced. For example, with "a" stored, insertOrUpdateDeviceId("b") rewrites that row
        // to "b".
        String oldDeviceId = getExistsDeviceId();
        if (oldDeviceId == null) {
            return addDeviceId(newDeviceId);
        } else {
            return updateDeviceId(newDeviceId, oldDeviceId);
        }
    }

    public boolean deleteDeviceId() {
        int delResult = delete();
        // True only if at least one row existed to remove.
        return delResult > 0;
    }

    public String getExistsDeviceId() {
        // There is no selection, so this returns the deviceid of whichever row the query yields
        // first, or null.
        String deviceId = query(DeviceDBStaticValues.PROJECTION, null,
                null, null);
        return deviceId;
    }

}

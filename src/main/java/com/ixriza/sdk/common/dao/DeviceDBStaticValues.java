/*
 * Table name, log tag, projection, and the create and drop SQL for the device id table, whose
 * single column is TEXT.
 */
package com.ixriza.sdk.common.dao;

final class DeviceDBStaticValues {
    public static String TAG = "DeviceDBDao";
    public static String TABLE_NAME = "ixriza_device";
    public static final String[] PROJECTION = new String[]{DeviceDBColumns.DeviceId};
    public static String dbSql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +DeviceDBColumns.DeviceId + " TEXT)";
    public static String dbUpdateVerSql ="DROP TABLE IF EXISTS "+TABLE_NAME;
}

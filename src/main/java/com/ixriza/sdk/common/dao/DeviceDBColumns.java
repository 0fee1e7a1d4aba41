/*
 * Holds the name of the only column in the device id table.
 */
package com.ixriza.sdk.common.dao;

import android.provider.BaseColumns;

final class DeviceDBColumns implements BaseColumns {
    public static final String DeviceId="deviceid";
}

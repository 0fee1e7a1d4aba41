/*
 * Shared base for the account DAOs: it opens one SQLite file, ixriza.db, under external storage
 * through a SQLiteOpenHelper and hands out readable or writable handles. Construction creates the
 * directory, builds the helper and makes sure the V2 table exists. The helper's onCreate builds
 * the account, device and V2 tables, and onUpgrade drops and recreates all three.
 */
package com.ixriza.sdk.common.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.ixriza.sdk.common.utils.LogUtil;
import com.ixriza.sdk.social.constants.PersistenceConstants;

import java.io.File;

public class BaseDBDao {
    private static final String DATABASE_PATH;

    static {
        // Computed once when the class loads, from the external storage root followed by
        // PersistenceConstants.DBPATH.
        DATABASE_PATH = Environment.getExternalStorageDirectory()
                + PersistenceConstants.DBPATH;
    }

    private static final String DATABASE_NAME = "ixriza.db";
    /**
     * Starts at 0 unless assigned before the first DAO is built; SQLiteOpenHelper rejects a
     * version below 1, so it must be set first.
     */
    public static int DATABASE_VERSION;
    protected String mTag;
    protected Context mContext;
    protected String mTableName;
    /**
     * Held per instance, so each DAO has its own helper for the same database file.
     */
    private DatabaseHelper mOpenHelper;

    public BaseDBDao(Context mContext, String tableName, String logTag) {
        mTag = logTag;
        this.mContext = mContext;
        this.mTableName = tableName;
        File file = new File(DATABASE_PATH);
        if (file.exists() == false) {
            file.mkdirs();
        }
        initHelper();
    }

    private void initHelper() {
        if (mOpenHelper == null) {
            mOpenHelper = new DatabaseHelper(mContext, DATABASE_PATH + File.separator + DATABASE_NAME,
                    null, DATABASE_VERSION);
        }
        // Runs on every construction; CREATE TABLE IF NOT EXISTS does nothing when the table
        // exists, and it reaches databases whose onCreate has already run.
        getReadDB().execSQL(AccountDBV2Dao.SQL_CREATE);
    }

    protected SQLiteDatabase getWriteDB() {
        return mOpenHelper.getWritableDatabase();
    }

    protected SQLiteDatabase getReadDB() {
        return mOpenHelper.getReadableDatabase();
    }

    private class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context, String name,
                              SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(AccountDBStaticValues.dbSql);
            LogUtil.v(mTag, "创建了表:" + AccountDBStaticValues.TABLE_NAME);
            db.execSQL(DeviceDBStaticValues.dbSql);
            LogUtil.v(mTag, "创建了表:ixriza_device");
            db.execSQL(AccountDBV2Dao.SQL_CREATE);
            LogUtil.v(mTag, "创建了表:"+AccountDBV2Dao.TABLE_NAME);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {
            LogUtil.v(mTag, new StringBuilder().append("数据库更新,从版本: ")
                    .append(oldVersion).append(" 更新到: ").append(newVersion)
                    .append(", 旧数据全部清除").toString());
            db.execSQL(AccountDBStaticValues.dbUpdateVerSql);
            db.execSQL(DeviceDBStaticValues.dbUpdateVerSql);
            db.execSQL(AccountDBV2Dao.SQL_UPDATE);
            // Recreating the tables after the drops leaves them empty at the new version.
            onCreate(db);
        }
    }
}

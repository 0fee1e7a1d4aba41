/*
 * Sets up the download-task database through greenDAO. The static helpers create or drop its
 * single table by delegating to DownloadTaskEntityDao, and DevOpenHelper runs them when
 * SQLiteOpenHelper creates or upgrades the file. A DaoMaster built on the opened database
 * registers the DAO class, so each session it opens carries a configured DownloadTaskEntityDao.
 * The order is: open the database, construct DaoMaster, then call newSession.
 */
package com.ixriza.sdk.common.download.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Entry point of the download database: creates the tables and opens sessions.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Passed to both SQLiteOpenHelper and AbstractDaoMaster, so raising it makes the next open run
     * DevOpenHelper.onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        DownloadTaskEntityDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        DownloadTaskEntityDao.dropTable(db, ifExists);
    }

    /**
     * Creates the tables on first open. An upgrade drops and recreates them, losing the stored
     * download list.
     */
    public static class DevOpenHelper extends SQLiteOpenHelper {

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // IF EXISTS keeps the drop from failing when the table is missing, so the recreate
            // still runs.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Registration adds the DAO's entry to daoConfigMap, which every session below is built
        // from.
        registerDaoClass(DownloadTaskEntityDao.class);
    }

    @Override
    public DaoSession newSession() {
        // With the Session scope, loading the same key twice in one session gives back the same
        // entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}

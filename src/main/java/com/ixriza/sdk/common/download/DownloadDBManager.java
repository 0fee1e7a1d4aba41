/*
 * Persists download tasks in the "download.db" SQLite database through a generated DAO session, as
 * a lazily created singleton. The constructor opens a writable database from the application
 * context. It then builds the master, the session and the task DAO in that order, because each one
 * comes from the previous one. Every operation catches its own exceptions, so callers never see a
 * database error; getAll returns null instead.
 */
package com.ixriza.sdk.common.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixriza.sdk.Global;
import com.ixriza.sdk.common.download.dao.DaoMaster;
import com.ixriza.sdk.common.download.dao.DaoSession;
import com.ixriza.sdk.common.download.dao.DownloadTaskEntity;
import com.ixriza.sdk.common.download.dao.DownloadTaskEntityDao;

import java.util.List;

public class DownloadDBManager {

    private static final String DB_NAME = "download.db";
    private static DownloadDBManager sInstance = null;

    private SQLiteDatabase db;
    private DaoSession daoSession;
    private DownloadTaskEntityDao downloadTaskDao;
    private DaoMaster daoMaster;


    public static DownloadDBManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadDBManager();
        }
        return sInstance;
    }

    private DownloadDBManager() {
        Context context = Global.getApplicationContext();
        // Without an application context the DAO fields stay null. Each later call then throws
        // inside its try and the error is swallowed, and getAll returns null.
        if (context != null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
            db = helper.getWritableDatabase();
            daoMaster = new DaoMaster(db);
            daoSession = daoMaster.newSession();
            downloadTaskDao = daoSession.getDownloadTaskEntityDao();
        }
    }

    public List<DownloadTaskEntity> getAll() {
        List<DownloadTaskEntity> list = null;
        try {
            list = downloadTaskDao.queryBuilder().list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public DownloadTask find(String id) {
        return null;
    }

    public void add(DownloadTask task) {
        try {
            if (task != null) {
                // A DownloadTask is stored directly because it extends DownloadTaskEntity; null
                // tasks are skipped.
                downloadTaskDao.insert(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void add(List<DownloadTask> tasks) {
    }

    public void remove(DownloadTask task) {
        try {
            if (task != null) {
                downloadTaskDao.delete(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void update(DownloadTask task) {
        try {
            if (task != null) {
                downloadTaskDao.update(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Holds the greenDAO session for download tasks. It builds the single DownloadTaskEntityDao from a
 * config in the shared map and registers it, so the session can route DownloadTaskEntity
 * operations to that DAO.
 */
package com.ixriza.sdk.common.download.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Session访问介质
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig downloadTaskEntityDaoConfig;
    private final DownloadTaskEntityDao downloadTaskEntityDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloning gives this session its own config and identity scope, so sessions built from one
        // map do not share cached entities.
        downloadTaskEntityDaoConfig = daoConfigMap.get(DownloadTaskEntityDao.class).clone();
        downloadTaskEntityDaoConfig.initIdentityScope(type);
        downloadTaskEntityDao = new DownloadTaskEntityDao(downloadTaskEntityDaoConfig, this);
        
        registerDao(DownloadTaskEntity.class, downloadTaskEntityDao);
    }
    
    public void clear() {
        // Empties only this DAO's identity-scope cache; rows already stored in the database are
        // untouched.
        downloadTaskEntityDaoConfig.getIdentityScope().clear();
    }

    public DownloadTaskEntityDao getDownloadTaskEntityDao() {
        return downloadTaskEntityDao;
    }

}

/*
 * Maps DownloadTaskEntity to the DOWNLOAD_TASK_ENTITY table for greenDAO. createTable and
 * dropTable hold the DDL that DaoMaster runs, bindValues writes an entity into a prepared
 * statement, and readKey and readEntity rebuild it from a cursor. Column order is shared by
 * Properties, the CREATE statement, the 1-based bind indexes and the 0-based cursor offsets, so a
 * column must sit at the same position in all four. The key is the IDEN string, not the SQLite row
 * id.
 */
package com.ixriza.sdk.common.download.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * greenDAO access to table DOWNLOAD_TASK_ENTITY, keyed by the task identifier (IDEN).
 */
public class DownloadTaskEntityDao extends AbstractDao<DownloadTaskEntity, String> {

    public static final String TABLENAME = "DOWNLOAD_TASK_ENTITY";

    /**
     * Columns in table order; DaoConfig reads them by reflection.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark IDEN as the primary key. The ordinals must match the
         * offsets that readEntity adds to the cursor position.
         */
        public final static Property Iden = new Property(0, String.class, "iden", true, "IDEN");
        public final static Property FileType = new Property(1, int.class, "fileType", false, "FILE_TYPE");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property ThumbPath = new Property(3, String.class, "thumbPath", false, "THUMB_PATH");
        public final static Property FileSize = new Property(4, String.class, "fileSize", false, "FILE_SIZE");
        public final static Property SavePath = new Property(5, String.class, "savePath", false, "SAVE_PATH");
        public final static Property Progress = new Property(6, Float.class, "progress", false, "PROGRESS");
        public final static Property CurLength = new Property(7, Long.class, "curLength", false, "CUR_LENGTH");
        public final static Property TotalLength = new Property(8, Long.class, "totalLength", false, "TOTAL_LENGTH");
        public final static Property DownloadUrl = new Property(9, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property Addition = new Property(10, String.class, "addition", false, "ADDITION");
    }

    public DownloadTaskEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, opening an existing database leaves the table and its rows in
        // place. DevOpenHelper.onCreate passes false, since the table cannot exist yet there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" ("
                + "\"IDEN\" TEXT PRIMARY KEY NOT NULL,"
                + "\"FILE_TYPE\" INTEGER NOT NULL,"
                + "\"TITLE\" TEXT,"
                + "\"THUMB_PATH\" TEXT,"
                + "\"FILE_SIZE\" TEXT,"
                + "\"SAVE_PATH\" TEXT,"
                + "\"PROGRESS\" REAL,"
                + "\"CUR_LENGTH\" INTEGER,"
                + "\"TOTAL_LENGTH\" INTEGER,"
                + "\"DOWNLOAD_URL\" TEXT,"
                + "\"ADDITION\" TEXT);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DownloadTaskEntity entity) {
        // greenDAO reuses statements, so bindings from an earlier entity are cleared first. A null
        // field then stays unbound, which SQLite stores as NULL.
        stmt.clearBindings();
        bindString(stmt, 1, entity.getIden());
        // Each bind index is the property ordinal plus one. For example, FILE_TYPE has ordinal 1
        // and binds at index 2.
        stmt.bindLong(2, entity.getFileType());
        bindString(stmt, 3, entity.getTitle());
        bindString(stmt, 4, entity.getThumbPath());
        bindString(stmt, 5, entity.getFileSize());
        bindString(stmt, 6, entity.getSavePath());
        Float progress = entity.getProgress();
        if (progress != null) {
            // The Float is widened to double to fill the REAL column.
            stmt.bindDouble(7, progress);
        }
        Long curLength = entity.getCurLength();
        if (curLength != null) {
            stmt.bindLong(8, curLength);
        }
        Long totalLength = entity.getTotalLength();
        if (totalLength != null) {
            stmt.bindLong(9, totalLength);
        }
        bindString(stmt, 10, entity.getDownloadUrl());
        bindString(stmt, 11, entity.getAddition());
    }

    /**
     * Leaves null values unbound, so the column ends up NULL. A null iden therefore fails the NOT
     * NULL primary key on insert.
     */
    private static void bindString(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        // The key is read from the first column at the given offset, which matches the ordinal 0
        // of Iden.
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    protected DownloadTaskEntity readEntity(Cursor cursor, int offset) {
        DownloadTaskEntity entity = new DownloadTaskEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, DownloadTaskEntity entity, int offset) {
        entity.setIden(readString(cursor, offset));
        // FILE_TYPE needs no null check because the column is NOT NULL.
        entity.setFileType(cursor.getInt(offset + 1));
        entity.setTitle(readString(cursor, offset + 2));
        entity.setThumbPath(readString(cursor, offset + 3));
        entity.setFileSize(readString(cursor, offset + 4));
        entity.setSavePath(readString(cursor, offset + 5));
        // The isNull checks keep missing values as null. For example, a task saved without a total
        // length reads back null, not 0L.
        entity.setProgress(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
        entity.setCurLength(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setTotalLength(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setDownloadUrl(readString(cursor, offset + 9));
        entity.setAddition(readString(cursor, offset + 10));
    }

    private static String readString(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    protected String updateKeyAfterInsert(DownloadTaskEntity entity, long rowId) {
        // The row id from the insert is ignored, and the key stays the entity's own iden.
        return entity.getIden();
    }

    @Override
    protected String getKey(DownloadTaskEntity entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getIden() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Allows greenDAO to update existing rows by their key.
        return true;
    }
}

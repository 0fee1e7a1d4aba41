/*
 * Keeps the ixriza_account_v2 table, which maps userid to ggname; AccountDBDao fills it from
 * insertOrUpdateAccount and reads it to add ggname to accounts. It follows the same singleton and
 * open-run-close pattern as AccountDBDao, but its statements use its own TABLE_NAME constant.
 * query returns null instead of an empty list when nothing matches or an error occurs, so callers
 * check for null.
 */
package com.ixriza.sdk.common.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.ixriza.sdk.common.utils.LogUtil;
import com.ixriza.sdk.social.model.Account;

import java.util.ArrayList;

public class AccountDBV2Dao extends BaseDBDao {

    public static final String TABLE_NAME = "ixriza_account_v2";

    public static final String COLUMNS_USERID = "userid";

    public static final String COLUMNS_GGNAME = "ggname";

    /**
     * BaseDBDao runs this both in onCreate and on every helper initialization, so the table is
     * created even when the database already exists and onCreate does not run.
     */
    public static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS ixriza_account_v2 (_id INTEGER PRIMARY KEY AUTOINCREMENT, userid TEXT, ggname TEXT)";

    /**
     * Run in onUpgrade before the tables are recreated, which erases all ggname rows.
     */
    public static final String SQL_UPDATE = "DROP TABLE IF EXISTS ixriza_account_v2";

    public static final String[] PROJECTION = {
            "_id",
            COLUMNS_USERID,
            COLUMNS_GGNAME
    };

    /**
     * Single instance, which AccountDBDao obtains through getInstance.
     */
    private static AccountDBV2Dao mAccountDBV2Dao = null;

    public static AccountDBV2Dao getInstance(Context context) {
        if (mAccountDBV2Dao == null) {
            mAccountDBV2Dao = new AccountDBV2Dao(context);
        }
        return mAccountDBV2Dao;
    }

    private AccountDBV2Dao(Context context) {

        // The log tag passed here is AccountDBDao's, so this class's log lines carry that same
        // tag.
        super(context, AccountDBStaticValues.TABLE_NAME,
                AccountDBStaticValues.TAG);
    }

    /**
     * Works like AccountDBDao.insert: a missing userid throws, and -1 from SQLite gives false.
     */
    private boolean insert(ContentValues initialValues) {
        ContentValues values;
        boolean addResult = false;
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }
        if (values.containsKey(COLUMNS_USERID) == false) {
            throw new IllegalArgumentException(
                    "null contents to insert exception :" + initialValues);
        }
        String userid = values.getAsString(COLUMNS_USERID);
        SQLiteDatabase db = null;
        try {

            db = getWriteDB();
            // add account
            long result = db.insert(TABLE_NAME, null, values);

            if (result == -1) {
                LogUtil.w(mTag, "insert table fail, " + "unique key conflict "
                        + COLUMNS_USERID + "=" + userid);
            } else {
                LogUtil.v(mTag, "insert tables new records " + COLUMNS_USERID
                        + "=" + userid);
            }
            addResult = result != -1;
        } catch (Exception e) {
            LogUtil.e(mTag, "插入操作异常");
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return addResult;
    }

    /**
     * Updates every row for the userid and returns the count, or 0 on error.
     */
    private int update(String userid, ContentValues changeValues) {
        ContentValues values;
        int count = 0;
        if (changeValues != null) {
            values = new ContentValues(changeValues);
        } else {
            values = new ContentValues();
        }
        SQLiteDatabase db = null;
        try {
            db = getWriteDB();
            count = db.update(TABLE_NAME, values, COLUMNS_USERID
                    + "=?", new String[]{userid});
            LogUtil.v(mTag, "update records " + COLUMNS_USERID
                    + "=" + "@" + userid + ",records count:" + count);
        } catch (Exception e) {
            LogUtil.e(mTag, "更新操作异常 " + COLUMNS_USERID + "=" + userid);
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }

        }
        return count;
    }

    /**
     * Returns the number of rows removed for the userid, or 0 on error.
     */
    private int delete(String userid) {
        int count = 0;
        SQLiteDatabase db = null;
        try {
            db = getWriteDB();
            count = db.delete(TABLE_NAME,
                    COLUMNS_USERID + "=?", new String[]{userid});
            LogUtil.v(mTag, "delete records " + COLUMNS_USERID + "="
                    + "@" + userid + ",records count:" + count);
        } catch (Exception e) {
            LogUtil.e(mTag, "删除操作异常 " + COLUMNS_USERID + "=" + userid);
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return count;

    }

    /**
     * Unlike the account-table query, this one has no row limit. An empty result returns null from
     * inside the try, and the finally block still closes the cursor and the database.
     */
    private ArrayList<Account> query(String[] projection, String selection,
                                       String[] selectionArgs, String orderBy) {
        SQLiteDatabase db = null;
        Cursor resultCursor = null;
        ArrayList <Account> list;
        try {
            db = getReadDB();
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables(TABLE_NAME);
            list = new ArrayList<Account>();
            resultCursor = qb.query(db, projection, selection, selectionArgs,
                    null, null, orderBy, null);

            // moveToNext on a fresh cursor moves to the first row, so the do-while visits each row
            // exactly once.
            if (resultCursor.moveToNext()) {
                do {

                String ggname  = resultCursor.getString(resultCursor.getColumnIndex(COLUMNS_GGNAME));

                String userid = resultCursor.getString(resultCursor.getColumnIndex(COLUMNS_USERID));
                Account accountV2 = new Account();
                accountV2.setUserid(userid);
                accountV2.setGgname(ggname);
                list.add(accountV2);

                LogUtil.v(mTag, "query records " + ggname);
                } while (resultCursor.moveToNext());
            }else {
                return null;
            }
        } catch (Exception e) {
            LogUtil.e(mTag, "查询操作异常");
            e.printStackTrace();
            // Errors also return null, the same as no rows, so callers cannot tell the two cases
            // apart.
            return null;
        } finally {
            if (resultCursor != null) {
                resultCursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return list;
    }

    private boolean addAccount(Account account) {
        ContentValues values = new ContentValues();
        values.put(COLUMNS_USERID, account.getUserid());
        values.put(COLUMNS_GGNAME, account.getGgname());
        boolean insert = insert(values);
        return insert;

    }

    /**
     * Only ggname changes; userid serves as the WHERE key.
     */
    private boolean updateAccount(Account account) {
        ContentValues values = new ContentValues();
        values.put(COLUMNS_GGNAME, account.getGgname());
        int resultcode = update(account.getUserid(), values);
        return resultcode > 0;

    }

    /**
     * An Account with a null ggname is still stored, as a row whose ggname is NULL; such rows fail
     * the <> '' filter in getAllAccountV2List.
     */
    public boolean insertOrUpdateAccount(Account account) {
        Account temp = getAccountV2ByUserId(account.getUserid());
        return temp == null ? (addAccount(account))
                : updateAccount(account);
    }

    public boolean deleteAccount(String userId) {
        int delResult = delete(userId);
        return delResult > 0;

    }

    /**
     * Takes the first match; with no ORDER BY, SQLite decides which of several duplicate rows
     * comes first.
     */
    public Account getAccountV2ByUserId(String userid) {
        ArrayList<Account> accountV2s = query(PROJECTION,
                COLUMNS_USERID + "=?", new String[]{userid},
                null);
        if (accountV2s != null && !accountV2s.isEmpty()) {
            return accountV2s.get(0);
        }
        return null;

    }

    /**
     * The filter is a literal, so no selection arguments are needed; NULL and empty ggname values
     * both fail it. Returns null when no row qualifies.
     */
    public ArrayList<Account> getAllAccountV2List() {
        ArrayList<Account> retArrayList = query(PROJECTION,
                COLUMNS_GGNAME + " <>\'\'", null,
                null);

        return retArrayList;

    }
}

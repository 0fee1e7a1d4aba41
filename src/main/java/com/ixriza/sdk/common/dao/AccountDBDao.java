/*
 * Stores accounts in the ixriza_account table and returns them as Account objects, newest login
 * first. One instance is kept, and each getInstance call also refreshes the AccountDBV2Dao
 * reference, which holds ggname in a separate table. insertOrUpdateAccount writes the V2 row
 * first, then chooses insert or update by looking up the userid; each query adds the V2 ggname to
 * every row it reads. Every private operation opens the database, runs one statement and closes it
 * in finally. Errors are logged and reported as false, 0 or a possibly partial list, except an
 * insert without a userid, which throws.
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

/**
 * 账号
 */
public class AccountDBDao extends BaseDBDao {

    /**
     * Single instance, created on the first getInstance call.
     */
    private static AccountDBDao mAccountDBDao = null;

    /**
     * Set by every getInstance call; query, insertOrUpdateAccount and getGoogleAccountList
     * dereference it.
     */
    private static AccountDBV2Dao mAccountDBV2Dao = null;

    public static AccountDBDao getInstance(Context context) {
        if (mAccountDBDao == null) {
            mAccountDBDao = new AccountDBDao(context);
        }
        // Reassigned on each call, outside the null check; AccountDBV2Dao.getInstance returns its
        // existing instance, so this stays the same object.
        mAccountDBV2Dao = AccountDBV2Dao.getInstance(context);
        return mAccountDBDao;
    }

    private AccountDBDao(Context context) {

        // The superclass creates the database directory and opens the helper, so constructing this
        // DAO already touches storage.
        super(context, AccountDBStaticValues.TABLE_NAME,
                AccountDBStaticValues.TAG);
    }

    /**
     * Copies the values, requires a userid key, and returns true only when SQLite returns a row id
     * rather than -1.
     */
    private boolean insert(ContentValues initialValues) {
        ContentValues values;
        boolean addResult = false;
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }
        // A missing userid throws before the database is opened; a null argument ends up here too,
        // because it becomes an empty ContentValues.
        if (values.containsKey(AccountColumns.USERID) == false) {
            throw new IllegalArgumentException(
                    "null contents to insert exception :" + initialValues);
        }
        String userid = values.getAsString(AccountColumns.USERID);
        SQLiteDatabase db = null;
        try {

            db = getWriteDB();
            // add account
            long result = db.insert(mTableName, null, values);

            // -1 is the failure value of SQLiteDatabase.insert; in that case addResult stays
            // false.
            if (result == -1) {
                LogUtil.w(mTag, "insert table fail, " + "unique key conflict "
                        + AccountColumns.USERID + "=" + userid);
            } else {
                LogUtil.v(mTag, "insert tables new records " + AccountColumns.USERID
                        + "=" + userid);
                addResult = true;
            }
        } catch (Exception e) {
            LogUtil.e(mTag, "插入操作异常");
            e.printStackTrace();
        } finally {
            // The database is closed after every call, so each operation reopens it through the
            // helper.
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return addResult;
    }

    /**
     * Updates every row whose userid equals the argument and returns the affected count, or 0 on
     * error; duplicate rows for one userid all receive the same values.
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
            count = db.update(mTableName, values, AccountColumns.USERID
                    + "=?", new String[]{userid});
            LogUtil.v(mTag, "update records " + AccountColumns.USERID
                    + "=" + "@" + userid + ",records count:" + count);
        } catch (Exception e) {
            LogUtil.e(mTag, "更新操作异常 " + AccountColumns.USERID + "=" + userid);
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }

        }
        return count;
    }

    /**
     * Deletes all rows for the userid and returns how many were removed, or 0 when none matched or
     * an error occurred.
     */
    private int delete(String userid) {
        int count = 0;
        SQLiteDatabase db = null;
        try {
            db = getWriteDB();
            count = db.delete(mTableName,
                    AccountColumns.USERID + "=?", new String[]{userid});
            LogUtil.v(mTag, "delete records " + AccountColumns.USERID + "="
                    + "@" + userid + ",records count:" + count);
        } catch (Exception e) {
            LogUtil.e(mTag, "删除操作异常 " + AccountColumns.USERID + "=" + userid);
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return count;

    }

    /**
     * Runs a query capped at five rows and maps each row to an Account, adding ggname from the V2
     * table when a row exists there. On an exception the rows read so far are returned, so callers
     * never get null.
     */
    private ArrayList<Account> query(String[] projection, String selection,
                                     String[] selectionArgs, String orderBy) {
        ArrayList<Account> accountList = new ArrayList<Account>();
        SQLiteDatabase db = null;
        Cursor resultCursor = null;
        try {
            db = getReadDB();
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables(mTableName);
            // The limit string " 5" caps every result at five rows: with seven type "02" accounts,
            // getAllAccountList returns only the five newest.
            resultCursor = qb.query(db, projection, selection, selectionArgs,
                    null, null, orderBy, " 5");


            for (; resultCursor.moveToNext(); ) {
                Account acc = new Account();
                // Columns are read by name, so each one must be in PROJECTION; a missing column
                // gives index -1, the read throws, and the catch below ends the loop.
                String userid = resultCursor.getString(resultCursor.getColumnIndex(AccountColumns.USERID));

                acc.setUserid(userid);
                acc.setName(resultCursor.getString(resultCursor
                        .getColumnIndex(AccountColumns.NAME)));
                acc.setSessionid(resultCursor.getString(resultCursor
                        .getColumnIndex(AccountColumns.SESSIONID)));
                acc.setLastlogintime(resultCursor.getLong(resultCursor
                        .getColumnIndex(AccountColumns.LASTLOGINTIME)));
                acc.setUsertype(resultCursor.getString(resultCursor.getColumnIndex(AccountColumns.USERTYPE)));
                acc.setEmail(resultCursor.getString(resultCursor
                        .getColumnIndex(AccountColumns.EMAIL)));
                acc.setStringIscanloginnext(resultCursor.getString(resultCursor
                        .getColumnIndex(AccountColumns.CANLOGINNEXT)));
                String imgurl = resultCursor.getString(resultCursor
                        .getColumnIndex(AccountColumns.IMAGE));
                acc.setImage(imgurl);
                acc.setFbname(resultCursor.getString(resultCursor
                        .getColumnIndex(AccountColumns.FBNAME)));

                // getAccountV2ByUserId returns null when the userid has no V2 row, and ggname then
                // stays unset on that account.
                if (mAccountDBV2Dao.getAccountV2ByUserId(userid) != null) {
                    String ggname = mAccountDBV2Dao.getAccountV2ByUserId(userid).getGgname();
                    acc.setGgname(ggname);
                }

                accountList.add(acc);
                LogUtil.v(mTag, "query records " + acc.toString());
            }
        } catch (Exception e) {
            LogUtil.e(mTag, "查询操作异常");
            e.printStackTrace();
        } finally {
            if (resultCursor != null) {
                resultCursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return accountList;
    }

    /**
     * Builds a full row including userid. lastlogintime is always the current time, not a value
     * from the Account, so the DESC ordering follows the latest save.
     */
    private boolean addAccount(Account account) {
        ContentValues values = new ContentValues();
        values.put(AccountColumns.USERID, account.getUserid());
        values.put(AccountColumns.NAME, account.getName());
        values.put(AccountColumns.SESSIONID, account.getSessionid());
        values.put(AccountColumns.USERTYPE, account
                .getUsertype());
        values.put(AccountColumns.LASTLOGINTIME,
                System.currentTimeMillis());
        values.put(AccountColumns.CANLOGINNEXT, account
                .getStringIscanloginnext());
        values.put(AccountColumns.EMAIL,
                account.getEmail());
        values.put(AccountColumns.IMAGE,
                account.getImage());
        values.put(AccountColumns.FBNAME,
                account.getFbname());
        boolean insert = insert(values);
        return insert;

    }

    /**
     * Writes the same fields as addAccount except userid, which serves as the WHERE key; true
     * means at least one row changed.
     */
    private boolean updateAccount(Account account) {
        ContentValues values = new ContentValues();
        values.put(AccountColumns.NAME, account.getName());
        values.put(AccountColumns.SESSIONID, account.getSessionid());
        values.put(AccountColumns.USERTYPE, account
                .getUsertype());
        values.put(AccountColumns.LASTLOGINTIME,
                System.currentTimeMillis());
        values.put(AccountColumns.CANLOGINNEXT, account
                .getStringIscanloginnext());
        values.put(AccountColumns.EMAIL,
                account.getEmail());
        values.put(AccountColumns.IMAGE,
                account.getImage());
        values.put(AccountColumns.FBNAME,
                account.getFbname());

        int resultcode = update(account.getUserid(), values);
        return resultcode > 0;

    }

    /**
     * The V2 row is written before the lookup, and its result is ignored, so the return value
     * reflects only this table. Example: a new userid gets null from getAccountByUserId and goes
     * to addAccount; a second save of the same userid goes to updateAccount and refreshes
     * lastlogintime.
     */
    public boolean insertOrUpdateAccount(Account account) {
        mAccountDBV2Dao.insertOrUpdateAccount(account);
        Account temp = getAccountByUserId(account.getUserid());
        return temp == null ? (addAccount(account))
                : updateAccount(account);
    }

    /**
     * Removes rows from this table only; the V2 row for the userid is left in place.
     */
    public boolean deleteAccount(String userId) {
        int delResult = delete(userId);
        return delResult > 0;

    }

    /**
     * When a userid has duplicate rows, the one with the latest lastlogintime is returned; null
     * when none match.
     */
    public Account getAccountByUserId(String userId) {
        ArrayList<Account> retArrayList = query(AccountDBStaticValues.PROJECTION,
                AccountColumns.USERID + "=?", new String[]{userId},
                AccountColumns.LASTLOGINTIME + " DESC");
        if (!retArrayList.isEmpty()) {
            return retArrayList.get(0);
        } else {
            return null;
        }
    }

    /**
     * Only rows with usertype "02", newest first, and at most five of them.
     */
    public ArrayList<Account> getAllAccountList() {
        ArrayList<Account> retArrayList = query(AccountDBStaticValues.PROJECTION,
                AccountColumns.USERTYPE + "=?", new String[]{"02"},
                AccountColumns.LASTLOGINTIME + " DESC");
        return retArrayList;
    }

    /**
     * 邮箱账号列表
     */
    public ArrayList<Account> getEmailAccountList() {
        // Adds name <> '' to the filter; in SQL a NULL name also fails that comparison, so rows
        // with a null name and rows with an empty name are both left out.
        ArrayList<Account> retArrayList = query(AccountDBStaticValues.PROJECTION,
                "usertype=?" + " and name <>\'\'", new String[]{"02"},
                AccountColumns.LASTLOGINTIME + " DESC");
        return retArrayList;

    }

    /**
     * Facebook账号列表
     */
    public ArrayList<Account> getFacebookAccountList() {
        // Same filter as the email list but on fbname, so accounts with a null or empty fbname are
        // left out.
        ArrayList<Account> retArrayList = query(AccountDBStaticValues.PROJECTION,
                "usertype=?" + " and fbname <>\'\'", new String[]{"02"},
                AccountColumns.LASTLOGINTIME + " DESC");
        return retArrayList;

    }

    /**
     * GoogleGames账号列表
     */
    public ArrayList<Account> getGoogleAccountList() {
        // V2 rows with a non-empty ggname drive this list, and each is matched to its row in this
        // table; V2 entries with no matching account are dropped. The order follows the V2 query,
        // which has no ORDER BY, and a null V2 result yields an empty list.
        ArrayList<Account> accountV2s = mAccountDBV2Dao.getAllAccountV2List();
        ArrayList<Account> accounts = new ArrayList<Account>();
        if (accountV2s != null && !accountV2s.isEmpty()) {
            for (Account accountV2 : accountV2s) {
                Account account = getAccountByUserId(accountV2.getUserid());
                if (account != null) {
                    accounts.add(account);
                }
            }
        }

        return accounts;
    }

    /**
     * 返回上次登录的账号
     */
    public Account getLastLoginAccount() {
        // The first element of the newest-first type "02" list, or null when that list is empty.
        ArrayList<Account> allAccountList = getAllAccountList();
        return (allAccountList.isEmpty() ? null : allAccountList.get(0));
    }

}

/*
 * Supplies the SQL and the column list for the ixriza_account table: BaseDBDao's helper runs the
 * statements and AccountDBDao queries with the projection.
 */
package com.ixriza.sdk.common.dao;

final class AccountDBStaticValues {
    public static String TAG = AccountDBDao.class.getSimpleName();
    public static String TABLE_NAME = "ixriza_account";
    /**
     * Create statement run by the helper's onCreate. lastlogintime is NOT NULL and userid has no
     * uniqueness constraint, so several rows can share one userid.
     */
    public static String dbSql = new StringBuilder().append("CREATE TABLE IF NOT EXISTS ")
            .append(TABLE_NAME).append(" (")
            .append(AccountColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
            .append(AccountColumns.USERID).append(" TEXT, ")
            .append(AccountColumns.NAME).append(" TEXT, ")
            .append(AccountColumns.SESSIONID).append(" TEXT, ")
            .append(AccountColumns.LASTLOGINTIME).append(" BIGINT NOT NULL, ")
            .append(AccountColumns.CANLOGINNEXT).append(" TEXT, ")
            .append(AccountColumns.FBNAME).append(" TEXT, ")
            .append(AccountColumns.EMAIL).append(" TEXT, ")
            .append(AccountColumns.IMAGE).append(" TEXT, ")
            .append(AccountColumns.USERTYPE).append(" TEXT")
            .append(")").toString();
    /**
     * The column order here does not matter to AccountDBDao, which reads each column by name.
     */
    public static final String[] PROJECTION = {
            AccountColumns._ID,
            AccountColumns.USERID,
            AccountColumns.NAME,
            AccountColumns.SESSIONID,
            AccountColumns.LASTLOGINTIME,
            AccountColumns.USERTYPE,
            AccountColumns.FBNAME,
            AccountColumns.CANLOGINNEXT,
            AccountColumns.EMAIL,
            AccountColumns.IMAGE
    };

    /**
     * Run from onUpgrade, which drops the table and then recreates it, discarding all stored
     * accounts.
     */
    public static String dbUpdateVerSql = new StringBuilder()
            .append("DROP TABLE IF EXISTS ").append(TABLE_NAME)
            .toString();

}

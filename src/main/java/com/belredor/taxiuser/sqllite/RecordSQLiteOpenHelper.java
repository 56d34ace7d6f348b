/*
 * Opens the SQLite file sudilites.db at schema version 1 and, on first open, creates the sudi
 * table: an autoincrement _id plus name, lat, log, address, city, cityid and district columns for
 * saved places. IF NOT EXISTS leaves an existing table untouched.
 */
package com.belredor.taxiuser.sqllite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecordSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME ="sudilites.db";
    private static final int DB_VERSION =1 ;
    /**
     * @param context
     * 上下文
     */
    public RecordSQLiteOpenHelper(Context context) {
        super(context, DB_NAME,null, DB_VERSION);
    }

    /**
     * 创建数据库时调用
     * 一般作一些表结构的初始化工作
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建一个名为sudi的表
        String sql="CREATE TABLE IF NOT EXISTS sudi (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,lat VARCHAR(20),log VARCHAR(20),address TEXT,city TEXT,cityid TEXT,district TEXT);";
        //执行建表语句
        db.execSQL(sql);
    }

    /**
     * 版本更新时调用
     * 一般作表结构的变更
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}

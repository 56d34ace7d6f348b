/*
 * Holds the names of the city database file, its table and its columns as constants for code that
 * builds queries. LATEST_DB_NAME points at the only version listed, DB_NAME_V1.
 */
package com.belredor.taxiuser.db;

public class DBConfig {
    public static final String DB_NAME_V1 = "china_cities.db";
    /**
     * Code that uses LATEST_DB_NAME follows whatever file this line names, so switching files only
     * needs a change here.
     */
    public static final String LATEST_DB_NAME = DB_NAME_V1;

    public static final String TABLE_NAME = "citypick";
    /**
     * 城市ID
     */
    public static final String COLUMN_C_CITYID = "cityid";
    /**
     * 城市Code
     */
    public static final String COLUMN_C_CITYCODE = "citycode";
    /**
     * 城市名称
     */
    public static final String COLUMN_C_NAME = "name";
    /**
     * 城市拼音
     */
    public static final String COLUMN_C_PINYIN = "pinyin";
    /**
     * 省拼音
     */
    public static final String COLUMN_C_PROVINCE = "province";
}

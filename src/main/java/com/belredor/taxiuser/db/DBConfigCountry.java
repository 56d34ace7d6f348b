/*
 * Holds the names of a second city schema: table cities, c_-prefixed columns and two file
 * versions. DB_NAME_V1 has the same file name as DBConfig.DB_NAME_V1, although the column names
 * differ.
 */
package com.belredor.taxiuser.db;

public class DBConfigCountry {

    public static final String DB_NAME_V1 = "china_cities.db";
    public static final String DB_NAME_V2 = "china_cities_v2.db";
    /**
     * Points at the v2 file. Code that uses this constant opens china_cities_v2.db rather than the
     * v1 file.
     */
    public static final String LATEST_DB_NAME = DB_NAME_V2;

    public static final String TABLE_NAME = "cities";
    /**
     * 城市ID
     */
    public static final String COLUMN_C_CODE = "c_code";
    /**
     * 城市名称
     */
    public static final String COLUMN_C_NAME = "c_name";
    /**
     * 城市拼音
     */
    public static final String COLUMN_C_PINYIN = "c_pinyin";
    /**
     * 省拼音
     */
    public static final String COLUMN_C_PROVINCE = "c_province";
}

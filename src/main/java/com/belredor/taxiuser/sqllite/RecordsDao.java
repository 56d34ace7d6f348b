/*
 * Saves, reads and clears place records (CityInfo) in the sudi table built by
 * RecordSQLiteOpenHelper. addRecords inserts a place only when isHasRecord finds no row with the
 * same title. getRecordsList returns every row, querySimlarRecord returns rows whose city contains
 * the given text, and deleteAllRecords empties the table. Most of these methods keep the opened
 * database in the shared recordsDb field and close it before returning.
 */
package com.belredor.taxiuser.sqllite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belredor.taxiuser.model.CityInfo;

import java.util.ArrayList;
import java.util.List;

public class RecordsDao {
    private static final String TAG = "RecordsDao";
    /**
     * Made once per instance; each method asks it for a database again on every call.
     */
    RecordSQLiteOpenHelper recordHelper;
    //数据库读写器
    SQLiteDatabase recordsDb;

    public RecordsDao(Context context) {
        this.recordHelper = new RecordSQLiteOpenHelper(context);
    }

    //插入数据（增）

    public void addRecords(CityInfo city) {
        // Duplicates are judged by title alone, so a second place with the same name in another
        // city is not stored.
        if(!isHasRecord(city.getTitle())){
            //用于操作数据，获取数据库操作实例
            recordsDb = recordHelper.getReadableDatabase();
            ContentValues values =new ContentValues();
            values.put("name", city.getTitle());
            // Latitude and longitude go into columns declared VARCHAR(20); getDouble converts the
            // stored value back when reading.
            values.put("lat", city.getLatitude());
            values.put("log", city.getLongitude());
            values.put("address", city.getAddress());
            values.put("city", city.getCityName());
            values.put("cityid", city.getCityId());
            values.put("district", city.getDistrict());
            recordsDb.insert("sudi",null,values);
            // All rows are read back here only so they can be logged.
            List<CityInfo> recordsList=getRecordsList();
            for(int i=0;i<recordsList.size();i++){
                Log.e(TAG, "addRecords: "+recordsList.get(i).toString() );
            }

            //关闭数据库
            recordsDb.close();
        }

    }
    public boolean isHasRecord(String name){
        recordsDb = recordHelper.getReadableDatabase();
        boolean isFlag=false;
        //参数1：表名，参数2：要查询的列，参数3-7：查询条件（where）、条件值、分组、分组筛选、排序
        Cursor cursor = recordsDb.query("sudi",null,null,null,null,null,null);
        //用循环遍历所有数据，可以用moveToNext()这个方法，
        //来判断是否到了最后一行
        while (cursor.moveToNext()) {
            //因为不知道每一列的位置，因此要先获取该列的位置（第一列、第二列等都称为位置）
            //然后通过拿到的位置获取值
            String namer = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            String city = cursor.getString(cursor.getColumnIndexOrThrow("city"));
            Log.e(TAG, "name"+namer);
            Log.e(TAG, "city"+city);
            // The match is exact and case-sensitive; an empty table returns false.
            if(name.equals(namer)) isFlag=true;
        }
        //关闭
        recordsDb.close();
        return isFlag;
    }
    //查询数据
    public List<CityInfo> getRecordsList() {
        // No ORDER BY is given, so rows come in the order SQLite returns them.
        List<CityInfo>list=new ArrayList<>();
        recordsDb = recordHelper.getReadableDatabase();
        //参数1：表名，参数2：要查询的列，参数3-7：查询条件（where）、条件值、分组、分组筛选、排序
        Cursor cursor = recordsDb.query("sudi",null,null,null,null,null,null);
        //用循环遍历所有数据，可以用moveToNext()这个方法，
        //来判断是否到了最后一行
        while (cursor.moveToNext()) {
            CityInfo city=new CityInfo();
            //因为不知道每一列的位置，因此要先获取该列的位置（第一列、第二列等都称为位置）
            //然后通过拿到的位置获取值
            city.setCityName(cursor.getString(cursor.getColumnIndexOrThrow("city")));
            city.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            city.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow("lat")));
            city.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow("log")));
            city.setAddress(cursor.getString(cursor.getColumnIndexOrThrow("address")));
            city.setCityId(cursor.getString(cursor.getColumnIndexOrThrow("cityid")));
            city.setDistrict(cursor.getString(cursor.getColumnIndexOrThrow("district")));
            list.add(city);
        }
        //关闭
        recordsDb.close();
        return list;
    }
    //模糊查询
    public List<CityInfo> querySimlarRecord(String realAdress) {
        Log.e(TAG, "querySimlarRecord:record"+ realAdress);
        // The text is bound as a parameter and wrapped in % after trimming, so "  Hang " becomes
        // "%Hang%" and matches a city such as "Hangzhou". A blank input becomes "%%", which
        // matches every row whose city is not null.
        String sql ="select * from sudi where city like ?";
        Log.e(TAG, "querySimlarRecord: "+ sql );
        List<CityInfo> list=new ArrayList<>();
        //2.1得到了sqlite数据库的操作实例
        SQLiteDatabase db = recordHelper.getReadableDatabase();
        //2.2 执行查询，参数通过占位符绑定
        Cursor cursor=db.rawQuery(sql, new String[]{"%" + realAdress.trim() + "%"});
        int i=0;
        while(cursor.moveToNext()) {
            CityInfo city=new CityInfo();
            //因为不知道每一列的位置，因此要先获取该列的位置（第一列、第二列等都称为位置）
            //然后通过拿到的位置获取值
            city.setCityName(cursor.getString(cursor.getColumnIndexOrThrow("city")));
            city.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            city.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow("lat")));
            city.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow("log")));
            city.setAddress(cursor.getString(cursor.getColumnIndexOrThrow("address")));
            city.setCityId(cursor.getString(cursor.getColumnIndexOrThrow("cityid")));
            city.setDistrict(cursor.getString(cursor.getColumnIndexOrThrow("district")));
            list.add(city);
            i++;
            Log.e(TAG, "querySimlarRecord: "+i+"*******"+city.toString());
        }
        return list;
    }
    //删除全部数据
    public void deleteAllRecords() {
        // Only the rows are removed; the table stays. Because _id is AUTOINCREMENT, new rows keep
        // numbering after the highest id used before.
        recordsDb = recordHelper.getWritableDatabase();
        recordsDb.execSQL("delete from sudi");
        recordsDb.close();

    }
}

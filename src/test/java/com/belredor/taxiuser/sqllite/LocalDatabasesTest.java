/*
 * Exercises DBHelper's city table and RecordsDao's search history in the Robolectric application's
 * storage. createDataBase must leave the table filled once, whether it is called twice or after
 * the table was emptied. searchCity finds cities by Chinese name or by pinyin. RecordsDao keeps
 * one row per place, finds rows from a spaced fragment of the city, and clears them all.
 */
package com.belredor.taxiuser.sqllite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belredor.taxiuser.model.CityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The two local databases DestinationActivity uses: the city table and the search history. */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabasesTest {

    @Test
    public void theCityTableIsFilledOnceAndSearchedByNameOrPinyin() throws Exception {
        DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication());
        helper.createDataBase();
        // A second call must add no duplicates: "hefei" below still matches exactly one city.
        helper.createDataBase();

        List<CityInfo> byPinyin = helper.searchCity("hefei");
        assertEquals(1, byPinyin.size());
        assertEquals("合肥", byPinyin.get(0).getCityName());
        assertEquals("hefei", byPinyin.get(0).getCityAbridge());
        // A pinyin search returns every matching row: "hangzhou" gives three.
        assertEquals(3, helper.searchCity("hangzhou").size());
        assertEquals("西宁", helper.searchCity("西宁").get(0).getCityName());
        // An unmatched query gives an empty list, not null.
        assertTrue(helper.searchCity("nowhere").isEmpty());
    }

    @Test
    public void theCityTableIsFilledAfterTheDestinationScreenMadeTheFileFirst() throws Exception {
        DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication());
        // getWritableDatabase opens the file first and the table is emptied, so createDataBase
        // must still fill a table that exists but has no rows.
        helper.getWritableDatabase().execSQL("delete from citypick ");
        helper.createDataBase();
        assertEquals("合肥", helper.searchCity("hefei").get(0).getCityName());
    }

    @Test
    public void theHistoryKeepsOneRowPerPlaceAndFindsItByCity() {
        Context context = RuntimeEnvironment.getApplication();
        RecordsDao dao = new RecordsDao(context);
        CityInfo station = new CityInfo();
        station.setTitle("西宁站");
        station.setCityName("西宁市");
        station.setAddress("城东区互助路");
        station.setLatitude(36.6357);
        station.setLongitude(101.8167);
        dao.addRecords(station);
        // The same place added twice must stay a single row.
        dao.addRecords(station);

        assertEquals(1, dao.getRecordsList().size());
        // The spaces around the query are dropped before matching, and "西宁" finds the record from
        // part of its city name "西宁市".
        List<CityInfo> hits = dao.querySimlarRecord(" 西宁 ");
        assertEquals("西宁站", hits.get(0).getTitle());
        // Coordinates come back exactly as stored.
        assertEquals(101.8167, hits.get(0).getLongitude(), 1e-9);
        assertTrue(dao.querySimlarRecord("杭州").isEmpty());

        dao.deleteAllRecords();
        assertTrue(dao.getRecordsList().isEmpty());
    }
}

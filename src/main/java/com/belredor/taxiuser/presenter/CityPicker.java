/*
 * Shows a full-screen city list built through a fluent builder: from() makes a CityPicker, setters
 * fill its fields, and show() hands it to a new PickerDialog by direct reference. The dialog
 * flattens the data into rows, hot cities first then cities sorted by section, and a side letter
 * bar jumps to a section's first row. Picks, cancels and location requests go out through
 * OnPickListener; a later location result comes back through locateComplete, which finds the
 * showing dialog by its tag.
 */
package com.belredor.taxiuser.presenter;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.adapter.OnPickListener;
import com.belredor.taxiuser.config.Config;
import com.belredor.taxiuser.model.City;
import com.belredor.taxiuser.model.CityInfo;
import com.belredor.taxiuser.model.HotCities;
import com.belredor.taxiuser.model.LocateState;
import com.belredor.taxiuser.model.LocatedCity;
import com.belredor.taxiuser.sqllite.DBHelper;
import com.belredor.taxiuser.widget.SideLetterBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 城市选择器：定位城市、热门城市和按字母分组的城市列表，以全屏对话框显示
 */
public class CityPicker {
    private static final String TAG = "CityPicker";
    /**
     * Section key of hot-city rows; letters() puts it first in the bar, and the adapter shows a
     * fixed heading in its place.
     */
    private static final String HOT = "热";

    private final FragmentActivity mActivity;
    private LocatedCity locatedCity;
    private List<HotCities> hotCities;
    private OnPickListener onPickListener;
    /**
     * Only picks the title text; isStart is tested first, so a start picker keeps the start title
     * even when isSameCity is set.
     */
    private boolean isSameCity;
    private boolean isStart;
    /**
     * Merged, de-duplicated cities from setCityLists and setIsAddFcity; it is never cleared, so
     * each call adds to what is there.
     */
    private List<City> cityLists = new ArrayList<>();
    private List<String> pinyin;
    private List<CityInfo> cityListInfo;

    private CityPicker(FragmentActivity activity) {
        this.mActivity = activity;
    }

    public static CityPicker from(FragmentActivity activity) {
        return new CityPicker(activity);
    }

    public CityPicker setLocatedCity(LocatedCity locatedCity) {
        this.locatedCity = locatedCity;
        return this;
    }

    public CityPicker setHotCities(List<HotCities> hotCities) {
        this.hotCities = hotCities;
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener listener) {
        this.onPickListener = listener;
        return this;
    }

    public CityPicker setIsSameCity(boolean isSameCity) {
        this.isSameCity = isSameCity;
        return this;
    }

    public CityPicker setIsStart(boolean isStart) {
        this.isStart = isStart;
        return this;
    }

    /**
     * Adds levels 2, 3, 4 in order; addCities keeps the first copy and the later sort is stable,
     * so earlier lists win on duplicates and on order within a section.
     */
    public CityPicker setCityLists(ArrayList<City> city2level, ArrayList<City> city3level, ArrayList<City> city4level) {
        addCities(city2level);
        addCities(city3level);
        addCities(city4level);
        return this;
    }

    public CityPicker setPinyin(List<String> pinyin) {
        this.pinyin = pinyin;
        return this;
    }

    public CityPicker setCityListInfo(List<CityInfo> cityListInfo) {
        this.cityListInfo = cityListInfo;
        return this;
    }

    /**
     * Adds the given (superior) cities to the list, skipping ones already there.
     */
    public CityPicker setIsAddFcity(List<City> cities) {
        addCities(cities);
        return this;
    }

    /**
     * Each city is matched by name and id against all stored ones, including those just added, so
     * repeats inside one list drop too; ids go through String.valueOf, so two null ids match.
     * Example: X with id 5 twice keeps one entry, X with ids 5 and 6 keeps both.
     */
    private void addCities(List<City> cities) {
        if (cities == null) {
            return;
        }
        for (City city : cities) {
            boolean contains = false;
            for (City c : cityLists) {
                if (c.getName() != null && c.getName().equals(city.getName())
                        && String.valueOf(c.getCityId()).equals(String.valueOf(city.getCityId()))) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                cityLists.add(city);
            }
        }
    }

    /**
     * The dialog gets this builder by a field set, not through arguments, and is tagged TAG for
     * locateComplete to find.
     */
    public void show() {
        PickerDialog dialog = new PickerDialog();
        dialog.picker = this;
        dialog.show(mActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * Reaches the picker already showing in this activity (from() makes a new builder each time).
     */
    public void locateComplete(LocatedCity city, @LocateState.State int state) {
        // If no PickerDialog is attached under TAG, for example before show() or after it closed,
        // the result is dropped without notice.
        Fragment fragment = mActivity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment instanceof PickerDialog) {
            ((PickerDialog) fragment).locateComplete(city, state);
        }
    }

    /**
     * Rows: hot cities first, then the cities sorted by their first letter. Without given lists
     * the cities come from cityListInfo, else from the local city table.
     */
    private List<Row> buildRows() {
        List<City> cities = new ArrayList<>(cityLists);
        // cityListInfo is used only when no lists were set; each entry is turned into a City by
        // Config.translateIntoCity.
        if (cities.isEmpty() && cityListInfo != null) {
            for (CityInfo info : cityListInfo) {
                cities.add(Config.translateIntoCity(info));
            }
        }
        if (cities.isEmpty()) {
            cities.addAll(readLocalCities());
        }
        // Orders by section string; Collections.sort is stable, so cities of one section keep the
        // order they were added in.
        Collections.sort(cities, new Comparator<City>() {
            @Override
            public int compare(City lhs, City rhs) {
                return lhs.getSection().compareTo(rhs.getSection());
            }
        });
        List<Row> rows = new ArrayList<>();
        // Hot rows lead, unsorted, as new City objects under HOT, so a place may appear again
        // under its own letter.
        if (hotCities != null) {
            for (HotCities hot : hotCities) {
                rows.add(new Row(HOT, new City(hot.getLcName(), null, hot.getLcAbridge(), hot.getLcId(), hot.getLcCode())));
            }
        }
        for (City city : cities) {
            rows.add(new Row(city.getSection(), city));
        }
        return rows;
    }

    /**
     * The country's cities of the local city table (DBHelper fills it), for the same-city picker, which gets no lists.
     */
    private List<City> readLocalCities() {
        List<City> list = new ArrayList<>();
        try {
            // Any exception is printed and whatever rows were read by then, possibly none, are
            // returned.
            DBHelper helper = new DBHelper(mActivity);
            helper.createDataBase();
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.rawQuery("select name, pinyin, id from city", null);
            while (cursor.moveToNext()) {
                // Follows the hot-row argument order: name, null, then pinyin where hot rows pass
                // getLcAbridge, and the id column in both following places.
                list.add(new City(cursor.getString(0), null, cursor.getString(1), cursor.getString(2), cursor.getString(2)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * HOT first when hot cities exist, then the given pinyin upper-cased or, without it, row
     * sections in first-seen order. Example: hot rows plus sections A, A, B give HOT, A, B; pinyin
     * a, c gives HOT, A, C even with no row under C.
     */
    private String[] letters(List<Row> rows) {
        List<String> letters = new ArrayList<>();
        if (hotCities != null && hotCities.size() > 0) {
            letters.add(HOT);
        }
        if (pinyin != null && pinyin.size() > 0) {
            for (String s : pinyin) {
                letters.add(s.toUpperCase());
            }
        } else {
            for (Row row : rows) {
                if (!letters.contains(row.section)) {
                    letters.add(row.section);
                }
            }
        }
        return letters.toArray(new String[0]);
    }

    private static class Row {
        final String section;
        final City city;

        Row(String section, City city) {
            this.section = section;
            this.city = city;
        }
    }

    /**
     * Public static so the fragment manager can re-create it; the builder is a plain field, so a
     * re-created dialog has no picker and closes itself in onCreateView.
     */
    public static class PickerDialog extends DialogFragment {
        private CityPicker picker;
        private List<Row> rows = new ArrayList<>();
        private TextView locatedTv;
        /**
         * Last successful located city; null while locating or after a failure, which makes a tap
         * on the top label do nothing.
         */
        private LocatedCity located;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setStyle(STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar);
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.dialog_city_picker, container, false);
            // Dialog without a builder: it dismisses itself and returns the bare layout, skipping
            // every binding below.
            if (picker == null) {
                dismissAllowingStateLoss();
                return view;
            }
            ((TextView) view.findViewById(R.id.tv_picker_title)).setText(picker.isStart ? "选择出发城市"
                    : (picker.isSameCity ? "选择城市" : "选择目的城市"));
            view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (picker.onPickListener != null) {
                        picker.onPickListener.onCancel();
                    }
                }
            });
            locatedTv = view.findViewById(R.id.tv_located_city);
            locatedTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (located != null) {
                        // Reports position 0, the same number a tap on the first list row sends.
                        pick(0, located);
                    }
                }
            });
            rows = picker.buildRows();
            final ListView listView = view.findViewById(R.id.lv_city);
            listView.setAdapter(new RowAdapter());
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    pick(position, rows.get(position).city);
                }
            });
            SideLetterBar letterBar = view.findViewById(R.id.side_letter_bar);
            letterBar.setLetters(picker.letters(rows));
            letterBar.setOverlay((TextView) view.findViewById(R.id.tv_letter_overlay));
            letterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
                @Override
                public void onLetterChanged(String letter) {
                    // Scans for the first row whose section matches, ignoring case; a bar letter
                    // with no rows, possible with given pinyin, leaves the list where it is.
                    for (int i = 0; i < rows.size(); i++) {
                        if (rows.get(i).section.equalsIgnoreCase(letter)) {
                            listView.setSelection(i);
                            break;
                        }
                    }
                }
            });
            // A located city given up front shows at once; otherwise the label reads locating and
            // the listener is asked to locate, answering later through CityPicker.locateComplete.
            if (picker.locatedCity != null) {
                locateComplete(picker.locatedCity, LocateState.SUCCESS);
            } else {
                locatedTv.setText("定位中...");
                if (picker.onPickListener != null) {
                    picker.onPickListener.onLocate();
                }
            }
            return view;
        }

        @Override
        public void onStart() {
            super.onStart();
            if (getDialog() != null && getDialog().getWindow() != null) {
                getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }

        @Override
        public void onCancel(@NonNull DialogInterface dialog) {
            super.onCancel(dialog);
            if (picker != null && picker.onPickListener != null) {
                picker.onPickListener.onCancel();
            }
        }

        /**
         * Works only after onCreateView has set locatedTv. Only SUCCESS with a city sets located;
         * otherwise it clears, showing the locating text for LOCATING and failure for anything
         * else.
         */
        void locateComplete(LocatedCity city, int state) {
            if (state == LocateState.SUCCESS && city != null) {
                located = city;
                locatedTv.setText("定位城市：" + city.getName());
            } else {
                located = null;
                locatedTv.setText(state == LocateState.LOCATING ? "定位中..." : "定位失败");
            }
        }

        private void pick(int position, City city) {
            // Closes before reporting; dismiss() skips onCancel, so a pick never also reports a
            // cancel.
            dismiss();
            if (picker.onPickListener != null) {
                picker.onPickListener.onPick(position, city);
            }
        }

        private class RowAdapter extends BaseAdapter {
            @Override
            public int getCount() {
                return rows.size();
            }

            @Override
            public Object getItem(int position) {
                return rows.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Views are recycled, so every field, heading visibility included, is set on each
                // call and none keeps a stale value.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_picker, parent, false);
                }
                Row row = rows.get(position);
                TextView sectionTv = convertView.findViewById(R.id.tv_section);
                // A heading shows on the first row of each run of equal sections. Example:
                // sections HOT, HOT, A, A, B show headings at positions 0, 2 and 4, the first as
                // the hot-cities heading.
                boolean first = position == 0 || !rows.get(position - 1).section.equals(row.section);
                sectionTv.setVisibility(first ? View.VISIBLE : View.GONE);
                sectionTv.setText(HOT.equals(row.section) ? "热门城市" : row.section);
                ((TextView) convertView.findViewById(R.id.tv_city_name)).setText(row.city.getName());
                return convertView;
            }
        }
    }
}

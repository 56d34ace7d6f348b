/*
 * Backs a ListView of CityInfo rows that shows either place entries (title, address and a time
 * icon) or plain city names, depending on the flag given to setData. setData copies the rows,
 * stores the flag and maps each first letter to the index where its run of consecutive entries
 * begins, so getLetterPosition can turn a sidebar letter into a row index. getView reads the
 * copied list by position, so setData must run before rows are drawn.
 */
package com.belredor.taxiuser.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.config.Config;
import com.belredor.taxiuser.model.CityInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import util.PinyinUtils;

public class ExistingCityAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Holds a copy of the rows, so later changes to the caller's list are not drawn until setData
     * runs again.
     */
    private List<CityInfo> mList = new ArrayList<>();
    private boolean mIsSameCity;
    private Boolean mIsStartCity;
    private boolean mShowAddress;
    private HashMap<String, Integer> letterIndexes;
    private String[] sections;

    public ExistingCityAdapter(Context context, boolean isSameCity, boolean isStartCity) {
        mContext = context;
        mIsSameCity = isSameCity;
        mIsStartCity = isStartCity;
    }

    public void setData(List<CityInfo> list, boolean showAddress) {
        mList.clear();
        mList.addAll(list);
        mShowAddress = showAddress;
        //先通过集合数据创建相应的sectionlist
        letterIndexes = new HashMap<String, Integer>();
        sections = new String[list.size()];
        // A letter is recorded only where it differs from the previous entry's letter; for letters
        // x, x, y the map becomes {x=0, y=2}. If a letter comes back after another one, the later
        // run's index overwrites the earlier one.
        for (int i = 0; i < list.size(); i++) {
            String name = PinyinUtils.getFirstLetter(list.get(i).getCityAbridge());
            if (!TextUtils.equals(name, i >= 1 ? PinyinUtils.getFirstLetter(list.get(i - 1).getCityAbridge()) : "")) {
                letterIndexes.put(name, i);
                sections[i] = name;
            }
        }
        notifyDataSetChanged();
    }

    public int getLetterPosition(String key) {
        // Returns -1 for a letter that starts no run; the map is null until setData has run once,
        // so this must follow a setData call.
        Integer position = letterIndexes.get(key);
        if (position == null) {
            return -1;
        }
        return position;
    }

    public void clearData() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mList != null) {
            return mList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so no visibility,
        // text size or colour set for one row carries over to another.
        View mView = LayoutInflater.from(mContext).inflate(R.layout.item_list_city, null);
        mView.findViewById(R.id.address_group);
        TextView mPositionNameTv = (TextView) mView.findViewById(R.id.cityNameTv);
        TextView mAddressNameTv = (TextView) mView.findViewById(R.id.address_name_tv);
        ImageView mTimeIv = (ImageView) mView.findViewById(R.id.iv_time);

        if (mShowAddress) {
            mTimeIv.setVisibility(View.VISIBLE);
            mPositionNameTv.setText(mList.get(position).getTitle());
            mAddressNameTv.setText(mList.get(position).getAddress());
        } else {
            mTimeIv.setVisibility(View.GONE);
            // In city mode the letter goes into the hidden name view, and the address view is
            // restyled to show the city name in black at size 15.
            String cityFirstChar = PinyinUtils.getFirstLetter(mList.get(position).getCityAbridge());
            mPositionNameTv.setVisibility(View.GONE);
            mPositionNameTv.setText(cityFirstChar);
            mAddressNameTv.setTextColor(ContextCompat.getColor(Config.context, R.color.black));
            mAddressNameTv.setTextSize(15);
            mAddressNameTv.setText(mList.get(position).getCityName());
        }
        return mView;
    }
}

/*
 * Shows one row per contact map, reading its userName and userPhone keys.
 */
package com.belredor.taxiuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belredor.taxiuser.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 常用乘车人：每行显示 userName 与 userPhone
 */
public class ContactPersonAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts empty so the list shows no rows before setData is called.
     */
    private List<Map> mList = new ArrayList<>();

    public ContactPersonAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list itself, so the caller's clear() shows after notifyDataSetChanged.
     */
    public void setData(List<Map> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so setData(null) empties the view and getView is never
        // reached.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows are reused; both texts are overwritten on every call.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact_person, parent, false);
        }
        // Rows are raw Maps: String.valueOf turns a missing key into the text "null" rather than
        // failing.
        Map person = mList.get(position);
        ((TextView) convertView.findViewById(R.id.userNameTv)).setText(String.valueOf(person.get("userName")));
        ((TextView) convertView.findViewById(R.id.userPhoneTv)).setText(String.valueOf(person.get("userPhone")));
        return convertView;
    }
}

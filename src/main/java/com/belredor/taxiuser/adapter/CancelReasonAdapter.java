/*
 * Lists fixed reason strings and marks the row that matches selectPosition; each selection change
 * redraws every row through notifyDataSetChanged.
 */
package com.belredor.taxiuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belredor.taxiuser.R;

/**
 * Rows of preset cancel reasons; the picked one shows a mark.
 */
public class CancelReasonAdapter extends BaseAdapter {
    private Context mContext;
    private String[] mReasons;
    /**
     * One-based position of the picked row; 0 means none.
     */
    private int selectPosition = 0;

    public CancelReasonAdapter(Context context, String[] reasons) {
        mContext = context;
        mReasons = reasons;
    }

    /**
     * Callers pass one-based positions: 1 marks the first row and 0 clears the mark.
     */
    public void setSelectPostion(int position) {
        selectPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mReasons.length;
    }

    @Override
    public Object getItem(int position) {
        return mReasons[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so both the text and the mark are reset on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cancel_reason, parent, false);
        }
        TextView reasonTv = convertView.findViewById(R.id.reasonTv);
        ImageView selectIv = convertView.findViewById(R.id.selectIv);
        reasonTv.setText(mReasons[position]);
        // Row index 0 matches selectPosition 1; INVISIBLE rather than GONE keeps the row's layout
        // steady.
        selectIv.setVisibility(position + 1 == selectPosition ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}

/*
 * Shows points history rows through RecyclerShowHeaderAdapter: onCreate inflates a row holding
 * three text views, and onBind fills it from a map with businessName, businessIntegral and
 * businessTime keys.
 */
package com.belredor.taxiuser.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belredor.taxiuser.R;

import java.util.HashMap;

/**
 * 我的积分列表展示
 */

public class MyPointsAdapter extends RecyclerShowHeaderAdapter<HashMap<String, Object>> {

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {

        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_points, parent, false);
        return new MyHolder(mView);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int realPosition, HashMap<String, Object> data) {

        // Only MyHolder rows are filled; any other holder type is left as it is.
        if (holder instanceof MyHolder) {
            MyHolder mHolder = (MyHolder) holder;
            mHolder.text.setText(data.get("businessName").toString());
            // Values containing a minus sign are shown as they are, others get a plus prefix:
            // "-20" stays "-20", "15" becomes "+15". A missing key throws on toString.
            if (data.get("businessIntegral").toString().contains("-")) {
                mHolder.pointTv.setText(data.get("businessIntegral").toString());
            } else {
                mHolder.pointTv.setText("+" + data.get("businessIntegral").toString());
            }
            mHolder.timeTv.setText(data.get("businessTime").toString());

        }

    }

    class MyHolder extends RecyclerShowHeaderAdapter.Holder {

        TextView text, pointTv, timeTv;

        public MyHolder(View view) {
            super(view);
            text = (TextView) view.findViewById(R.id.pointFlgTv);
            pointTv = (TextView) view.findViewById(R.id.pointTv);
            timeTv = (TextView) view.findViewById(R.id.timeTv);

        }
    }
}

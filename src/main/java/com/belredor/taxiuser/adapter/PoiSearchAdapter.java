/*
 * Lists SearchRecordInfo entries in an adapter-backed list, each row showing a name, an address
 * and a tag: 记录 when isDB() is true, 定位 otherwise.
 */
package com.belredor.taxiuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.model.SearchRecordInfo;

import java.util.List;

/**
 * 显示搜索记录及定位结果的adapter
 */
public class PoiSearchAdapter extends BaseAdapter {
	private Context mContext;
	private List<SearchRecordInfo> mAllPoi;

	public PoiSearchAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Keeps the given list reference and refreshes the view; a null list makes getCount report
	 * zero rows.
	 */
	public void setData(List<SearchRecordInfo> data) {
		mAllPoi = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (mAllPoi != null)
			return mAllPoi.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		// getItem always returns null and getItemId always returns 0, so callers must index the
		// data list themselves.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a new row and does not reuse the convertView passed in.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.item_poi_search_result,
				null);
		SearchRecordInfo poiItem = mAllPoi.get(position);

		TextView resultModeTv = (TextView) convertView
				.findViewById(R.id.resultModeTv);
		TextView nameTv = (TextView) convertView.findViewById(R.id.nameTv);
		TextView addressNameTv = (TextView) convertView.findViewById(R.id.address_name_tv);
		nameTv.setText(poiItem.getName());
		addressNameTv.setText(poiItem.getAddressName());
		if (poiItem.isDB()) {
			resultModeTv.setText("记录");
		} else {
			resultModeTv.setText("定位");
		}
		return convertView;
	}
}

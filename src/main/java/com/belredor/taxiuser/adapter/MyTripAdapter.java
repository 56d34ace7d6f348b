/*
 * Fills fragment_my_trip rows with InvoiceOrderDetail data through the BGA helper: time, trip type
 * label, start and end locations, and price. Clicks on the items child view are reported through
 * the BGA item-child click listener.
 */
package com.belredor.taxiuser.adapter;

import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.config.Config;
import com.belredor.taxiuser.model.InvoiceOrderDetail;

public class MyTripAdapter extends BGARecyclerViewAdapter<InvoiceOrderDetail> {

	public OnMyInvoiceListener onMyInvoiceListener=null;

	public MyTripAdapter(RecyclerView recyclerView) {
		super(recyclerView, R.layout.fragment_my_trip);
	}

	@Override
	public void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
		// Registers R.id.items for child clicks; the handling lives in whichever item-child click
		// listener is set on the adapter.
		helper.setItemChildClickListener(R.id.items);
	}

	@Override
	public void fillData(BGAViewHolderHelper helper, int position, InvoiceOrderDetail invoiceOrderDetail) {
		StringBuffer tripType = new StringBuffer();
		// Type "0", or a type that Config.isNullOrEmpty reports as empty, gives 出行; any other
		// value gives 寄件.
		if(!Config.isNullOrEmpty(invoiceOrderDetail.getType())){
			if(invoiceOrderDetail.getType().equals("0")){
				tripType.append("出行");
			}else{
				tripType.append("寄件");
			}
		}else{
			tripType.append("出行");
		}
		helper
				.setText(R.id.start_time_tv, invoiceOrderDetail.getTime())
				.setText(R.id.trip_type_tv,tripType)
				.setText(R.id.title_content, invoiceOrderDetail.getStartLocation())
				.setText(R.id.email_content, invoiceOrderDetail.getEndLocation())
				.setText(R.id.price_tv, invoiceOrderDetail.getPrice());

	}

    public void setOnMyInvoiceListener(OnMyInvoiceListener listener) {
        onMyInvoiceListener=listener;
    }

    public interface OnMyInvoiceListener {
    }


}

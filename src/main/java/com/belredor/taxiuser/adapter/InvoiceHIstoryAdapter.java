/*
 * Shows past invoice requests in a RecyclerView, each with its status label, time, service type,
 * title, email and amount, and opens the invoice detail screen with the invoice number when a row
 * is tapped. The status label from constants also decides what the amount line shows.
 */
package com.belredor.taxiuser.adapter;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.activity.IncoiceHistory;
import com.belredor.taxiuser.http.api.constants;
import com.belredor.taxiuser.model.InvoiceHistory;

public class InvoiceHIstoryAdapter extends BGARecyclerViewAdapter<InvoiceHistory> {

    public InvoiceHIstoryAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_history_invoice);
    }

    @Override
    public void setItemChildListener(BGAViewHolderHelper viewHolderHelper, int viewType) {
        // Registers the items view for the base adapter's item-child click handling.
        viewHolderHelper.setItemChildClickListener(R.id.items);
    }

    @Override
    public void fillData(final BGAViewHolderHelper helper, final int position, final InvoiceHistory model) {
        String type = null;
        // Type "0" is shown as the travel and airport-transfer label; any other value is shown as
        // a parcel order. A null type throws here.
        if (model.getType().equals("0")) {
            type = "跨城、城内出行，接送机";
        } else {
            type = "寄件单";
        }
        String operation = constants.getInvoiceState(model.getStatus().toString().trim());
        helper.setText(R.id.orderStateTv, operation)
                .setText(R.id.start_time_tv, model.getTime())
                .setText(R.id.server_style_tv, type)
                .setText(R.id.title_content, model.getName())
                .setText(R.id.email_content, model.getEmail())
                .setText(R.id.price_tv, model.getMoney());
        // For a failed or in-progress invoice the amount is replaced by a note and its label
        // becomes a remark label; every other state keeps the amount under the invoice-amount
        // label.
        if (operation.trim().equals("开票失败")) {
            helper.setText(R.id.price_tv, "请联系客服：900000").setText(R.id.price, "备注：");
        } else if (operation.trim().equals("开票中")) {
            helper.setText(R.id.price_tv, "正在开票中..").setText(R.id.price, "备注：");
        } else {
            helper.setText(R.id.price, "开票金额：");
        }
        helper.getRecyclerViewHolder().itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The invoice number is passed under the "invoiceNo" extra key.
                Intent intent = new Intent(mContext, IncoiceHistory.class);
                intent.putExtra("invoiceNo", model.getNo());
                mContext.startActivity(intent);
                notifyDataSetChanged();

            }
        });

    }

    public OnMyInvoiceListener onMyInvoiceListener = null;

    public void setOnMyInvoiceListener(OnMyInvoiceListener onMyInvoiceListener) {
        this.onMyInvoiceListener = onMyInvoiceListener;
    }

    public interface OnMyInvoiceListener {
    }
}

/*
 * Lists orders awaiting invoicing in a RecyclerView and tracks which rows the user has ticked.
 * Selection lives in a SparseBooleanArray keyed by adapter position; tapping a row toggles its
 * entry, reports the ticked orders to the listener, reports whether every row is ticked, then
 * redraws so the checkbox follows the array. updateDataSet swaps in a new list and ticks or clears
 * all rows at once. The listener must be set before updateDataSet or any tap, since both call it.
 */
package com.belredor.taxiuser.adapter;

import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.bingoogolapple.swipeitemlayout.BGASwipeItemLayout;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.http.api.constants;
import com.belredor.taxiuser.model.OrderInfo;

import java.util.ArrayList;
import java.util.List;

/*
* 待开票列表
* */
public class InvoiceAdapter extends BGARecyclerViewAdapter<OrderInfo> {

    private boolean mIsSelectable;
    /**
     * Keys are row positions; a missing key reads as false, and unticking stores false rather than
     * removing the key.
     */
    private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();

    public InvoiceAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_invoice);
    }

    @Override
    public void setItemChildListener(BGAViewHolderHelper viewHolderHelper, int viewType) {
       ((BGASwipeItemLayout) viewHolderHelper.getView(R.id.sil_item_swipe_root)).setSwipeAble(false);
    }

        /*全选，反全选*/
    public void updateDataSet(List<OrderInfo> list, boolean isSelected) {
        // The given list becomes the adapter data directly. Ticking all puts true for indexes 0 to
        // size-1; unticking clears every entry.
        mData = list;
        if (isSelected) {
            for (int x = 0; x < list.size(); x++) {
                mSelectedPositions.put(x, true);
            }
            onMyInvoiceListener.onMySelectedData(getSelectedItem());
        } else {
            mSelectedPositions.clear();
            onMyInvoiceListener.onMySelectedData(getSelectedItem());
        }
        notifyDataSetChanged();
    }
    /*获取选中的列表数据*/

    public ArrayList<OrderInfo> getSelectedItem() {
        ArrayList<OrderInfo> list = new ArrayList<>();
        // Builds a new list in data order on each call; entries {0=true, 1=false, 2=true} over
        // three orders give orders 0 and 2.
        for (int i = 0; i < mData.size(); i++) {
            if (isItemChecked(i)) {
                list.add(mData.get(i));
            }
        }
        return list;
    }
    /*存储选中的点击位置*/

    private void setItemChecked(int position, boolean isChecked) {
        mSelectedPositions.put(position, isChecked);
    }
    /*位置是否选中*/

    private boolean isItemChecked(int position) {
        return mSelectedPositions.get(position);
    }
    /*是否可选中*/

    private boolean isSelectable() {
        return mIsSelectable;
    }
    /*设置是否可选*/

    private void setSelectable(boolean selectable) {
        mIsSelectable = selectable;
    }

    @Override
    public void fillData(final BGAViewHolderHelper helper, final int position, final OrderInfo model) {
        String orderStatus = null;
        String tripType = null;
        // Same-city orders use their own status and trip-type labels; every other order type uses
        // the general ones.
        if (constants.sameCity.equals(model.getOrderType() )) {
            orderStatus =constants.getSameCityOrderState(model.getOrderStatus());
            tripType =constants.getSameCityTripType(model.getOrderTripType());
        } else {
            orderStatus =constants.getOrderState(model.getOrderStatus());
            tripType =constants.getTripType(model.getOrderTripType());
        }
        String str = "OrderStatus: " + model.getOrderStatus() + "OrderTripType:  " + model.getOrderTripType() + "StartLocation:  " + model.getStartLocation() +
                "EndLocation:  " + model.getEndLocation() + "StartTime:  " + model.getStartTime() + "tripType:  " + tripType + "orderStatus:  " + orderStatus + "CityStatus:  " + model.getOrderType();
        Log.e("OrderInfo-RL", "fillData: " + str);
        // Checkbox state is read from the selection array on every bind, which is why the click
        // handler redraws after changing it.
        helper.setChecked(R.id.cb_select, isItemChecked(position))
                .setText(R.id.tv_item_swipe_title, model.getStartLocation())
                .setText(R.id.tv_item_swipe_detail, model.getEndLocation())
                .setText(R.id.start_time_tv, model.getStartTime())
                .setText(R.id.trip_type_tv, tripType)
                .setText(R.id.orderStateTv, orderStatus)
                .setText(R.id.order_type_tv, constants.getCityStatus(model.getOrderType()));
        // The handler captures the bind-time position; notifyDataSetChanged rebinds all rows, so
        // each handler is replaced with one holding the current position.
        helper.getRecyclerViewHolder().itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isItemChecked(position)) {
                    setItemChecked(position, false);
                    onMyInvoiceListener.onMySelectedData(getSelectedItem());
                } else {
                    setItemChecked(position, true);
                    onMyInvoiceListener.onMySelectedData(getSelectedItem());
                }
                if (isSelect()) {
                    if (onMyInvoiceListener != null) {
                        onMyInvoiceListener.onMyStatus(true);
                    }
                } else {
                    if (onMyInvoiceListener != null) {
                        onMyInvoiceListener.onMyStatus(false);
                    }
                }

                notifyDataSetChanged();
            }

        });

    }
    /*判断是否全选*/

    private boolean isSelect() {
        // Counts must match first because the array can hold fewer keys than rows; it can also
        // hold false entries, so each index is then checked. With three rows, ticking 0 and 1
        // gives size 2 and false; ticking all three and then unticking 2 gives size 3 but index 2
        // false.
        if (mSelectedPositions.size() == mData.size()) {
            for (int i = 0; i < mData.size(); i++) {
                Log.e("mSelectedPositions", "onClick: " + mSelectedPositions.get(i));
                if (!mSelectedPositions.get(i)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public OnMyInvoiceListener onMyInvoiceListener = null;

    public void setOnMyInvoiceListener(OnMyInvoiceListener onMyInvoiceListener) {
        this.onMyInvoiceListener = onMyInvoiceListener;
    }

    public interface OnMyInvoiceListener {
        void onMySelectedData(List<OrderInfo> list);

        void onMyStatus(boolean status);
    }
}

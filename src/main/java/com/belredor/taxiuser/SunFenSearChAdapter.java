/*
 * Adapter for a RecyclerView of search rows, each either a passenger row or a driver row, chosen
 * by sunFentype: 1 picks the passenger view and any other value the driver view. The holder's view
 * lookup and the binding test sunFentype the same way, so they always agree on which row view
 * exists. The list only sets the row count, and every row gets the click listener that
 * ISunFenSearchView supplies.
 */
package com.belredor.taxiuser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.belredor.taxiuser.view.ISunFenSearchView;

import java.util.List;

public class SunFenSearChAdapter<T> extends RecyclerView.Adapter<SunFenSearChAdapter.ViewHolde> {
    private List<T> mList;
    private int mLayoutRes;
    private ISunFenSearchView mView;
    private int sunFentype;

    public SunFenSearChAdapter(List<T> mList,int mLayoutRes ,int sunFentype,ISunFenSearchView view) {
        this.mList = mList;
        this.mLayoutRes=mLayoutRes;
        this.sunFentype = sunFentype;
        this.mView = view;
    }

    @Override
    public ViewHolde onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(mLayoutRes, parent,false);
        return new ViewHolde(itemView,sunFentype);
    }

    @Override
    public void onBindViewHolder(ViewHolde holder, int position) {
        if(sunFentype==1){
            //邀请乘客
            holder.lyUserItem.setOnClickListener(mView.setSearchItemOnclickEven());
        }else{
            //邀请司机
            holder.lyDriverItem.setOnClickListener(mView.setSearchItemOnclickEven());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the same position.
        return position;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class ViewHolde extends RecyclerView.ViewHolder {
        private LinearLayout lyUserItem;
        private LinearLayout lyDriverItem;
        public ViewHolde(View itemView,int type) {
            super(itemView);
            // Only the view for this type is looked up; the other field stays null, and
            // onBindViewHolder never touches it because it tests sunFentype the same way.
            if(type==1){
                lyUserItem = (LinearLayout) itemView.findViewById(R.id.ly_user_item);
            }else{
                lyDriverItem = (LinearLayout) itemView.findViewById(R.id.ly_driver_item);
            }
        }
    }
}

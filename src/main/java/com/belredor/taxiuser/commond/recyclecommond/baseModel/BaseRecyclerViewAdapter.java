/*
 * RecyclerView adapter base that inflates one row layout for every item and lets subclasses fill
 * each row in bindData. It keeps the caller's list, and an optional listener hears row clicks with
 * the row's current position.
 */
package com.belredor.taxiuser.commond.recyclecommond.baseModel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Adapter over a list of T with one row layout; subclasses fill a row in bindData. A row click
 * goes to the OnItemClickListner with its position.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context mContext;
    /**
     * The caller's list is kept, not copied, so changes to it show after the usual notify calls;
     * getItemCount reads its size.
     */
    protected List<T> mDatas;
    private int mLayoutId;
    private OnItemClickListner onItemClickListner;

    public BaseRecyclerViewAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        mDatas = datas;
        mLayoutId = layoutId;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        bindData(holder, mDatas.get(position), position);
        // A fresh listener is set on every bind; getAdapterPosition is read at click time, so the
        // position stays right after rows move, unlike the bound position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, row clicks are ignored.
                if (onItemClickListner != null) {
                    onItemClickListner.onItemClickListner(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    protected abstract void bindData(BaseViewHolder holder, T data, int position);

    public void setOnItemClickListner(OnItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }

    public interface OnItemClickListner {
        void onItemClickListner(View view, int position);
    }
}

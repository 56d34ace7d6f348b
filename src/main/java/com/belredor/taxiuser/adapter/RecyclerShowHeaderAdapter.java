/*
 * Keeps its own list of T, which addDatas appends to and clearDatas empties, and hands
 * RecyclerView's create and bind calls to the abstract onCreate and onBind along with each row's
 * item.
 */
package com.belredor.taxiuser.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of T: subclasses make the rows (onCreate) and fill them
 * (onBind).
 */
public abstract class RecyclerShowHeaderAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<T> mDatas = new ArrayList<>();

    public void addDatas(List<T> datas) {
        // Appends rather than replaces, so a fresh load needs clearDatas first; a null list
        // throws.
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public void clearDatas() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreate(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The adapter position is passed straight through as realPosition.
        onBind(holder, position, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public abstract RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType);

    public abstract void onBind(RecyclerView.ViewHolder holder, int realPosition, T data);

    /**
     * A bare holder that subclasses can return from onCreate; as an inner class it keeps a
     * reference to the adapter.
     */
    public class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}

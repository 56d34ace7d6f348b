/*
 * Row holder that caches child views by id, so each findViewById runs once per holder.
 */
package com.belredor.taxiuser.commond.recyclecommond.baseModel;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder that finds a child view once and keeps it.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> mViews = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        // A missing id caches null, which reads the same as absent, so a missing view is looked up
        // again on every call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }
}

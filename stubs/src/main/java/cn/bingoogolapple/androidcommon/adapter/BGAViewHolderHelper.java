/* Replacement for BGAAdapter (cn.bingoogolapple.androidcommon.adapter), not served here: finds and fills a row's views and routes child clicks to the adapter. */
package cn.bingoogolapple.androidcommon.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BGAViewHolderHelper implements View.OnClickListener {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final BGARecyclerViewAdapter<?> mAdapter;
    private final BGARecyclerViewHolder mHolder;

    BGAViewHolderHelper(BGARecyclerViewAdapter<?> adapter, BGARecyclerViewHolder holder) {
        mAdapter = adapter;
        mHolder = holder;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mHolder.itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public BGARecyclerViewHolder getRecyclerViewHolder() {
        return mHolder;
    }

    public BGAViewHolderHelper setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public BGAViewHolderHelper setChecked(int viewId, boolean checked) {
        Checkable view = getView(viewId);
        view.setChecked(checked);
        return this;
    }

    public BGAViewHolderHelper setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    /** A click on this child goes to the adapter's BGAOnItemChildClickListener with the row position. */
    public void setItemChildClickListener(int viewId) {
        getView(viewId).setOnClickListener(this);
    }

    /** Marks the child long-clickable; this app registers no child long-click listener, so a long press is not consumed. */
    public void setItemChildLongClickListener(int viewId) {
        getView(viewId).setLongClickable(true);
    }

    @Override
    public void onClick(View v) {
        int position = mHolder.getAdapterPosition();
        if (mAdapter.mOnItemChildClickListener != null && position != RecyclerView.NO_POSITION) {
            mAdapter.mOnItemChildClickListener.onItemChildClick(mAdapter.mRecyclerView, v, position);
        }
    }
}

/* Replacement for BGAAdapter (cn.bingoogolapple.androidcommon.adapter), not served here: the row holder; a row click goes to the adapter's BGAOnRVItemClickListener. */
package cn.bingoogolapple.androidcommon.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BGARecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final BGAViewHolderHelper mViewHolderHelper;
    private final BGARecyclerViewAdapter<?> mAdapter;

    BGARecyclerViewHolder(BGARecyclerViewAdapter<?> adapter, View itemView) {
        super(itemView);
        mAdapter = adapter;
        mViewHolderHelper = new BGAViewHolderHelper(adapter, this);
        // Only row clicks are wired here; the library's holder also reports row long-clicks, which
        // this stub does not.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int position = getAdapterPosition();
        if (mAdapter.mOnRVItemClickListener != null && position != RecyclerView.NO_POSITION) {
            mAdapter.mOnRVItemClickListener.onRVItemClick(mAdapter.mRecyclerView, v, position);
        }
    }
}

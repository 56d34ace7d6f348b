/* Replacement for BGAAdapter (cn.bingoogolapple.androidcommon.adapter), not served here: the row click callback. */
package cn.bingoogolapple.androidcommon.adapter;

import android.view.View;
import android.view.ViewGroup;

public interface BGAOnRVItemClickListener {
    void onRVItemClick(ViewGroup parent, View itemView, int position);
}

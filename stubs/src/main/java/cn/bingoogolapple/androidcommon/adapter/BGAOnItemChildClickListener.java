/* Replacement for BGAAdapter (cn.bingoogolapple.androidcommon.adapter), not served here: the row child-view click callback. */
package cn.bingoogolapple.androidcommon.adapter;

import android.view.View;
import android.view.ViewGroup;

public interface BGAOnItemChildClickListener {
    void onItemChildClick(ViewGroup parent, View childView, int position);
}

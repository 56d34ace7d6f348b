/* Replacement for BGARefreshLayout's BGARefreshViewHolder (cn.bingoogolapple.refreshlayout), not served here:
 * supplies the header shown while pulling/refreshing and the footer shown while loading more, and follows the layout's states. */
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public abstract class BGARefreshViewHolder {
    protected Context mContext;
    protected boolean mIsLoadingMoreEnabled;
    private TextView mHeaderTv;
    private TextView mFooterTv;

    public BGARefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        mContext = context;
        mIsLoadingMoreEnabled = isLoadingMoreEnabled;
    }

    public boolean isLoadingMoreEnabled() {
        return mIsLoadingMoreEnabled;
    }

    public View getRefreshHeaderView() {
        if (mHeaderTv == null) {
            mHeaderTv = makeText("下拉刷新");
        }
        return mHeaderTv;
    }

    /**
     * The footer is built even when loading more is off, unlike BGARefreshLayout, which returns
     * null from getLoadMoreFooterView in that case.
     */
    public View getLoadMoreFooterView() {
        if (mFooterTv == null) {
            mFooterTv = makeText("加载中...");
        }
        return mFooterTv;
    }

    public void changeToIdle() {
        setHeaderText("下拉刷新");
    }

    public void changeToPullDown() {
        setHeaderText("下拉刷新");
    }

    public void changeToReleaseRefresh() {
        setHeaderText("释放更新");
    }

    public void changeToRefreshing() {
        setHeaderText("加载中...");
    }

    public void onEndRefreshing() {
        setHeaderText("下拉刷新");
    }

    private void setHeaderText(String text) {
        if (mHeaderTv != null) {
            mHeaderTv.setText(text);
        }
    }

    private TextView makeText(String text) {
        TextView tv = new TextView(mContext);
        int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        return tv;
    }
}

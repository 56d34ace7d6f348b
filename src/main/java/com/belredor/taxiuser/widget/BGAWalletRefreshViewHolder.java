/*
 * Wallet pull-to-refresh view holder that passes the context and the load-more flag straight to
 * BGARefreshViewHolder and adds no behavior of its own.
 */
package com.belredor.taxiuser.widget;

import android.content.Context;

import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

/**
 * The pull-to-refresh header and footer of the wallet screen.
 */
public class BGAWalletRefreshViewHolder extends BGARefreshViewHolder {

    public BGAWalletRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        super(context, isLoadingMoreEnabled);
    }
}

/*
 * Binds message notices to swipeable RecyclerView rows and keeps at most one row swiped open: when
 * a row starts opening or opens, every row in mOpenedSil is closed and forgotten first, and an
 * opened row is then recorded there. Taps and long presses on a row's delete view go through the
 * base adapter's item-child listeners.
 */
package com.belredor.taxiuser.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.bingoogolapple.swipeitemlayout.BGASwipeItemLayout;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.model.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息通知
 */

public class MessageAdapter extends BGARecyclerViewAdapter<MessageInfo> {


    private List<BGASwipeItemLayout> mOpenedSil = new ArrayList<>();

    public MessageAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_rv_message);
    }

    @Override
    public void setItemChildListener(BGAViewHolderHelper viewHolderHelper, int viewType) {
        ((BGASwipeItemLayout) viewHolderHelper.getView(R.id.item_message)).setDelegate(new BGASwipeItemLayout.BGASwipeItemLayoutDelegate() {
            @Override
            public void onBGASwipeItemLayoutOpened(BGASwipeItemLayout swipeItemLayout) {
                closeOpenedSwipeItemLayoutWithAnim();
                mOpenedSil.add(swipeItemLayout);
            }

            @Override
            public void onBGASwipeItemLayoutClosed(BGASwipeItemLayout swipeItemLayout) {
                // A row closed some other way drops out of the list, so the next close pass skips
                // it.
                mOpenedSil.remove(swipeItemLayout);
            }

            @Override
            public void onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout swipeItemLayout) {
                closeOpenedSwipeItemLayoutWithAnim();
            }
        });
        viewHolderHelper.setItemChildClickListener(R.id.message_delete_tv);
        viewHolderHelper.setItemChildLongClickListener(R.id.message_delete_tv);
    }

    @Override
    public void fillData(final BGAViewHolderHelper helper, final int position, final MessageInfo model) {
        // Title and content are shown with fixed label prefixes before their text.
        helper.setText(R.id.titleTv, "标题" + model.getTitle()).setText(R.id.contentTv, "内容" + model.getContent()).setText(R.id.tv_time, model.getCreateTime());
        // Status "0" shows the dot; any other status hides it.
        helper.setVisibility(R.id.v_circle, "0".equals(model.getStatus()) ? View.VISIBLE : View.GONE);
    }

    public void closeOpenedSwipeItemLayoutWithAnim() {
        for (BGASwipeItemLayout sil : mOpenedSil) {
            sil.closeWithAnim();
        }
        // Cleared after the loop, so the list stays empty until the next row opens.
        mOpenedSil.clear();
    }
}

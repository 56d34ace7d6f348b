/*
 * Binds in-city messages, given as string-keyed maps, to swipeable RecyclerView rows. Each row's
 * swipe delegate keeps at most one row open by closing all tracked rows before a row starts
 * opening or opens, then tracking the newly opened one; a closed row is untracked. Delete taps and
 * long presses are routed through the base adapter's item-child listeners.
 */
package com.belredor.taxiuser.adapter;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.bingoogolapple.swipeitemlayout.BGASwipeItemLayout;

import com.belredor.taxiuser.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 城内消息
 * */
public class MessageSwipeRecyclerViewAdapter extends BGARecyclerViewAdapter<HashMap<String, Object>> {


    private List<BGASwipeItemLayout> mOpenedSil = new ArrayList<>();

    public MessageSwipeRecyclerViewAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_list_message);
    }

    @Override
    public void setItemChildListener(BGAViewHolderHelper viewHolderHelper, int viewType) {
        Log.e("000000", "000000000000");
        ((BGASwipeItemLayout) viewHolderHelper.getView(R.id.sil_item_swipe_root)).setDelegate(new BGASwipeItemLayout.BGASwipeItemLayoutDelegate() {
            @Override
            public void onBGASwipeItemLayoutOpened(BGASwipeItemLayout swipeItemLayout) {
                closeOpenedSwipeItemLayoutWithAnim();
                mOpenedSil.add(swipeItemLayout);
            }

            @Override
            public void onBGASwipeItemLayoutClosed(BGASwipeItemLayout swipeItemLayout) {
                mOpenedSil.remove(swipeItemLayout);
            }

            @Override
            public void onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout swipeItemLayout) {
                closeOpenedSwipeItemLayoutWithAnim();
            }
        });
        viewHolderHelper.setItemChildClickListener(R.id.tv_item_swipe_delete);
        viewHolderHelper.setItemChildLongClickListener(R.id.tv_item_swipe_delete);
    }

    @Override
    public void fillData(final BGAViewHolderHelper helper, final int position, final HashMap<String, Object> model) {
        System.out.println("==============================BGAViewHolderHelper========================================");
        // The title, content, status and createTime keys must all be present, as a missing value
        // throws on toString. Here status "0" hides the unread mark and any other value shows it,
        // the reverse of MessageAdapter's dot.
        helper.setText(R.id.title, model.get("title").toString()).setText(R.id.content, model.get("content").toString()).setVisibility(R.id.unreadTv, "0".equals(model.get("status").toString()) ? View.GONE : View.VISIBLE).setText(R.id.createTime, model.get("createTime").toString());

    }

    /**
     * 关闭已经 打开的 条目
     */
    public void closeOpenedSwipeItemLayoutWithAnim() {
        for (BGASwipeItemLayout sil : mOpenedSil) {
            sil.closeWithAnim();
        }
        // Clearing after the loop leaves no stale entries once every row has been told to close.
        mOpenedSil.clear();
    }
}

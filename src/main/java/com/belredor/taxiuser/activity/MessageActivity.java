/*
 * Shows the signed-in user's messages as a paged list with swipe-to-delete. Pull-down reloads page
 * 1, pull-up asks for the next page, tapping a row opens its content, and the swipe button deletes
 * a message after a confirmation dialog. Every load goes through getMsgListData, which posts
 * pageNo and pageSize to the get_message_list service and merges the reply into mList, the list
 * the adapter shows. The pullDown and dropUp flags record which gesture started a request, so the
 * callback can end the matching refresh or load-more animation. pageNo is shared state: the
 * gesture handlers change it before each request, and onError steps back a failed later page.
 */
package com.belredor.taxiuser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.adapter.MessageSwipeRecyclerViewAdapter;
import com.belredor.taxiuser.base.BaseActivity;
import com.belredor.taxiuser.http.MyHttpCallBack;
import com.belredor.taxiuser.http.MyOkhttpUtils;
import com.belredor.taxiuser.model.MyProgress;
import com.belredor.taxiuser.widget.EmptyRecyclerView;
import com.belredor.taxiuser.widget.MyAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import util.SpacesItemDecoration;

public class MessageActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, BGAOnRVItemClickListener, BGAOnItemChildClickListener {

    private MessageSwipeRecyclerViewAdapter mAdapter;
    private EmptyRecyclerView mDataRv;
    private View noDataView;
    private BGARefreshLayout mRefreshLayout;
    private MyProgress mHud;
    //数据集
    private List<HashMap<String, Object>> mList = new ArrayList();
    /**
     * Page asked for by the next call to getMsgListData; it starts at 1, is reset to 1 on
     * pull-down and is raised on each load-more.
     */
    private int pageNo = 1;
    /**
     * Rows per page; a reply with fewer rows than this marks the end of the list.
     */
    private int pageSize = 10;
    /**
     * Set by pull-down and cleared in the callback, which then ends the refresh animation.
     */
    private boolean pullDown = false;
    /**
     * Plays the same role as pullDown, but for the pull-up load-more animation.
     */
    private boolean dropUp = false;
    /**
     * Set once a page comes back shorter than pageSize, and read by the next load-more.
     */
    private boolean noMore = false;

    @Override
    protected void fillData() {
        // Loads the first page behind the progress overlay; pullDown and dropUp are still false
        // here, so the callback ends no refresh animation.
        getMsgListData();
        mHud.show();
    }

    private void getMsgListData() {
        // Paging values are sent as strings, together with the stored user credentials.
        HashMap data = new HashMap();
        data.put("authUserId", userInfo.getAuthUserId());
        data.put("accessToken", userInfo.getAccessToken());
        data.put("pageNo", pageNo + "");
        data.put("pageSize", pageSize + "");
        new MyOkhttpUtils(mActivity).postService(data, "get_message_list", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                System.out.println(jsonObject);
                mHud.dismiss();

                JSONArray messageList = jsonObject.getJSONArray("messageList");

                // Page 1 replaces the whole list so a pull-down does not append duplicates; later
                // pages append to it.
                if (pageNo == 1) {
                    mList.clear();
                }

                noDataView.setVisibility(View.GONE);

                // Example: with pageSize 10, a reply of 7 messages sets noMore, while a reply of
                // exactly 10 keeps it false even if no further page exists.
                if (messageList.size() < pageSize) {
                    noMore = true;
                } else {
                    noMore = false;
                }

                // Each message is copied into a map holding only the five keys the adapter and the
                // click handlers read; an empty page leaves the list and the adapter untouched.
                if (messageList.size() > 0) {
                    for (int i = 0; i < messageList.size(); i++) {
                        JSONObject message = messageList.getJSONObject(i);
                        HashMap map = new HashMap();
                        map.put("id", message.get("id"));
                        map.put("title", message.get("title"));
                        map.put("content", message.get("content"));
                        map.put("createTime", message.get("createTime"));
                        map.put("status", message.get("status"));
                        mList.add(map);
                    }

                    mAdapter.notifyDataSetChanged();

                }

                // Only the flag of the gesture that started this request is set, so only that
                // gesture's animation is ended.
                if (pullDown) {
                    pullDown = false;
                    mRefreshLayout.endRefreshing();
                }

                if (dropUp) {
                    dropUp = false;
                    mRefreshLayout.endLoadingMore();
                }

            }

            @Override
            public void onError(String errorInfo) {
                mHud.dismiss();

                Toast.makeText(mActivity, errorInfo, Toast.LENGTH_LONG).show();

                if (pullDown) {
                    pullDown = false;
                    mRefreshLayout.endRefreshing();
                }

                if (dropUp) {
                    dropUp = false;
                    mRefreshLayout.endLoadingMore();
                }

                // The empty view is shown only for a first-page error whose text matches the
                // service's no-data message; any other error only shows the toast.
                if (pageNo == 1) {
                    if ("没有数据".equals(errorInfo)) {
                        noDataView.setVisibility(View.VISIBLE);
                    }
                }
                // A later page that failed is asked for again by the next load-more.
                if (pageNo > 1) {
                    pageNo--;
                }

            }

            @Override
            public void isOutLogin() {
                // Both animations are ended without checking the flags, since either gesture may
                // have started the request.
                mRefreshLayout.endRefreshing();
                mRefreshLayout.endLoadingMore();
                mHud.dismiss();

                outLogin();
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message);
        mDataRv = (EmptyRecyclerView) findViewById(R.id.data);
        mDataRv.addItemDecoration(new SpacesItemDecoration(25));
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.refreshLayout);

        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(mActivity, true);

        noDataView = (View) findViewById(R.id.iv_empty);

        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        // 设置线性布局的方向
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // 设置给RecyclerView
        mAdapter = new MessageSwipeRecyclerViewAdapter(mDataRv);

        mAdapter.setData(mList);
        mDataRv.setLayoutManager(layoutManager);
        mDataRv.setAdapter(mAdapter);
        mDataRv.setEmptyView(findViewById(R.id.iv_empty));
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(200);
        itemAnimator.setRemoveDuration(200);
        mDataRv.setItemAnimator(itemAnimator);
        // Progress overlay shared by loading and deleting, capped with setMaxTime; its
        // auto-dismiss callback is left empty.
        mHud = MyProgress.getInstance(this, new MyProgress.setEvent() {
            //进度条dismiss监听处理事件
            @Override
            public void afterAutoDismiss() {

            }
        }).setMaxTime(7000).setAnimationTime(40);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {
        // The activity itself handles refresh gestures, row taps and taps on the swipe button.
        mRefreshLayout.setDelegate(this);
        mAdapter.setOnRVItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);

        // 列表滚动监听
        mDataRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 当开始滑动的时候
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    // Starting a drag closes any row left swiped open.
                    mAdapter.closeOpenedSwipeItemLayoutWithAnim();
                }
            }
        });
    }

    @Override
    protected void setStatus() {

    }

    //下拉刷新
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resets to page 1, so the callback clears mList before refilling it.
        pageNo = 1;
        pullDown = true;

        getMsgListData();
    }

    //上拉加载
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The request is sent even when noMore is already true.
        pageNo++;
        dropUp = true;

        getMsgListData();

        // The return value comes from the previous reply, not from this request: it is true only
        // when the last page was full.
        return !noMore;
    }

    //列表项点击
    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, final int position) {

        // position indexes mList directly, matching the adapter's rows.
        final HashMap data = mList.get(position);

        //标为已读
        View unreadView = (View) itemView.findViewById(R.id.unreadTv);
        // Only the row's unread marker is hidden; no request is sent and the stored status stays
        // as it was.
        unreadView.setVisibility(View.GONE);

        Intent intent = new Intent(mActivity, myMessageDetailActivity.class);
        // Only the message content is passed on to the detail screen.
        intent.putExtra("content", data.get("content").toString());
        startActivityUnFinish(intent);
    }

    //右滑事件组建点击
    @Override
    public void onItemChildClick(ViewGroup parent, View childView, final int position) {
        // The row's map is captured final so the confirm handler can still read the message id
        // after the dialog closes.
        final HashMap data = mList.get(position);

        MyAlertDialog myAlertDialog = new MyAlertDialog(mActivity).builder()
                .setTitle("提示")
                .setMsg("确定删除该消息？");
        myAlertDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the open swipe row; the message stays.
                mAdapter.closeOpenedSwipeItemLayoutWithAnim();
            }
        });
        myAlertDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHud.show();
                HashMap<String,String> params =new HashMap<String,String>();
                params.put("authUserId", userInfo.getAuthUserId());
                params.put("accessToken", userInfo.getAccessToken());
                params.put("messageId", data.get("id").toString());
                new MyOkhttpUtils(mActivity).postService(params, "delete_message", new MyHttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObj) {
                        // The row at the tapped position is removed locally once the server
                        // confirms, and nothing is reloaded.
                        mList.remove(position);
                        mAdapter.notifyDataSetChanged();
                        mAdapter.closeOpenedSwipeItemLayoutWithAnim();

                        mHud.dismiss();
                    }
                    @Override
                    public void onError(String errorInfo) {
                        Toast.makeText(mActivity, errorInfo, Toast.LENGTH_LONG).show();
                        mHud.dismiss();
                    }
                    @Override
                    public void isOutLogin() {
                        outLogin();

                        mHud.dismiss();
                    }
                });

            }
        });
        myAlertDialog.show();
    }
}

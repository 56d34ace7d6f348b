/*
 * Shows either the user's points history or their pay-account history, chosen by the "pageType"
 * extra, in a BGARefreshLayout list with a header total. getListData fetches one page of history
 * and, after each successful page, calls getIntegralData to re-read the balance shown in the
 * header. The pullDown and isDropUp flags record which gesture started the pending request so that
 * every callback ends the matching animation. pageNo tracks the page to ask for, and isNoMore, set
 * from the size of the last page, stops further load-more attempts. Any pageType other than
 * "points" uses the pay-account endpoints.
 */
package com.belredor.taxiuser.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.adapter.MyPointsAdapter;
import com.belredor.taxiuser.base.BaseActivity;
import com.belredor.taxiuser.config.Config;
import com.belredor.taxiuser.http.MyHttpCallBack;
import com.belredor.taxiuser.http.MyOkhttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的积分 / 我的消费
 */
public class MyPointsActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private BGARefreshLayout mRefreshLayout;
    private RelativeLayout moDataLy;
    private TextView recordTv;
    /**
     * Read once from the intent; initView calls equals on it, so a missing extra throws there.
     */
    private String PageType;//页表类型
    private TextView titleTv;

    /**
     * The two page types recognised for titles and header labels; only points also selects the
     * points endpoints.
     */
    private String points = "points";

    private String consumption = "consumption";

    /**
     * Made visible when either gesture starts and hidden again only when a pull-down refresh ends.
     */
    private View view;

    /**
     * Set when a pull-down starts and cleared by whichever callback ends that refresh; on success
     * it also makes the adapter drop its old rows.
     */
    private Boolean pullDown = false;
    /**
     * Set when a load-more starts and cleared by the callback that ends the load-more animation.
     */
    private Boolean isDropUp = false;
    /**
     * True once a page came back shorter than pageSize; checked before each load-more request.
     */
    private Boolean isNoMore = false;
    /**
     * One-based page to request: reset to 1 by a refresh, raised by load-more, and lowered again
     * after a failed later page.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private RecyclerView mRecyclerView;
    private MyPointsAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView pointListLv;


    /**
     * PageType is read first because setHeader, getListData and the title all branch on it.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_points);
        PageType = getIntent().getStringExtra("pageType");

        //下拉显示ListView上一次刷新信息
        mRefreshLayout = findViewById(R.id.refreshLayout);
        moDataLy = findViewById(R.id.moDataLy);
        titleTv = findViewById(R.id.titleTv);

        mRecyclerView = findViewById(R.id.pointListLv);

        view = findViewById(R.id.view);

        // The true argument enables the library's pull-up load-more footer.
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(mActivity, true);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);

        // A one-column grid lays the rows out as a plain vertical list.
        mLayoutManager = new GridLayoutManager(this, 1);
        mRecyclerView.setLayoutManager(mLayoutManager);

        //        设置适配器
        mAdapter = new MyPointsAdapter();
        // The header starts with a total of "0" until getIntegralData replies after the first page
        // loads.
        mRecyclerView.setAdapter(mAdapter);
        /*传递header和数据*/
        setHeader(mRecyclerView, "0");

        // 调接口
        getListData();

        //判断页面类型设置标题
        if (PageType.equals(points)) {
            titleTv.setText("积分");
        } else if (PageType.equals(consumption)) {
            titleTv.setText("我的消费");
        }

    }

    @Override
    protected void fillData() {
    }

    @Override
    protected void setListener() {
        // Until this delegate is set, pull-down and load-more gestures call nothing here.
        mRefreshLayout.setDelegate(this);
    }

    @Override
    protected void setStatus() {

    }

    @Override
    protected void processLogic(Bundle savedInstasnceState) {

    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A refresh restarts from page 1; the old rows are removed in onSuccess, not here.
        view.setVisibility(View.VISIBLE);
        // 下拉刷新
        pullDown = true;
        pageNo = 1;
        getListData();

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // 加载更多
        view.setVisibility(View.VISIBLE);
        // pageNo and isDropUp change before the isNoMore check; returning false tells
        // BGARefreshLayout that no load-more started.
        pageNo += 1;
        isDropUp = true;
        if (isNoMore) {
            return false;

        } else {
            /*请求数据*/
            getListData();
            return true;
        }
    }

    //    获取积分余额 --- 充值账户余额
    private void getIntegralData() {
        // Fetches the header total: the integral balance on the points page, the pay-account
        // balance otherwise, with the same PageType test choosing the response field.
        HashMap<String, String> params = new HashMap<>();
        String fetchUrl = "";
        if (points.equals(PageType)) {
            fetchUrl = "get_integral_balance";//获取积分余额
        } else {
            fetchUrl = "get_pay_account";
        }
        params.put("authUserId", userInfo.getAuthUserId());
        params.put("accessToken", userInfo.getAccessToken());
        new MyOkhttpUtils(mActivity).postService(params, fetchUrl, new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                String integralStatistical = "";
                if (points.equals(PageType)) {
                    integralStatistical = result.getString("integral");//积分余额
                } else {
                    integralStatistical = result.getString("accountBalance");
                }
                System.out.println("=====================statistical======================================");
                System.out.println(integralStatistical);

                // Only the text changes; the colour chosen in setHeader stays.
                updateHeader(integralStatistical);
            }

            @Override
            public void onError(String msg) {
                // A failed balance request leaves the previous header total shown.
                Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void isOutLogin() {
                //                跳转到登录
                outLogin();
            }
        });

    }

    //    获取积分 --- 充值记录数据
    private void getListData() {

        // Requests page pageNo of the history list; the endpoint follows PageType.
        HashMap<String, String> params = new HashMap<>();
        String fetchUrl = "";

        if (points.equals(PageType)) {
            fetchUrl = "get_integral_detail";
        } else {
            fetchUrl = "get_pay_account_detail";
        }

        params.put("authUserId", userInfo.getAuthUserId());
        params.put("accessToken", userInfo.getAccessToken());
        params.put("pageNo", pageNo + "");//第几页
        params.put("pageSize", pageSize + "");//每页条数

        new MyOkhttpUtils(mActivity).postService(params, fetchUrl, new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject data) {


                // The header balance is re-read after every successful page, so each refresh and
                // each load-more also refreshes the total.
                getIntegralData();

                List<HashMap<String, Object>> pointMapList = new ArrayList<>();
                // Both endpoints are read from the same "integralDetailList" key.
                JSONArray pointsList = data.getJSONArray("integralDetailList");

                // The empty view shows only when page 1 comes back empty; any reply with rows, or
                // any later page, hides it.
                if (pageNo == 1 && pointsList.size() == 0) {//每次第一页如果没数据，就显示为无数据的页面
                    moDataLy.setVisibility(View.VISIBLE);
                } else {
                    moDataLy.setVisibility(View.GONE);
                }

                //下拉刷新
                if (pullDown) {
                    pullDown = false;
                    mRefreshLayout.endRefreshing();
                    view.setVisibility(View.GONE);
                    // Old rows are dropped only once the new first page has arrived, so a failed
                    // refresh keeps them on screen.
                    mAdapter.clearDatas();
                }
                //加载更多
                if (isDropUp) {
                    isDropUp = false;
                    mRefreshLayout.endLoadingMore();
                }

                if (pointsList.size() > 0) {
                    for (int i = 0; i < pointsList.size(); i++) {
                        JSONObject pointDetail = pointsList.getJSONObject(i);
                        HashMap<String, Object> pointMap = new HashMap<>();
                        // Each entry is copied into the three string fields the adapter reads;
                        // getString yields null for a missing key.
                        pointMap.put("businessName", pointDetail.getString("businessName"));
                        pointMap.put("businessIntegral", pointDetail.getString("businessIntegral"));
                        pointMap.put("businessTime", pointDetail.getString("businessTime"));
                        pointMapList.add(pointMap);

                    }
                    mAdapter.addDatas(pointMapList);
                }

                // With pageSize 10, a page of 7 rows sets isNoMore; a full page of 10 leaves it
                // false even when it was the last, so the next load-more returns 0 rows and sets
                // it then.
                if (pointsList.size() < pageSize) {
                    isNoMore = true;
                } else {
                    isNoMore = false;
                }

            }

            @Override
            public void onError(String msg) {
                // Errors end whichever animation is running, just as success does, so neither
                // spinner is left showing.
                if (pullDown) {
                    pullDown = false;
                    mRefreshLayout.endRefreshing();
                    view.setVisibility(View.GONE);
                }
                if (isDropUp) {
                    isDropUp = false;
                    mRefreshLayout.endLoadingMore();
                }
                Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();

                // The server's "no data" message on page 1 is compared literally and also brings
                // up the empty view.
                if (pageNo == 1 && "没有数据".equals(msg)) {
                    moDataLy.setVisibility(View.VISIBLE);
                }
                // A later page that failed is asked for again by the next load-more.
                if (pageNo > 1) {
                    pageNo -= 1;
                }

            }

            @Override
            public void isOutLogin() {
                //                跳转到登录
                if (pullDown) {
                    pullDown = false;
                    mRefreshLayout.endRefreshing();
                    view.setVisibility(View.GONE);
                }
                if (isDropUp) {
                    isDropUp = false;
                    mRefreshLayout.endLoadingMore();
                }


                outLogin();
            }
        });

    }

    /**
     * Sets the header labels and total colour for the page type and shows the given total; for any
     * other page type only the total text is set.
     */
    private void setHeader(RecyclerView recyclerView, String statistical) {

        TextView tipTv = findViewById(R.id.tipTv);
        TextView detailTv = findViewById(R.id.detailTv);
        TextView recordTv = findViewById(R.id.recordTv);

        if (PageType.equals(points)) {
            tipTv.setText("总积分");
            detailTv.setText("积分明细");
            recordTv.setTextColor(ContextCompat.getColor(Config.context, R.color.point_or));//橙色文字
        } else if (PageType.equals(consumption)) {
            tipTv.setText("消费（元）");
            detailTv.setText("支出明细（元）");
            recordTv.setTextColor(ContextCompat.getColor(Config.context, R.color.black));
        }
        recordTv.setText(statistical);
    }

    /*传递数据只更新*/
    private void updateHeader(String statistical) {
        // recordTv is looked up again here because setHeader keeps it in a local variable, not the
        // field.
        TextView recordTv = findViewById(R.id.recordTv);
        recordTv.setText(statistical);
    }

    /**
     * Builds 21 strings, "数据0" through "数据20".
     */
    private ArrayList<String> generateData() {
        return new ArrayList<String>() {{
            for (int i = 0; i < 21; i++) {
                add("数据" + i);
            }
        }};
    }
}

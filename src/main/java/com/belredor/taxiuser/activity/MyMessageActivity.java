/*
 * Shows the signed-in user's messages in a pull-to-refresh list, ten per page, and opens a detail
 * screen with a message's content when a row is tapped. Every load goes through
 * getMessageListData, whose request type sets the page and the handling: "1" is the first load
 * from fillData, "2" is a pull-down refresh that replaces the rows and stops the refresh
 * indicator, and "3" is a load-more started when the last row becomes visible. Rows are HashMaps
 * kept in msgListData, the same list object the SimpleAdapter reads, so each change is followed by
 * notifyDataSetChanged. A session-expired reply is passed to outLogin.
 */
package com.belredor.taxiuser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.base.BaseActivity;
import com.belredor.taxiuser.http.MyHttpCallBack;
import com.belredor.taxiuser.http.MyOkhttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 消息列表
 */
public class MyMessageActivity extends BaseActivity {
	static final int MENU_MANUAL_REFRESH = 0;
	static final int MENU_DISABLE_SCROLL = 1;
	static final int MENU_SET_MODE = 2;
	static final int MENU_DEMO = 3;
	/**
	 * The first load and a refresh ask for this page; the "3" load-more request asks for the page
	 * after the rows held.
	 */
	static final int PAGE_NO = 1;
	/**
	 * Rows asked for per request; the last-item listener also compares the held row count with it
	 * to decide whether to ask for another page.
	 */
	static final int PAGE_SIZE = 10;
	private LinkedList<String> mListItems;
	private PullToRefreshListView mPullRefreshListView;
	private SimpleAdapter mAdapter;
	/**
	 * 数据
	 */
	private List<HashMap<String, Object>> msgListData;

	/**
	 * Builds the list, wires the refresh, last-item and click listeners, and creates the data list
	 * and adapter; no request is sent here, the first one comes from fillData.
	 */
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_message);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stamps the pull header with the current date and time in abbreviated form before
				// the refresh request goes out.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A refresh asks for page PAGE_NO again; the old rows are cleared only when the
				// reply arrives, so they stay on screen if it fails.
				getMessageListData("2");
			}
		});
		// 滑动底部监听器
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				System.out.println(PAGE_SIZE);
				System.out.println(msgListData.size());
				// Another page is asked for only when exactly one full page is held: with 10 rows
				// the load-more asks for page 10 / 10 + 1 = 2; with 20 rows only the toast shows;
				// with fewer than 10 nothing happens.
				if (PAGE_SIZE == msgListData.size()) {
					getMessageListData("3");
				} else if (msgListData.size() > PAGE_SIZE) {
					Toast.makeText(MyMessageActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// 获取实际的listview
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		// 创建数据源
		msgListData = new ArrayList<HashMap<String, Object>>();
		// 创建适配器
		mAdapter = new SimpleAdapter(this, msgListData, R.layout.my_message_list_item,
				new String[]{"title", "content", "createTime"},
				new int[]{R.id.title, R.id.content, R.id.createTime});
		// The adapter wraps msgListData itself, so getMessageListData must change that list in
		// place rather than assign a new one, or the list view would stop showing updates.
		actualListView.setAdapter(mAdapter);

		// 设置listview条目点击监听
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Reads the tapped row's map through the AdapterView and passes only its content to
			// the detail screen; the toString calls throw if a row came back without an id or
			// content.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 通过获取listview的适配器获取点击点条目对应的适配器中位置为position的数据
				@SuppressWarnings("unchecked")
				HashMap<String, Object> map = (HashMap<String, Object>) parent.getItemAtPosition(position);
				//通过对应的map对象获取条目中各个对象
				String messageId = map.get("id").toString();
				System.out.println(messageId);
				System.out.println(id);

				Intent intent = new Intent(mActivity,myMessageDetailActivity.class);
				intent.putExtra("content",map.get("content").toString());
				startActivityUnFinish(intent);

			}
		});

	}


	@Override
	protected void setListener() {
	}

	@Override
	protected void setStatus() {

	}

	@Override
	protected void processLogic(Bundle savedInstasnceState) {

	}

	@Override
	protected void fillData() {
		// First load, type "1": asks for page PAGE_NO and appends to the empty list.
		getMessageListData("1");
	}

	/**
	 * 获取消息分页列表数据
	 */
	private void getMessageListData(final String requestType) {
		// Posts one page request; requestType is captured by the callback, which uses it to decide
		// whether to clear rows and end the refresh.
		HashMap<String, String> params = new HashMap<>();
		params.put("authUserId", userInfo.getAuthUserId());
		params.put("accessToken", userInfo.getAccessToken());
		// Only a load-more derives the page from the rows held, e.g. 10 rows give 10 / 10 + 1 = 2;
		// types "1" and "2" always ask for page 1.
		params.put("pageNo", String.valueOf("3".equals(requestType) ? msgListData.size() / PAGE_SIZE + 1 : PAGE_NO));
		params.put("pageSize", String.valueOf(PAGE_SIZE));
		new MyOkhttpUtils(mActivity).postService(params, "get_message_list", new MyHttpCallBack() {
			@Override
			public void onSuccess(JSONObject data) {
				JSONArray messageList = data.getJSONArray("messageList");
				System.out.println(messageList);
				if ("2".equals(requestType)) {
					// Cleared after a successful reply and before the new rows are added, so a
					// refresh replaces the list instead of doubling it.
					msgListData.clear();
				}
				// An empty messageList adds nothing; after a refresh this leaves the list empty.
				if (messageList.size() > 0) {
					for (int i = 0; i < messageList.size(); i++) {
						JSONObject jsonObject = messageList.getJSONObject(i);
						HashMap<String, Object> hashMap = new HashMap<>();
						hashMap.put("id", jsonObject.get("id"));
						hashMap.put("title", jsonObject.get("title"));
						hashMap.put("content", jsonObject.get("content"));
						hashMap.put("createTime", jsonObject.get("createTime"));
						hashMap.put("status", jsonObject.get("status"));
						msgListData.add(hashMap);
					}
				}
				// One notification after the whole batch is added.
				mAdapter.notifyDataSetChanged();
				if ("2".equals(requestType)) {
					// Only a pull-down refresh started the indicator, so only type "2" needs it
					// stopped, on success and on error alike.
					mPullRefreshListView.onRefreshComplete();
				}
				System.out.println(messageList);
			}

			@Override
			public void onError(String msg) {
				System.out.println(msg);
				// On error the rows are left unchanged; only the refresh indicator is released.
				if ("2".equals(requestType)) {
					mPullRefreshListView.onRefreshComplete();
				}
			}

			@Override
			public void isOutLogin() {
				outLogin();
			}
		});
	}

	/**
	 * The menu callbacks below only log and defer to the superclass.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		System.out.println("===============================onCreateOptionsMenu====================================");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		System.out.println("===============================onCreateContextMenu====================================");
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		System.out.println("===============================onPrepareOptionsMenu====================================");
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		System.out.println("===============================onOptionsItemSelected====================================");
		return super.onOptionsItemSelected(item);
	}
}

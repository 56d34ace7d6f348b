/*
 * Demonstrates the shared RecyclerView adapter. The screen fills a vertical list with 15 sample
 * UserBean rows through UserAdapter and shows a toast with the item's name, age and position when
 * a row is clicked. onCreate sets the layout and finds the RecyclerView before initView, because
 * initView attaches the layout manager and adapter to that view.
 */
package com.belredor.taxiuser.commond.recyclecommond.example;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.commond.recyclecommond.baseModel.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecycleActivity extends AppCompatActivity implements BaseRecyclerViewAdapter.OnItemClickListner {
    private Context mContext = this;
    private RecyclerView recycleView;
    private List<UserBean> datas;
    private UserSimpleRecycleAdapter mUserSimpleRecycleAdapter;
    private UserAdapter mAdapter;
    private Map<Integer, View.OnClickListener> listenerMap = new HashMap<>();   //要为item子view绑定的监听器的集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_recycle_view);
        recycleView = findViewById(R.id.recycle_view);
        initView();
    }


    private void initData() {
        datas = new ArrayList<>();
        // Ages are the strings "0" to "14", built from i + "", and every row gets the same name.
        for (int i = 0; i < 15; i++) {
            datas.add(new UserBean("wangjtiao", i + ""));
        }
    }

    private void initView() {
        // Must run before the adapter is built, because the adapter is constructed with this list;
        // a null list would be passed otherwise.
        initData();
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.setLayoutManager(manager);
        mAdapter = new UserAdapter(mContext, datas, R.layout.item_user);
        // Registering this activity routes row clicks to onItemClickListner below with the clicked
        // position.
        mAdapter.setOnItemClickListner(this);
        recycleView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClickListner(View view, int position) {
        // position indexes datas directly. This is valid because the adapter holds the same list, so
        // positions match.
        Toast.makeText(mContext, datas.get(position).getName()+":"+datas.get(position).getAge()+":"+position, Toast.LENGTH_SHORT).show();
    }
}

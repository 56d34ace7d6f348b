/*
 * Lists route operation hotlines from the server and opens the phone dialer when a row is tapped.
 * fillData posts the access token to "get_contact_us" and turns each entry of "contactList" into a
 * map with "lineName" and "phone", shown through a SimpleAdapter. setListener reads the phone back
 * from the tapped map.
 */
package com.belredor.taxiuser.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.base.BaseActivity;
import com.belredor.taxiuser.http.MyHttpCallBack;
import com.belredor.taxiuser.http.MyOkhttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 路线运营热线
 */
public class RouteOperationHotlineActivity extends BaseActivity {
  /**
   * Each row is a map whose "lineName" and "phone" keys match the from array passed to
   * SimpleAdapter.
   */
  private List<HashMap<String, Object>> mList = new ArrayList<>();
  private ListView listLv;

  @Override protected void setStatus() {

  }

  @Override protected void fillData() {
    HashMap<String, String> paramsMap = new HashMap<>();
    paramsMap.put("accessToken", userInfo.getAccessToken());
    new MyOkhttpUtils(mActivity).postService(paramsMap, "get_contact_us", new MyHttpCallBack() {
      @Override public void onSuccess(JSONObject resultObj) {
        JSONArray contactList = resultObj.getJSONArray("contactList");
        for (int i = 0; i < contactList.size(); i++) {
          HashMap<String, Object> map = new HashMap<>();
          JSONObject jsonObject = contactList.getJSONObject(i);
          map.put("lineName", jsonObject.getString("lineName"));
          map.put("phone", jsonObject.getString("phone"));
          mList.add(map);
          // The from and to arrays pair up by position: "lineName" fills lineNameTv and "phone"
          // fills phoneTv.
          SimpleAdapter adapter = new SimpleAdapter(mActivity, mList,
              R.layout.item_list_operate_route,
              new String[] { "lineName", "phone" },
              new int[] { R.id.lineNameTv, R.id.phoneTv });
          listLv.setAdapter(adapter);
        }
      }

      @Override public void onError(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
      }

      // Server responses that signal a logged-out session send the user through outLogin.
      @Override public void isOutLogin() {
        outLogin();
      }
    });

  }

  @Override protected void processLogic(Bundle savedInstanceState) {

  }

  @Override protected void initView(Bundle savedInstanceState) {
    setContentView(R.layout.activity_route_operation_hotline);
    listLv = findViewById(R.id.listLv);
    listLv.setFooterDividersEnabled(false);
  }

  @Override protected void setListener() {
    listLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition returns the same HashMap placed in mList, which makes this cast hold.
        HashMap<String,Object> map = (HashMap<String,Object>) listLv.getItemAtPosition(position);//获取选中项
        String phoneNumber = (String) map.get("phone");
        // Rows with a missing or empty phone number are ignored rather than opening an empty dialer.
        if(!TextUtils.isEmpty(phoneNumber)){
          call(phoneNumber);
        }
      }
    });
  }

  private void call(String phoneNumber) {
    // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is needed
    // and the user still places the call.
    Intent intent = new Intent(Intent.ACTION_DIAL,
      Uri.parse("tel:" + phoneNumber));
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }
}

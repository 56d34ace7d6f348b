/*
 * Lets the user choose the rider's name and phone for a trip in one of three ways: tapping a saved
 * entry, picking a phone contact, or typing both fields and confirming. Saved entries live under
 * key PERSON in a ListDataSave store named person_list. They are loaded and collapsed to unique
 * maps in fillData, and that same list object backs the adapter and the row-click handler.
 * Whatever the source, the jumpToCalConfirm flag from the starting intent picks the exit: either
 * launch CallConfirmActivity with the trip extras passed through plus the rider, or return result
 * code 3 to the caller. fillData needs processLogic to have run first, since it fills the adapter
 * created there.
 */
package com.belredor.taxiuser.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.adapter.ContactPersonAdapter;
import com.belredor.taxiuser.base.BaseActivity;
import com.belredor.taxiuser.config.Config;
import com.belredor.taxiuser.model.CityInfo;
import com.belredor.taxiuser.widget.UISwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import util.ListDataSave;

/**
 * 联系人
 */
public class ContactPersonActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener ,OnItemClickListener,
        BGARefreshLayout.BGARefreshLayoutDelegate,
        BGAOnRVItemClickListener,
        BGAOnItemChildClickListener {
    private static final int REQUEST_CONTACT = 1;
    private RelativeLayout rlClearHistory;
    private ListView recordLv;
    private ContactPersonAdapter contactPersonAdapter;
    private UISwitchButton swotchBtn;
    private EditText userNameEdit;
    private EditText userPhoneEdit;
    /**
     * Deduplicated saved riders, each a map with userName and userPhone; the adapter, the
     * row-click handler and the clear button all work on this one list object.
     */
    private List<Map> person ;
    private ListDataSave dataSave;
    /**
     * Chooses the exit for both row taps and the complete button: true opens CallConfirmActivity,
     * false returns a result to the calling screen.
     */
    private boolean jumpToCalConfirm = false;
    /**
     * This and the fields down to isSameCity hold trip state read from the starting intent in
     * fillData; this screen never changes it and only copies it on to CallConfirmActivity.
     */
    private String selectCity = "";
    private String startingCityName = "";
    private double mLatitude;
    private int mSelectPosition = 0;
    private double mLngitude;
    private CityInfo startingAddr;
    private CityInfo endAddr;
    private boolean isSameCity;

    @Override
    protected void setStatus() {

    }

    @Override
    protected void fillData() {
        jumpToCalConfirm = getIntent().getBooleanExtra("jumpToCalConfirm",false);
        selectCity = getIntent().getStringExtra("selectCity");
        mLatitude = getIntent().getDoubleExtra("mLatitude", 0);
        mLngitude = getIntent().getDoubleExtra("mLngitude", 0);
        mSelectPosition = getIntent().getIntExtra("selectPosition", 0);
        startingAddr = (CityInfo) getIntent().getSerializableExtra("startingAddr");
        endAddr = (CityInfo) getIntent().getSerializableExtra("chooseResult");
        startingCityName = getIntent().getStringExtra("startingCityName");
        isSameCity = getIntent().getBooleanExtra("isSameCity", false);
        dataSave = new ListDataSave(mActivity, "person_list");
        person = dataSave.getDataListHm("PERSON");
        // Maps compare by content, so entries with the same userName and userPhone collapse into
        // one, and a HashSet keeps no order, so rows may not follow the stored order. The stored
        // list itself keeps its duplicates.
        person = new ArrayList<>(new HashSet<>(person));
        contactPersonAdapter.setData(person);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_contact_person);
        rlClearHistory = findViewById(R.id.rl_clear_history);
        recordLv = findViewByIds(R.id.recordLv);
        swotchBtn = findViewByIds(R.id.swotchBtn);
        // Starts unchecked; its change listener, onCheckedChanged, has an empty body.
        swotchBtn.setChecked(false);
        userNameEdit = findViewByIds(R.id.userNameEdit);
        userPhoneEdit = findViewByIds(R.id.userPhoneEdit);
    }

    @Override
    protected void setListener() {
        recordLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (jumpToCalConfirm) {
                    // Forwards the trip extras read in fillData unchanged and adds the tapped
                    // rider; finish() takes this screen off the back stack so going back from the
                    // confirm screen skips it.
                    Intent intentDept = new Intent(mActivity, CallConfirmActivity.class);
                    Bundle bundle = new Bundle();
                    intentDept.putExtra("selectCity", selectCity);
                    intentDept.putExtra("mLatitude", mLatitude);
                    intentDept.putExtra("selectPosition", mSelectPosition);
                    intentDept.putExtra("mLngitude", mLngitude);
                    intentDept.putExtra("startingAddr", startingAddr);
                    Log.e(TAG, "startInfilldata 03 " + startingAddr);
                    intentDept.putExtra("startingCityName", startingCityName);
                    intentDept.putExtra("isSameCity", isSameCity);
                    // chooseResult travels in a separate Bundle that putExtras merges into the
                    // intent before the launch.
                    bundle.putSerializable("chooseResult", endAddr);
                    Log.e(TAG, "chooseResult 02 " + endAddr);
                    // position indexes person, the same list handed to the adapter, so list rows
                    // and entries line up.
                    intentDept.putExtra("addresseePhone",(String)person.get(position).get("userPhone"));
                    intentDept.putExtra("addresseeName", (String)person.get(position).get("userName"));
                    intentDept.putExtras(bundle);
                    startActivity(intentDept);
                    finish();
                }else{
                    // Hands the rider back to the screen that started this one for a result, under
                    // result code 3 with keys userName and userPhone.
                    Intent intent = new Intent();
                    intent.putExtra("userName",(String)person.get(position).get("userName"));
                    intent.putExtra("userPhone",(String)person.get(position).get("userPhone"));
                    setResult(3,intent);
                    mSwipeBackHelper.backward();
                }
            }
        });
        rlClearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the shared list empties the adapter's data too, since both hold the
                // same object; deletList then removes the stored key so the history is gone from
                // storage as well.
                person.clear();
                contactPersonAdapter.setData(person);
                contactPersonAdapter.notifyDataSetChanged();
                dataSave.deletList("PERSON");
            }
        });
        findViewByIds(R.id.open_contact_person_rl).setOnClickListener(this);
        findViewByIds(R.id.completeRl).setOnClickListener(this);
        swotchBtn.setOnCheckedChangeListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Created here rather than in fillData, which only hands it data; the ListView holds this
        // same adapter instance.
        contactPersonAdapter = new ContactPersonAdapter(mActivity);
        recordLv.setAdapter(contactPersonAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.open_contact_person_rl){
            // Reading the picked contact's numbers needs the contacts permission. Without it this
            // only asks for it, and the picker opens on the next tap.
            getPersimmions();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setData(ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, REQUEST_CONTACT);
        }
        if(v.getId() == R.id.completeRl){
            // Only empty strings are refused, so a name or phone made only of spaces passes the
            // checks below.
            String userName = userNameEdit.getText().toString();
            String userPhone = userPhoneEdit.getText().toString();
            if("".equals(userName)){
                Config.Toast("乘车人称呼不能为空");
            }else if("".equals(userPhone)){
                Config.Toast("乘车人手机号不能为空");
            }else {
                // Reads the stored list again instead of using person, so the new entry is
                // appended to every stored entry, duplicates included; a repeat of an existing
                // rider is stored twice and only collapsed on the next fillData.
                List<Map> list = dataSave.getDataListHm("PERSON");
                Map<String,Object> map = new HashMap<String,Object>();
                map.put("userName",userNameEdit.getText().toString());
                map.put("userPhone",userPhoneEdit.getText().toString());
                list.add(map);
                dataSave.setDataList("PERSON", list);
                if (jumpToCalConfirm) {
                    Intent intentDept = new Intent(mActivity, CallConfirmActivity.class);
                    Bundle bundle = new Bundle();
                    intentDept.putExtra("selectCity", selectCity);
                    intentDept.putExtra("mLatitude", mLatitude);
                    intentDept.putExtra("selectPosition", mSelectPosition);
                    intentDept.putExtra("mLngitude", mLngitude);
                    intentDept.putExtra("startingAddr", startingAddr);
                    Log.e(TAG, "startInfilldata 04 " + startingAddr);
                    intentDept.putExtra("startingCityName", startingCityName);
                    intentDept.putExtra("isSameCity", isSameCity);
                    bundle.putSerializable("chooseResult", endAddr);
                    Log.e(TAG, "chooseResult 01 " + endAddr);
                    intentDept.putExtra("addresseePhone",userPhoneEdit.getText().toString());
                    intentDept.putExtra("addresseeName", userNameEdit.getText().toString());
                    intentDept.putExtras(bundle);
                    startActivity(intentDept);
                    finish();
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("userName",userNameEdit.getText().toString());
                    intent.putExtra("userPhone",userPhoneEdit.getText().toString());
                    setResult(3,intent);
                    mSwipeBackHelper.backward();
                }
            }
        }
    }

    /**
     * On API 23 and up, asks for the contacts and phone-state permissions together, with request
     * code 0, whenever contacts access is denied; below that level permissions are granted at
     * install time and nothing is asked.
     */
    private void getPersimmions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String permissions[] = {
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.READ_PHONE_STATE
            };
            // only the contacts permission decides whether to ask
            if (this.checkSelfPermission(permissions[0]) == PackageManager.PERMISSION_DENIED) {
                this.requestPermissions(permissions, 0);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only passes the result to the superclass; granting access does not open the picker by
        // itself.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the contact-picker request with a successful result is handled, so a cancelled pick
        // changes nothing.
        if (requestCode == REQUEST_CONTACT && resultCode == RESULT_OK) {
            if (data == null){
                return;
            }
            String[] result = getPhoneContacts(data.getData());
            if (result.length > 1){
                // A missing display name becomes placeholder text; a null phone, for a contact
                // with no number, leaves the phone field empty.
                userNameEdit.setText( result[0]  == null?"未知姓名":result[0]);
                userPhoneEdit.setText( result[1]);
            }else {
                // This activity is the alert's item listener and its onItemClick has an empty
                // body, so the dialog only informs the user.
                new AlertView("提示", "无效的通讯名单，请重新选择或者手动录入", null,new String[]{"确定"}, null, mActivity, AlertView.Style.Alert, this).setCancelable(false).show();
            }
        }

    }

    /**
     * Reads the picked contact's row for its display name and _ID, then queries the phone table
     * for rows with that CONTACT_ID and keeps only the first number; data1 is the column that
     * Phone.NUMBER names. Returns a two-slot array, name then phone, or null when the first query
     * gives no cursor.
     */
    private String[] getPhoneContacts(Uri uri) {
        String[] contact = new String[2];
        ContentResolver cr = getContentResolver();
        Cursor reAddress = cr.query(uri, null, null, null, null);
        if (reAddress != null) {
            reAddress.moveToFirst();

            // 取得联系人姓名
            int nameFieldColumnIndex = reAddress.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
            contact[0] = reAddress.getString(nameFieldColumnIndex);

            String contactId = reAddress.getString(reAddress.getColumnIndex(ContactsContract.Contacts._ID));
            Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId,
                    null, null);
            // A contact without a number gives no row, and the phone stays null.
            if (phones != null && phones.moveToFirst()) {
                contact[1] = phones.getString(phones.getColumnIndex("data1"));
            }
            phones.close();
            reAddress.close();

            return contact;
        } else {
            return null;
        }
    }

    /**
     * Taps on list rows go through the AdapterView listener set in setListener; this and the other
     * interface callbacks below have empty bodies, and the loading-more callback declines by
     * returning false.
     */
    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

    }

    @Override
    public void onItemClick(Object o, int position) {

    }
}

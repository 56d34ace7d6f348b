/*
 * Keeps the optional invoice fields (registered address, registered phone, deposit bank, bank
 * account and remarks) in a shared invoice map and reopens the invoice screen with it. fillData
 * fills the form from that map, and on confirm datePick copies the trimmed text back into the map
 * and counts how many fields are filled. The bank name and the account number must be either both
 * filled or both empty before the form is accepted.
 */
package com.belredor.taxiuser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.app.SerializableMap;
import com.belredor.taxiuser.base.BaseActivity;
import com.belredor.taxiuser.config.Config;

import java.util.HashMap;

import util.NoDoubleClickListener;

/**
 * Form for optional invoice details. It edits the map passed in under "IncoiceInfoActivity" (or a
 * new one when none is passed) and hands it back to a new IncoiceInfoActivity.
 */
public class MoreIncoiceInfoActivity extends BaseActivity {
    private EditText registAdr;
    private EditText registPhone;
    private EditText depositBank;
    private EditText bankAccount;
    private EditText remake;
    private String registAdrStr;
    private String registPhoneStr;
    private String depositBankStr;
    private String bankAccountStr;
    private String remakeStr;
    private HashMap<String, String> toBackdata;
    private SerializableMap formDate;
    private SerializableMap incoiceInfoMap;

    private Button sureButton;
    private FinishActivityManager finishActivityManager;

    @Override
    protected void fillData() {
        // The extra is absent when the form opens for the first time; an empty map is then created
        // so that datePick always has a map to write into.
        incoiceInfoMap = (SerializableMap) getIntent().getSerializableExtra("IncoiceInfoActivity");
        if (incoiceInfoMap != null) {
            setViewResult(incoiceInfoMap.getMap());
        } else {
            incoiceInfoMap = new SerializableMap();
            incoiceInfoMap.setMap(new HashMap<String, String>());
        }
    }

    /**
     * Writes into the EditTexts bound in initView, so initView must already have run; the keys
     * match the ones datePick writes, and a missing key clears its field.
     */
    private void setViewResult(HashMap<String,String> result ){
        if (result != null){
            if (result.get("registAdr")!= null){
                registAdr.setText(result.get("registAdr"));
            }else{
                registAdr.setText("");
            }
            if (result.get("registPhoneStr")!= null){
                registPhone.setText(result.get("registPhoneStr"));
            }else{
                registPhone.setText("");
            }
            if (result.get("depositBankStr")!= null){
                depositBank.setText(result.get("depositBankStr"));
            }else{
                depositBank.setText("");
            }
            if (result.get("bankAccountStr")!= null){
                bankAccount.setText(result.get("bankAccountStr"));
            }else{
                bankAccount.setText("");
            }
            if (result.get("remakeStr")!= null){
                remake.setText(result.get("remakeStr"));
            }else{
                remake.setText("");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_more_incoice_info);
        registAdr = (EditText) findViewById(R.id.regist_adr);
        registPhone = (EditText) findViewById(R.id.regist_phone);
        depositBank = (EditText) findViewById(R.id.deposit_bank);
        bankAccount = (EditText) findViewById(R.id.bank_account);
        remake = (EditText) findViewById(R.id.remarks);
        sureButton = (Button) findViewById(R.id.button);

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {
        sureButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                datePick();
                // getResult gives 1 for empty and -1 for filled, so the product is -1 exactly when
                // one of the two is filled: bank "A" with no account gives -1 * 1 = -1 and shows
                // the toast, while both filled or both empty gives 1.
                if (getResult(bankAccountStr)*getResult(depositBankStr) == -1){

                    Config.Toast("开户银行与银行账号必须同时填写");

                }else{
                    Intent intent = new Intent(MoreIncoiceInfoActivity.this, IncoiceInfoActivity.class);
                    intent.putExtra("formDate", formDate);
                    // The current invoice screen is closed through its static instance before a
                    // new one is started with the updated map, so that instance has to be set at
                    // this point.
                    IncoiceInfoActivity.instance.finish();
                    finish();
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Returns 1 for an empty string and -1 otherwise; the caller multiplies two of these results.
     */
    private int getResult(String value){
        if (value.isEmpty()){
            return 1;
        }else {
            return -1;
        }
    }

    /**
     * Adds the pair to toBackdata only when Config.isNullOrEmpty does not reject the value, so
     * toBackdata ends up holding just the filled fields.
     */
    private void formartDate(String key, String value) {
        if (!Config.isNullOrEmpty(value)) {
            toBackdata.put(key,value);
        }
    }
    private void datePick(){
        registAdrStr = registAdr.getText().toString().trim();
        registPhoneStr = registPhone.getText().toString().trim();
        depositBankStr = depositBank.getText().toString().trim();
        bankAccountStr = bankAccount.getText().toString().trim();
        remakeStr = remake.getText().toString().trim();
        formDate = new SerializableMap();
        // toBackdata is rebuilt on each confirm, so its size counts only the fields filled this
        // time.
        toBackdata = new HashMap<>();
        formartDate("registAdr",registAdrStr);
        formartDate("registPhoneStr",registPhoneStr);
        formartDate("depositBankStr",depositBankStr);
        formartDate("bankAccountStr",bankAccountStr);
        formartDate("remakeStr",remakeStr);

        // Empty strings are stored too, so a cleared field overwrites its earlier value.
        // moreInfoDateSize records how many fields were filled, for example "2" when only the
        // address and phone are set.
        if (incoiceInfoMap.getMap()!= null){
            incoiceInfoMap.getMap().put("registAdr",registAdrStr);
            incoiceInfoMap.getMap().put("registPhoneStr",registPhoneStr);
            incoiceInfoMap.getMap().put("depositBankStr",depositBankStr);
            incoiceInfoMap.getMap().put("bankAccountStr",bankAccountStr);
            incoiceInfoMap.getMap().put("moreInfoDateSize",toBackdata.size()+"");
            incoiceInfoMap.getMap().put("remakeStr",remakeStr);
        }

// 字典格式的数据用于列表传参
        formDate.setMap(incoiceInfoMap.getMap());

    }



    @Override
    protected void setStatus() {

    }
}

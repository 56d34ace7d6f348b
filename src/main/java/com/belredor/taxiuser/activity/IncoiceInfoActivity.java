/*
 * Collects the buyer details for an invoice request. initView reads the order number, total price,
 * an earlier form map and a JSON list of saved invoice titles from the Intent, merges them into
 * the toOutPut map and pre-fills the form. Typing a title filters a popup of saved title names,
 * and picking one copies that saved record into moreInfoDate and refills the fields. The "more"
 * link and the confirm button both merge moreInfoDate into toOutPut and read the fields again. The
 * link opens MoreIncoiceInfoActivity; the button shows IncoiceInfoFragment only when every
 * required field is filled.
 */
package com.belredor.taxiuser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.app.SerializableMap;
import com.belredor.taxiuser.base.BaseActivity;
import com.belredor.taxiuser.config.Config;
import com.belredor.taxiuser.fragment.IncoiceInfoFragment;
import com.belredor.taxiuser.model.UserInvoice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import util.NoDoubleClickListener;

/**
 * 类描述：开票信息页面
 */
public class IncoiceInfoActivity extends BaseActivity {
    /**
     * Set to the newest instance in onCreate and never cleared in this class.
     */
    public static IncoiceInfoActivity instance;
    private Button sureButton;
    private RadioButton companyRb;
    private RadioButton personRb;
    private RadioGroup incoiceType;
    private EditText titleEt;
    private EditText taxNumbEt;
    private EditText emailEt;
    private TextView contentShow;
    private TextView taxPriceShow;
    private TextView moreInfoShow;
    private LinearLayout taxNumberLy;
    private View taxNumberLi;
    private List<UserInvoice> userInvoice;
    private List<String> icNameList = new ArrayList<>();
    /**
     * Names from icNameList that contain the current title text; rebuilt on every edit of the
     * title field.
     */
    private List<String> matchedNames = new ArrayList<>();
    private ListPopupWindow listPopupWindow;
    /**
     * Backs the popup's current adapter, so a popup position always indexes this array, not
     * icNameList.
     */
    private String[] list;
    private ArrayAdapter<String> stringArrayAdapter;
    private SerializableMap formDate;
    private HashMap<String,String> viewDate;
    /**
     * Product of 0/1 flags from getResult; it stays 1 only when every required field is non-empty.
     */
    private int isCompelete;
    private String title;
    private String taxNum;
    private String email;
    private String orderNum;
    private String userInvoiceInfo;
    private String totalPrice;
    /**
     * Values from the earlier form plus fields copied from a chosen saved title; merged into
     * toOutPut before each submit.
     */
    private HashMap<String,String> moreInfoDate = new HashMap<>();
    /**
     * Map handed to the next screen or the confirm dialog; later puts overwrite earlier values
     * under the same key.
     */
    private HashMap<String, String> toOutPut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    protected void setStatus() {

    }

    @Override
    protected void fillData() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows the tax-number row only for company invoices. It then loads the earlier form's map
     * and, when that map has "moreInfoDateSize" "3", shows "共3项" on the more-info link.
     */
    private void getMoreInfoDate() {
        if (companyRb.isChecked()){
            taxNumberLy.setVisibility(View.VISIBLE);
            taxNumberLi.setVisibility(View.VISIBLE);
        }else{
            taxNumberLy.setVisibility(View.GONE);
            taxNumberLi.setVisibility(View.GONE);
        }
        if (formDate != null){
            moreInfoDate = formDate.getMap();
            String moreInfoSize = moreInfoDate.get("moreInfoDateSize");
            if (moreInfoSize!=null){
                moreInfoShow.setText("共"+moreInfoSize+"项");
            }
            if (moreInfoDate != null){
                if (toOutPut != null){
                    toOutPut.putAll(moreInfoDate);
                }
            }
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        //获取订单号和总订单金额
        Intent intent = getIntent();
        orderNum = intent.getStringExtra("orderNum");
        totalPrice = intent.getStringExtra("totalPrice");

        //获取更多页面的信息
        formDate= (SerializableMap) intent.getSerializableExtra("formDate");

        //获取可开票的发票抬头
        userInvoiceInfo = intent.getStringExtra("userInvoiceInfo");
        //将获取到的json字符串转为对象
        userInvoice = JSONArray.parseArray(userInvoiceInfo,UserInvoice.class);
        toOutPut = new HashMap<>();
        if (formDate !=null){
            // Reuses the earlier form's map when one was passed. The order number and price are
            // put after it, so the values from this launch take precedence.
            toOutPut = formDate.getMap() ; }
        if (!Config.isNullOrEmpty(orderNum)){
            toOutPut.put("orderNum",orderNum);
        }
        if (!Config.isNullOrEmpty(totalPrice)){
            toOutPut.put("totalPrice",totalPrice);
        }

        setContentView(R.layout.activity_incoice_info);
        sureButton = (Button) findViewById(R.id.sure_button);
        companyRb = (RadioButton) findViewById(R.id.rb_company);
        personRb = (RadioButton) findViewById(R.id.rb_person);
        incoiceType = (RadioGroup) findViewById(R.id.incoice_type);
        titleEt = (EditText) findViewById(R.id.et_title);
        taxNumbEt = (EditText) findViewById(R.id.et_tax_number);
        emailEt = (EditText) findViewById(R.id.et_email);
        contentShow = (TextView) findViewById(R.id.show_content);
        taxPriceShow = (TextView) findViewById(R.id.show_tax_price);
        moreInfoShow = (TextView) findViewById(R.id.show_moreInfo);
        taxNumberLy = (LinearLayout) findViewById(R.id.ly_tax_number);
        taxNumberLi = findViewById(R.id.line_tax_number);
        // Order matters: setResponResult reads moreInfoDate, which getMoreInfoDate loads.
        // initPopupWindow checks the title text, which setResponResult may have just filled.
        getMoreInfoDate();
        setResponResult();
        initPopupWindow();
    }

    /**
     * Refills the form from moreInfoDate. InvoiceStyle "0" selects company, any other non-empty
     * value selects person, and an empty one defaults to company. A missing title, tax number or
     * email clears that field, and a stored totalPrice replaces the price from the Intent.
     */
    private void setResponResult() {
        taxPriceShow.setText(totalPrice+"元");
        if (moreInfoDate != null){
            String invoiceStyle = moreInfoDate.get("InvoiceStyle");
            if (!Config.isNullOrEmpty(invoiceStyle)){
                if (invoiceStyle.equals("0")){
                    companyRb.setChecked(true);
                    taxNumberLy.setVisibility(View.VISIBLE);
                    taxNumberLi.setVisibility(View.VISIBLE);
                }else{
                    personRb.setChecked(true);
                    taxNumberLy.setVisibility(View.GONE);
                    taxNumberLi.setVisibility(View.GONE);
                }
            }else {
                //默认单位开票
                companyRb.setChecked(true);
            }
            if (moreInfoDate.get("title")!=null){
                titleEt.setText(moreInfoDate.get("title"));
            }else {
                titleEt.setText("");
            }
            if (moreInfoDate.get("taxNum")!=null){
                taxNumbEt.setText(moreInfoDate.get("taxNum"));
            }else {
                taxNumbEt.setText("");
            }
            if (moreInfoDate.get("totalPrice")!=null){
                taxPriceShow.setText(moreInfoDate.get("totalPrice")+"元");
            }
            if (moreInfoDate.get("email")!=null){
                emailEt.setText(moreInfoDate.get("email"));
            }else {
                emailEt.setText("");
            }
        }
    }

    /**
     * Collects the non-empty names of the saved titles. The name array is filled only when the
     * title field already has text, and the popup is prepared only when at least one saved title
     * exists.
     */
    private void initPopupWindow() {
        listPopupWindow = new ListPopupWindow(this);
        if (userInvoice != null){
            //将发票名称取出来用于设置适配器
            for (UserInvoice us:userInvoice
                 ) {
                String icName = us.getIcName();
                if (!Config.isNullOrEmpty(icName)){
                    icNameList.add(icName);
                }
            }
            list = new String[icNameList.size()];
            //输入框不为空时才填充列表
            if (!Config.isNullOrEmpty(titleEt.getText().toString())){
                icNameList.toArray(list);
            }

            if (userInvoice.size()>0){
                showListPopWindow(list);
            }
        }

    }

    /**
     * 显示公司发票抬头菜单
     */
    public void showListPopWindow(String[] list) {
        // The popup is non-modal and is shown only while the title field has focus, so a refill
        // while focus is elsewhere does not open it.
        stringArrayAdapter = new ArrayAdapter<String>(this, R.layout.companyitem, list);
        listPopupWindow.setAdapter(new ArrayAdapter<>(this, R.layout.companyitem, list));
        listPopupWindow.setAnchorView(titleEt);
        // 设置是否是模式,该选项主要影响菜单是否能接受焦点
        listPopupWindow.setModal(false);
        if (titleEt.hasFocus()) {
            listPopupWindow.show();
        }
    }

    /**
     * Each value is stored in toOutPut, empty ones as "". For example: company selected, title
     * "A", empty tax number and email "x" gives 1×0×1×1 = 0, so the form is incomplete. For a
     * person invoice the tax number is neither read nor required.
     */
    private void getDateByView(){
        isCompelete = 1;
        //获取标题
        title = titleEt.getText().toString().trim();
        viewDate = new HashMap<>();
        formartDate("title",title);
        //若选择单位开票，则必须填写编号
        if (companyRb.isChecked()){
            taxNum = taxNumbEt.getText().toString().trim();
            formartDate("taxNum",taxNum);
            isCompelete *= getResult(taxNum);
        }
        //标题和邮箱为必填项
        email = emailEt.getText().toString().trim();
        isCompelete *= getResult(title);
        isCompelete *= getResult(email);
        formartDate("email",email);
    }

    /**
     * Returns 1 for text that is non-empty after trimming and 0 otherwise, so results can be
     * multiplied together.
     */
    private int getResult(String str){
        if (!Config.isNullOrEmpty(str.trim())){
            return 1;
        }
        return 0;
    }

    private void formartDate(String key,String value){
        if (!Config.isNullOrEmpty(value)){
            toOutPut.put(key,value);
        }else{
            toOutPut.put(key,"");
        }
    }

    @Override
    protected void setListener() {
        taxNumbEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Moves the caret to the end of the existing text whenever the field gains focus.
                if (taxNumbEt.isFocused()) {
                    taxNumbEt.requestFocus();
                    taxNumbEt.setSelection(taxNumbEt.getText().length());
                }
            }
        });
        emailEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (emailEt.isFocused()) {
                    emailEt.requestFocus();
                    emailEt.setSelection(emailEt.getText().length());
                }
            }
        });
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserInvoice ui = new UserInvoice();
                // Matches the chosen name exactly against the saved titles; with duplicate names
                // the last match wins.
                for (UserInvoice user : userInvoice) {
                    if (list[position].trim().equals(user.getIcName())){
                        ui = user;
                    }
                }
                // Only non-empty fields of the chosen record overwrite moreInfoDate, so values
                // already there survive blanks in the record.
                if (!Config.isNullOrEmpty(ui.getIcAddress())){
                    moreInfoDate.put("registAdr",ui.getIcAddress());
                }
                if (!Config.isNullOrEmpty(ui.getIcBankAccount())){
                    moreInfoDate.put("bankAccountStr",ui.getIcBankAccount());
                }
                if (!Config.isNullOrEmpty(ui.getIcBankName())){
                    moreInfoDate.put("depositBankStr",ui.getIcBankName());
                }
                if (!Config.isNullOrEmpty(ui.getIcEmail())){
                    moreInfoDate.put("email",ui.getIcEmail());
                }
                if (!Config.isNullOrEmpty(ui.getIcName())){
                    moreInfoDate.put("title",ui.getIcName());
                }
                if (!Config.isNullOrEmpty(ui.getIcNo())){
                    moreInfoDate.put("taxNum",ui.getIcNo());
                }
                if (!Config.isNullOrEmpty(ui.getIcPhone())){
                    moreInfoDate.put("registPhoneStr",ui.getIcPhone());
                }
                setResponResult();
                // Refilling the title triggers the text watcher, which can reopen the popup;
                // dismissing after the refill closes it again.
                listPopupWindow.dismiss();
            }
        });
        titleEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //开票名称输入框开始输入时，弹出的菜单回收
                if (listPopupWindow != null) {
                    listPopupWindow.dismiss();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //将输入框中的文字与list集合中文字进行匹配
                matchedNames.clear();
                for (String string : icNameList) {
                    // Substring match: with names "Alpha Ltd" and "Beta Ltd", typing "Ltd" keeps
                    // both and "Al" keeps only "Alpha Ltd".
                    if (string.trim().contains(titleEt.getText().toString().trim())) {
                        matchedNames.add(string);
                    }
                }
                // list is replaced here so that later item clicks index the filtered names; an
                // empty title shows no popup.
                list = new String[matchedNames.size()];
                //输入框不为空时才显示匹配项
                if (!Config.isNullOrEmpty(titleEt.getText().toString())) {
                    matchedNames.toArray(list);
                    showListPopWindow(list);
                }
            }
        });
        moreInfoShow.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Unlike the confirm button, this path does not require the form to be complete
                // and always records InvoiceStyle: "0" for company, "1" for person.
                if (moreInfoDate != null){
                    toOutPut.putAll(moreInfoDate);
                }
                getDateByView();
                //更多点击事件
                Intent intent = new Intent(IncoiceInfoActivity.this, MoreIncoiceInfoActivity.class);
                SerializableMap serializableMap = new SerializableMap();
                if (companyRb.isChecked()){
                    toOutPut.put("InvoiceStyle","0");
                }else {
                    toOutPut.put("InvoiceStyle","1");
                }
                serializableMap.setMap(toOutPut);
                intent.putExtra("IncoiceInfoActivity",serializableMap);
                startActivity(intent);

            }
        });
        incoiceType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_company){
                    taxNumberLy.setVisibility(View.VISIBLE);
                    taxNumberLi.setVisibility(View.VISIBLE);
                }else{
                    taxNumberLy.setVisibility(View.GONE);
                    taxNumberLi.setVisibility(View.GONE);
                }
            }
        });
        sureButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (moreInfoDate != null){
                    toOutPut.putAll(moreInfoDate);
                }
                getDateByView();
                // InvoiceStyle and the order number are rewritten only when an order number
                // exists; otherwise the map keeps whatever InvoiceStyle it already held.
                if (isCompelete == 1){
                    //将信息交给开票信息弹窗显示
                    IncoiceInfoFragment incoiceInfoFragment = IncoiceInfoFragment.newInstance();
                    if (!Config.isNullOrEmpty(orderNum)){
                        if (companyRb.isChecked()){
                            toOutPut.put("InvoiceStyle","0");
                        }else {
                            toOutPut.put("InvoiceStyle","1");
                        }
                        toOutPut.put("orderNum",orderNum);
                    }
                    incoiceInfoFragment.setOputDate(toOutPut);
                    incoiceInfoFragment.show(getSupportFragmentManager(),"incoiceInfoFragment");
                }else {
                    Config.Toast("您还有必填项未填写");
                }
            }
        });
    }

}

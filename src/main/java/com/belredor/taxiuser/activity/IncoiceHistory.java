/*
 * Shows the details of one issued invoice and the trips it covers. fillData sends the invoice
 * number from the launching Intent to OrderPresenter. The onResultSuccess callback fills the
 * labels and then asks for that invoice's trips. The openInvoiceSuccess callback counts the trips,
 * shows a summary and keeps the raw order list so the "view trips" link can hand it to
 * MyTripListActivity. Both error callbacks show the message in a long toast and dismiss the
 * progress HUD.
 */
package com.belredor.taxiuser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.app.MyApplication;
import com.belredor.taxiuser.base.BaseActivity;
import com.belredor.taxiuser.config.Config;
import com.belredor.taxiuser.model.InvoiceOrderDetail;
import com.belredor.taxiuser.model.UserInfo;
import com.belredor.taxiuser.presenter.OrderPresenter;
import com.belredor.taxiuser.view.IInvoiceView;

import java.util.List;

import util.NoDoubleClickListener;

/**
 * 类描述：开票历史页面
 */
public class IncoiceHistory  extends BaseActivity implements IInvoiceView {
    private TextView titleStyle;
    private TextView titleName;
    private TextView taxNum;
    private TextView taxContent;
    private TextView priceNum;
    private TextView applyTime;
    private TextView emailContent;
    private TextView tripShow;
    private Button sureBt;

    /**
     * Latest invoice-detail map from onResultSuccess; setResult reads every displayed field from
     * it.
     */
    private JSONObject orderResult;
    private String money;
    private String companyType;
    private String companyName;
    private String time;
    private String email;
    private String content;
    private String companyNo;
    private String invoiceNo;
    private String resultInvoiceNo;
    private OrderPresenter presenter;
    /**
     * Raw JSON text of the invoice's order list; it stays null until openInvoiceSuccess runs, and
     * the trip link passes it on as-is.
     */
    private String orderListJson;
    private int tripSize;
    private StringBuffer triPStr;
    private TextView checkTrip;
    private LinearLayout taxNumLay;
    private View taxNumLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setStatus() {

    }

    @Override
    protected void fillData() {
        // The presenter is created in initView, so that must have run before this request; with no
        // number there is nothing to ask for, and only a toast is shown.
        invoiceNo = getIntent().getStringExtra("invoiceNo");
        if (!Config.isNullOrEmpty(invoiceNo)){
            presenter.getInvoiceDetails(invoiceNo);
        }else {
            Config.Toast("网络错误，请重试");
        }

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_incoice_history);
        presenter = new OrderPresenter(this,mActivity);
        titleStyle = (TextView) findViewById(R.id.titleStyle);
        titleName = (TextView) findViewById(R.id.title_name);
        taxNum = (TextView) findViewById(R.id.tax_num);
        taxContent = (TextView) findViewById(R.id.tax_content);
        priceNum = (TextView) findViewById(R.id.price_num);
        applyTime = (TextView) findViewById(R.id.apply_time);
        emailContent = (TextView) findViewById(R.id.email_content);
        tripShow = (TextView) findViewById(R.id.trip_show);
        sureBt = (Button) findViewById(R.id.sure_button);
        checkTrip = (TextView) findViewById(R.id.check_trip);
        taxNumLay = (LinearLayout) findViewById(R.id.tax_num_lay);
        taxNumLine = findViewById(R.id.tax_num_line);

    }

    @Override
    protected void setListener() {
        //查看行程
        checkTrip.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The trip list gets the JSON string itself, not the parsed list, so
                // MyTripListActivity must parse the "orderList" extra again.
                Intent intent = new Intent(IncoiceHistory.this,MyTripListActivity.class);
                //传入数组
                intent.putExtra("orderList",orderListJson);
                startActivity(intent);
            }
        });

    }

    @Override
    public UserInfo getUserInfo() {
        return MyApplication.getInstance().readLoginUser();
    }

    @Override
    public void onResultSuccess(JSONObject map) {
        orderResult = map;
        //获取发票号码
        resultInvoiceNo = map.get("invoiceNo").toString().trim();
        //获取开票信息成功，根据发票号去请求发票行程
        presenter.getInvoiceOrderDetails(resultInvoiceNo);

        setResult(orderResult);
    }

    /**
     * The null check lets a null response leave every label untouched; each value goes through
     * setNoNull, so missing keys show a placeholder instead of "null".
     */
    private void setResult(JSONObject orderResult) {
        if (orderResult != null){
            money = setNoNull(orderResult,"money");
            companyType = setNoNull(orderResult,"companyType");
            companyName = setNoNull(orderResult,"companyName");
            time = setNoNull(orderResult,"time");
            email = setNoNull(orderResult,"email");
            content = setNoNull(orderResult,"content");
            companyNo = setNoNull(orderResult,"companyNo");

            priceNum.setText(money+" 元");
            //判断单位类型
            if (!Config.isNullOrEmpty(companyType)){
                if (companyType.equals("0")){
                    //企业单位
                    titleStyle.setText("企业单位");
                }else {
                    //个人
                    titleStyle.setText("个人/非企业单位");
                }
            }else {
                //默认为企业单位
                titleStyle.setText("企业单位");
            }

            titleName.setText(companyName);
            applyTime.setText(time);
            emailContent.setText(email);
            taxContent.setText(content);
            // setNoNull never returns null, so this equals cannot throw; any type other than "0",
            // including the placeholder for a missing key, hides the tax-number row and its
            // divider line.
            if (companyType.equals("0")){
                taxNum.setText(companyNo);
            }else{
                taxNumLay.setVisibility(View.GONE);
                taxNumLine.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Returns the trimmed string form of the value, or the "not filled in" placeholder when the
     * key is absent or maps to null; for example {"money":" 12.5 "} yields "12.5", shown as "12.5
     * 元".
     */
    private String setNoNull(JSONObject orderResult, String key) {
        if (orderResult.get(key)!=null){
            return orderResult.get(key).toString().trim();
        }
        return "未填写";
    }

    @Override
    public void onResultError(String err) {
        Toast.makeText(mActivity,err,Toast.LENGTH_LONG).show();
        // mHud may not exist when this callback fires, so it is only dismissed when set.
        if (mHud != null) {
            mHud.dismiss();
        }
    }

    @Override
    public void openInvoiceSuccess(JSONObject result) {
        triPStr = new StringBuffer();
        //获取订单详情Array
        List<InvoiceOrderDetail> orderList = JSONArray.parseArray(result.getString("orderList"), InvoiceOrderDetail.class);
        //订单列表的字符串，用于传递
        orderListJson = result.getString("orderList");
        //获取订单详情的size
        tripSize = orderList.size();
        //拼接字符串，用于显示
        triPStr.append("一张发票，共").append(tripSize).append("个行程");
        //显示行程，可以查看行程
        checkTrip.setVisibility(View.VISIBLE);
        tripShow.setText(triPStr);

    }

    @Override
    public void openInvoiceError(String err) {
        Toast.makeText(mActivity,err,Toast.LENGTH_LONG).show();
        mHud.dismiss();
    }
}

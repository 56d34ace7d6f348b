/*
 * Shows a fare breakdown built only from the starting intent's extras. The title depends on
 * priceType. The coupon and line-discount rows appear only when their values are present, and
 * douStr, when given, replaces price as the total. For same-city trips the mileage and duration
 * rows are always shown, and each surcharge row is shown only when its amount is above zero.
 * fillData writes into the views looked up in initView, so initView must run first.
 */
package com.belredor.taxiuser.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.base.BaseActivity;

public class EstimateFareActivity extends BaseActivity {

    /**
     * priceType values: 0 titles the screen as a fare detail, 1 as a fare estimate; any other
     * value or null leaves the title the layout sets.
     */
    private String DETAIL_OF_THE_FARE = "0";
    private String PRICE_FORECASTS = "1";
    private TextView titleTv;
    private LinearLayout mileageLL;
    private TextView estimatedCostTv;
    private TextView lineprice;
    private TextView couponprice;
    private LinearLayout couponLL;
    private LinearLayout lineLL;
    private LinearLayout durationLL;
    private LinearLayout longDistLL;
    private LinearLayout peakhourPriceLL;
    private LinearLayout nightPriceLL;
    private LinearLayout minPriceLL;
    private TextView mileageTv;
    private TextView durationTv;
    private TextView durationPriceTv;
    private TextView mileagePriceTv;
    private TextView longDistPriceTv;
    private TextView peakhourPriceTv;
    private TextView nightPriceTv;
    private TextView minPriceTv;
    private Boolean isSameCity = false;
    private TextView discountDetail;


    @Override
    protected void setStatus() {

    }

    @Override
    protected void fillData() {
        String price = getIntent().getStringExtra("price");
        String couPonDetail = getIntent().getStringExtra("couPonDetail");
        String preferential = getIntent().getStringExtra("preferential");
        String douStr = getIntent().getStringExtra("douStr");
        String priceType = getIntent().getStringExtra("priceType");
        isSameCity = getIntent().getBooleanExtra("isSameCity", false);
        // Provisional total; a non-null douStr replaces it below, so price "30" with douStr "25.5"
        // shows 25.5.
        estimatedCostTv.setText(price);
        if (priceType != null && PRICE_FORECASTS .equals(priceType)) {
            titleTv.setText("价格预估");
        } else if (priceType != null && DETAIL_OF_THE_FARE .equals(priceType)){
            titleTv.setText("价格明细");
        }
        // The text "null" counts as missing just like a null extra, and both hide the coupon row.
        if (couPonDetail != null && !couPonDetail.equals("null")) {
            couponLL.setVisibility(View.VISIBLE);
            couponprice.setText(couPonDetail);
        } else {
            couponLL.setVisibility(View.GONE);
        }
        if (preferential != null) {
            // The string must parse as a number or parseDouble throws; "0" or "0.00" parse to 0.0
            // and hide the row, while "5" shows it with the text 5 unchanged.
            if (Double.parseDouble(preferential) != 0.0) {
                lineLL.setVisibility(View.VISIBLE);
                lineprice.setText(preferential);
            } else {
                lineLL.setVisibility(View.GONE);
            }
        } else {
            lineLL.setVisibility(View.GONE);
        }
        if (douStr != null) {
            estimatedCostTv.setText(douStr);
        }
        // Cross-city trips show only the total, coupon and discount; the itemised rows are filled
        // only in this branch.
        if (isSameCity) {
            String mileage = getIntent().getStringExtra("mileage");
            String duration = getIntent().getStringExtra("duration");

            // A missing double extra reads as 0, so an absent surcharge fails its check below and
            // its row stays as the layout sets it.
            double durationPrice = getIntent().getDoubleExtra("durationPrice", 0);
            double mileagePrice = getIntent().getDoubleExtra("mileagePrice", 0);
            double longdistPrice = getIntent().getDoubleExtra("longdistPrice", 0);
            double nightPrice = getIntent().getDoubleExtra("nightPrice", 0);
            double minPrice = getIntent().getDoubleExtra("minPrice", 0);
            double peakhourPrice = getIntent().getDoubleExtra("peakhourPrice", 0);

            mileageTv.setText("里程费（" + mileage + "公里）");
            // A double prints with at least one decimal, so 12.5 shows as "12.5 元" and 12 as "12.0
            // 元".
            mileagePriceTv.setText(mileagePrice + " 元");
            durationTv.setText("时长费（" + duration + "分钟）");
            durationPriceTv.setText(durationPrice + " 元");
            mileageLL.setVisibility(View.VISIBLE);
            durationLL.setVisibility(View.VISIBLE);

            // Surcharge rows are only ever made visible here and never hidden, so their state when
            // the amount is zero comes from the layout.
            if (longdistPrice > 0) {
                longDistPriceTv.setText(longdistPrice + "元");
                longDistLL.setVisibility(View.VISIBLE);
            }

            if (nightPrice > 0) {
                nightPriceTv.setText(nightPrice + "元");
                nightPriceLL.setVisibility(View.VISIBLE);
            }

            if (minPrice > 0) {
                minPriceTv.setText(minPrice + "元");
                minPriceLL.setVisibility(View.VISIBLE);
            }

            if (peakhourPrice > 0) {
                peakhourPriceTv.setText(peakhourPrice + "元");
                peakhourPriceLL.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_estimate_fare);
        estimatedCostTv = findViewById(R.id.estimatedCostTv);
        titleTv = (TextView) findViewById(R.id.titleTv);
        mileageLL = (LinearLayout) findViewById(R.id.mileageLL);
        lineprice = (TextView) findViewById(R.id.lineprice);
        couponprice = (TextView) findViewById(R.id.couponprice);
        couponLL = (LinearLayout) findViewById(R.id.couponLL);
        lineLL = (LinearLayout) findViewById(R.id.lineLL);
        durationLL = (LinearLayout) findViewById(R.id.durationLL);
        longDistLL = (LinearLayout) findViewById(R.id.longDistLL);
        peakhourPriceLL = (LinearLayout) findViewById(R.id.peakhourPriceLL);
        nightPriceLL = (LinearLayout) findViewById(R.id.nightPriceLL);
        minPriceLL = (LinearLayout) findViewById(R.id.minPriceLL);

        mileageTv = (TextView) findViewById(R.id.mileageTv);
        durationTv = (TextView) findViewById(R.id.durationTv);
        durationPriceTv = (TextView) findViewById(R.id.durationPriceTv);
        mileagePriceTv = (TextView) findViewById(R.id.mileagePriceTv);
        longDistPriceTv = (TextView) findViewById(R.id.longDistPriceTv);
        peakhourPriceTv = (TextView) findViewById(R.id.peakhourPriceTv);
        nightPriceTv = (TextView) findViewById(R.id.nightPriceTv);
        minPriceTv = (TextView) findViewById(R.id.minPriceTv);
        discountDetail = (TextView) findViewById(R.id.discount_detail);

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }
}

/*
 * Bottom dialog that shows invoice details from a string map and submits them. The caller sets the
 * map with setOputDate; onCreateView reads it through getValueIfNoNull to fill the text views, and
 * the confirm button sends the same map to OrderPresenter.openInvoice. The presenter answers
 * through the IOrderView callbacks: both dismiss the dialog and show an alert, and the error path
 * re-enables the button so the user can retry.
 */
package com.belredor.taxiuser.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.activity.IncoiceInfoActivity;
import com.belredor.taxiuser.activity.InvoiceListActivity;
import com.belredor.taxiuser.app.MyApplication;
import com.belredor.taxiuser.config.Config;
import com.belredor.taxiuser.model.UserInfo;
import com.belredor.taxiuser.presenter.OrderPresenter;
import com.belredor.taxiuser.view.IOrderView;

import java.util.HashMap;
import java.util.Map;

import util.NoDoubleClickListener;

public class IncoiceInfoFragment extends DialogFragment implements IOrderView {
    private static String ARG_PARAM1 = "param1";
    private static String ARG_PARAM2 = "param2";
    private OrderPresenter mpresenter;

    private String mParam1;
    private String mParam2;
    private LinearLayout taxNumLay;
    private View taxNumLine;
    private TextView taxPrice;
    private TextView textNum;
    private TextView titleName;
    private TextView blankName;
    private TextView blankAccount;
    private TextView receiveEmail;

    private Button sureButton;
    /**
     * The invoice fields, keyed by names such as title, taxNum and totalPrice; missing keys read
     * as empty strings.
     */
    private Map<String, String> fromIncoiceInfoActivity;


    public IncoiceInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        //定义对话框管理窗口的属性，即布局参数
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        //宽度铺满
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        //自适应高
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Applied in onStart because the dialog window exists by then; with the bottom gravity
        // this makes the dialog a full-width panel at the bottom of the screen.
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Must be called before the fragment is shown, because onCreateView reads this map. A copy
     * is kept in the fragment arguments, from which a fragment the system recreates reads it
     * back. Returns this so calls can be chained.
     */
    public IncoiceInfoFragment setOputDate(Map<String, String> fromIncoiceInfoActivity) {
        this.fromIncoiceInfoActivity = fromIncoiceInfoActivity;
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM2, new HashMap<>(fromIncoiceInfoActivity));
        setArguments(args);
        return this;
    }

    public static IncoiceInfoFragment newInstance() {
        IncoiceInfoFragment fragment = new IncoiceInfoFragment();

        return fragment;
    }

    public void setSend(String s) {
        // ARG_PARAM1 is static and not final, so the new value holds for every instance, not only
        // this one.
        ARG_PARAM1 = s;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on recreation is the map read back from the arguments; on a first creation the
        // field still holds what setOputDate stored. The map must be set either way, since
        // onCreateView and the button use it.
        if (savedInstanceState != null) {
            fromIncoiceInfoActivity = (Map<String, String>) getArguments().getSerializable(ARG_PARAM2);
        }
        // The presenter gets this fragment as its IOrderView, so its results arrive in
        // onResultSuccess and onResultError.
        mpresenter = new OrderPresenter(this, getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Removes the title bar; this must happen before the content view is added to the dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_incoice_info, container, false);
        taxPrice = (TextView) view.findViewById(R.id.tax_price);
        textNum = (TextView) view.findViewById(R.id.tax_num);
        titleName = (TextView) view.findViewById(R.id.title_name);
        blankName = (TextView) view.findViewById(R.id.blank_name);
        blankAccount = (TextView) view.findViewById(R.id.blank_account);
        receiveEmail = (TextView) view.findViewById(R.id.receive_emai);
        taxNumLay = (LinearLayout) view.findViewById(R.id.tax_num_lay);
        taxNumLine = (View) view.findViewById(R.id.tax_num_line);
        //备注信息
        String registAdr = getValueIfNoNull("registAdr");
        String registPhone = getValueIfNoNull("registPhoneStr");
        String remark = getValueIfNoNull("remakeStr");
        String moreInfoDateSize = getValueIfNoNull("moreInfoDateSize");
        String bankName = getValueIfNoNull("depositBankStr");
        String bankAccount = getValueIfNoNull("bankAccountStr");

        String orderNum = getValueIfNoNull("orderNum");
        String taxNum = getValueIfNoNull("taxNum");
        String title = getValueIfNoNull("title");
        String email = getValueIfNoNull("email");
        String taxPrice = getValueIfNoNull("totalPrice");
        String invoiceStyle = getValueIfNoNull("InvoiceStyle");
//判断纳税人识别号是否为空，空的话整个布局都不用显示了
        if (!Config.isNullOrEmpty(taxNum) && invoiceStyle.equals("0")) {
            textNum.setText(taxNum);
        } else {
            taxNumLay.setVisibility(View.GONE);
            taxNumLine.setVisibility(View.GONE);
        }

        // Each optional field falls back to the text 未填写 when empty.
        if (!Config.isNullOrEmpty(title)) {
            titleName.setText(title);
        } else {
            titleName.setText("未填写");
        }

        if (!Config.isNullOrEmpty(bankName)) {
            blankName.setText(bankName);
        } else {
            blankName.setText("未填写");
        }

        if (!Config.isNullOrEmpty(bankAccount)) {
            blankAccount.setText(bankAccount);
        } else {
            blankAccount.setText("未填写");
        }

        if (!Config.isNullOrEmpty(email)) {
            receiveEmail.setText(email);
        } else {
            receiveEmail.setText("未填写");
        }

        if (!Config.isNullOrEmpty(taxPrice)) {
            // A totalPrice of "12.5" is shown as "12.5 元".
            this.taxPrice.setText(taxPrice + " 元");
        } else {
            this.taxPrice.setText("未填写");
        }


        sureButton = view.findViewById(R.id.sure_button);
        sureButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The button is disabled and relabelled right after the request is sent, so a
                // second submit cannot start until onResultError restores it.
                mpresenter.openInvoice(fromIncoiceInfoActivity);
                sureButton.setClickable(false);
                sureButton.setBackgroundColor(getResources().getColor(R.color.cp_color_gray_light));
                sureButton.setText("正在开票中请稍后...");
            }
        });


        return view;
    }

    private String getValueIfNoNull(String key) {
        // Needs fromIncoiceInfoActivity set, or this throws NullPointerException. Values that
        // Config.isNullOrEmpty reports as null or empty become "", others are trimmed, so " A1 "
        // becomes "A1".
        String value = fromIncoiceInfoActivity.get(key);

        if (!Config.isNullOrEmpty(value)) {
            value = value.trim();
        } else {
            value = "";
        }
        return value;
    }


    private void setTextIfnoNull(String str) {
        textNum.setText(str);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    private AlertView mAlert;

    public void alertShow2(String str) {

        // A one-button alert; pressing it closes the alert and finishes the invoice screens
        // through their static instance fields, each only if set.
        mAlert = new AlertView("", str, null, new String[]{"确定"}, null, getContext(), AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 0) {
                    mAlert.dismiss();
                    if (IncoiceInfoActivity.instance != null) {
                        IncoiceInfoActivity.instance.finish();
                    }
                    if (InvoiceListActivity.instance != null) {
                        InvoiceListActivity.instance.finish();
                    }
                }
            }
        });

        mAlert.show();

    }


    @Override
    public void onResultSuccess(JSONObject response) {
        Log.e("onResultSuccess: ", response.toString());
        // Dismisses the sheet, then reports success in an alert whose button also finishes the
        // invoice screens.
        dismiss();
        alertShow2("请求开票成功，等待通知。");
    }

    @Override
    public void onResultError(String response) {
        // Restores the clickable state, blue background and label that the click handler changed,
        // so the user can submit again.
        dismiss();
        alertShow2(response);
        sureButton.setClickable(true);
        sureButton.setBackground(getResources().getDrawable(R.drawable.btn_blue_circle));
        sureButton.setText("确认提交");
    }

    @Override
    public UserInfo getUserInfo() {
        // Supplies the logged-in user stored by MyApplication.
        return MyApplication.getInstance().readLoginUser();
    }

    @Override
    public void outLogin() {

    }
}

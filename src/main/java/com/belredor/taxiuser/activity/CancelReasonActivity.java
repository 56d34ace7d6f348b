/*
 * Lets the user give a reason for cancelling an order and posts it to the server. The user can tap
 * a preset reason from the cancel_reason string array, type free text, or do both. The submit
 * button starts disabled and is enabled by a list tap or by text that is not just spaces. On
 * submit, orderId and the combined reason go to "set_cancel_order_reason" with the user's
 * credentials, and the screen closes once the server reports success.
 */
package com.belredor.taxiuser.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.adapter.CancelReasonAdapter;
import com.belredor.taxiuser.base.BaseActivity;
import com.belredor.taxiuser.config.Config;
import com.belredor.taxiuser.http.MyHttpCallBack;
import com.belredor.taxiuser.http.MyOkhttpUtils;

import java.util.HashMap;

public class CancelReasonActivity extends BaseActivity {
    /**
     * Empty until a list item is tapped; the text watcher relies on this emptiness to decide
     * whether clearing the text box should disable the button again.
     */
    private String cancelReason="";
    private CancelReasonAdapter mAdapter;
    private String orderId;
    private ListView reasonLv;
    private Button cancelCompleteBtn;
    private EditText cancelReasonEdit;
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cancel_reason);

        reasonLv=(ListView) findViewByIds(R.id.reasonLv);
        cancelCompleteBtn=(Button) findViewByIds(R.id.cancel_complete_btn);
        cancelReasonEdit=(EditText) findViewByIds(R.id.cancel_reason_edit);
        // Starts disabled so nothing can be submitted before a reason is either picked or typed.
        cancelCompleteBtn.setEnabled(false);
    }

    @Override
    protected void fillData() {
        // Read from the launching intent's "orderId" extra; if the extra is absent this is null
        // and goes into the request params as is.
        orderId=getIntent().getStringExtra("orderId");
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // The adapter and the item click handler both read R.array.cancel_reason, so a list
        // position indexes straight into the same array.
        mAdapter=new CancelReasonAdapter(mActivity,getResources().getStringArray(R.array.cancel_reason));
        reasonLv.setAdapter(mAdapter);
    }

    @Override
    protected void setListener() {
        cancelReasonEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Only space characters are removed before the check, so "   " counts as
                        // blank while tabs or newlines count as text.
                        if(!s.toString().replaceAll(" ","").equals("")){
                            cancelCompleteBtn.setBackground(ContextCompat.getDrawable(Config.context,R.drawable.button_select2));
                            cancelCompleteBtn.setEnabled(true);
                        }else {
                            // Blank text disables the button only when no preset reason has been
                            // tapped, so a selected list item keeps it enabled.
                            if(cancelReason.equals("")){
                                cancelCompleteBtn.setBackground(ContextCompat.getDrawable(Config.context,R.drawable.button_disable2));
                                cancelCompleteBtn.setEnabled(false);
                            }
                        }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        cancelCompleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> params = new HashMap<>();
                params.put("authUserId",userInfo.getAuthUserId());
                params.put("accessToken",userInfo.getAccessToken());
                params.put("orderId",orderId);
                // The preset reason and the typed text are joined with no separator: preset "A"
                // plus typed "B" sends "AB", and either part may be empty.
                cancelReason=cancelReason+cancelReasonEdit.getText().toString();
                params.put("reason",cancelReason);
                new MyOkhttpUtils(mActivity).postService(params, "set_cancel_order_reason", new MyHttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        showToast("感谢您的支持！");
                        finish();
                    }

                    @Override
                    public void onError(String error) {
                        showToast(error);
                    }

                    // The server reported an expired login, so the base activity's outLogin
                    // handles it.
                    @Override
                    public void isOutLogin() {
                        outLogin();
                    }
                });
            }
        });
        reasonLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cancelReason=getResources().getStringArray(R.array.cancel_reason)[position];
                cancelCompleteBtn.setBackground(ContextCompat.getDrawable(Config.context,R.drawable.button_select2));
                cancelCompleteBtn.setEnabled(true);
                // The adapter receives position plus one, so tapping the first row (position 0)
                // passes 1.
                mAdapter.setSelectPostion(position+1);
            }
        });
    }

    @Override
    protected void setStatus() {

    }
}

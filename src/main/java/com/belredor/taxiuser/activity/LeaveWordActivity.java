/*
 * Collects a free-text message and hands it back to the calling activity. Tapping completeRl puts
 * the typed text under "msg" in a result Intent with result code 4, then goes back through
 * mSwipeBackHelper.
 */
package com.belredor.taxiuser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.base.BaseActivity;

public class LeaveWordActivity extends BaseActivity{

    private EditText wordEdit;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_leave_word);
        wordEdit=(EditText) findViewByIds(R.id.wordEdit);
    }

    @Override
    protected void setListener() {
        findViewByIds(R.id.completeRl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("msg",wordEdit.getText().toString());
                // The caller must check for result code 4, not RESULT_OK, to read the message, and
                // empty input still returns an empty string.
                setResult(4,intent);
                mSwipeBackHelper.backward();
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void fillData() {

    }

    @Override
    protected void setStatus() {

    }
}

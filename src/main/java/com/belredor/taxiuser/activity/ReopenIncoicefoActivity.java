/*
 * Shows the activity_reopen_incoicefo layout and adds no behaviour of its own.
 */
package com.belredor.taxiuser.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belredor.taxiuser.R;

public class ReopenIncoicefoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reopen_incoicefo);
    }
}

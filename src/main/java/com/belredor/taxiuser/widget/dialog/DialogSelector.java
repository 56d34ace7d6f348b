/*
 * Lets the user pick one City from a three-column grid in a dialog. onCreate sets the layout and
 * calls InitViews, which binds a CustomDialogAdapter to the same list the constructor received and
 * registers this dialog as its item listener. On a tap, onItemClick looks the city up by position,
 * passes it to the OnSelectorListener and dismisses; the close icon dismisses without any
 * callback.
 */
package com.belredor.taxiuser.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.adapter.CustomDialogAdapter;
import com.belredor.taxiuser.model.City;

import java.util.ArrayList;
import java.util.List;

public class DialogSelector extends Dialog implements
        CustomDialogAdapter.OnItemClickListener {

    private Context context;
    private CustomDialogAdapter mSelectorAdapter;
    private RecyclerView rv_selector_branch;
    private List<City> mCityList = new ArrayList<>();
    private ImageView btn_cancel;

    public DialogSelector(Context context, List<City> selectInfoList, OnSelectorListener onSelectorListener) {
        super(context);
        this.context = context;
        // Stores the caller's list itself, not a copy, so adapter positions and the indexes used
        // in onItemClick refer to the same items.
        this.mCityList = selectInfoList;
        this.listener = onSelectorListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside taps are ignored, so the dialog closes through the close icon or a pick.
        setCanceledOnTouchOutside(false);
        InitViews();
    }

    private void InitViews() {
        btn_cancel = (ImageView) findViewById(R.id.cancel_bts);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        rv_selector_branch = (RecyclerView) findViewById(R.id.rv_selector);
        rv_selector_branch.setHasFixedSize(true);
        rv_selector_branch.setLayoutManager(new GridLayoutManager(getContext(),
                3, GridLayoutManager.VERTICAL, false));
        mSelectorAdapter = new CustomDialogAdapter(mCityList);
        mSelectorAdapter.setOnItemClickListener(this);
        rv_selector_branch.setAdapter(mSelectorAdapter);
    }
    @Override
    public void onItemClick(int position) {
        City selectInfo = mCityList.get(position);
        Log.e("DialogSelector", "onItemClick: "+selectInfo );
        // The listener comes only from the constructor; a null listener makes this throw before
        // dismiss runs.
        listener.selectorData(selectInfo);
        dismiss();
    }

    private OnSelectorListener listener;

    public interface OnSelectorListener {
        void selectorData(City selectInfo);
    }
}

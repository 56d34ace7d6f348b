/*
 * Full-width popup that shows the given strings on one wheel, remembers the last position the
 * wheel reports and, on submit, passes the string at that position to the registered listener
 * before closing, while cancel only closes it.
 */
package com.belredor.taxiuser.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.aigestudio.wheelpicker.WheelPicker;
import com.belredor.taxiuser.R;

import java.util.List;

public class MyWheelPiceString extends PopupWindow implements View.OnClickListener,
        WheelPicker.OnItemSelectedListener {

    /**
     * 标识按钮标签
     */
    private static final String TAG_SUBMIT = "submit";
    /**
     * The tags, not view ids, tell the two buttons apart in onClick.
     */
    private static final String TAG_CANCEL = "cancel";

    /**
     * Serves both as the wheel data and as the lookup for the result, so a wheel position indexes
     * this list directly; the caller's list is kept as given.
     */
    private List<String> dmStrList;
    /**
     * 选择器
     */
    private WheelPicker wp1;


    /**
     * 确定，取消
     */
    private View btnSubmit, btnCancel;
    /**
     * Stays 0 until the wheel reports a selection, so an untouched wheel submits the first string.
     */
    private int dmPosition = 0;
    private View rootView;
    // 选择后回调接口
    public interface OnCompleteListener {
        void onComplete(String result);
    }

    private MyWheelPiceString.OnCompleteListener mListener;

    public MyWheelPiceString(Context mCons,
                             List<String> str) {
        super(mCons);
        this.dmStrList = str;

        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);

        this.setAnimationStyle(R.style.timepopwindow_anim_style);
        // Inflated with a null parent, so the width and height set on the popup above decide its
        // size.
        rootView = LayoutInflater.from(mCons).inflate(R.layout.wheel_string_view, null);
        this.btnSubmit = rootView.findViewById(R.id.btnSubmit);
        this.btnSubmit.setTag(TAG_SUBMIT);
        this.btnCancel = rootView.findViewById(R.id.btnCancel);
        this.btnCancel.setTag(TAG_CANCEL);
        this.btnSubmit.setOnClickListener(this);
        this.btnCancel.setOnClickListener(this);

        wp1 = (WheelPicker) rootView.findViewById(R.id.wp1);
        wp1.setData(this.dmStrList);
        wp1.setOnItemSelectedListener(this);

        this.setContentView(rootView);
    }

    @Override
    public void onClick(View view) {
        // Only a cancel tag just closes; any other tag takes the submit path, so every view routed
        // here must carry a String tag.
        if (((String) view.getTag()).equals(TAG_CANCEL))
            dismiss();
        else {
            if (mListener != null) {
                // Without a listener, submit only closes the popup.
                String dmStr = dmStrList.get(dmPosition);
                mListener.onComplete(dmStr);
            }
            dismiss();
        }
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        // The position is the index of the chosen string in dmStrList.
        dmPosition= position;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // update() runs before showing; on a popup that is not yet showing it changes nothing.
        update();
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * 设置滑动选择器监听.
     */
    public void setOnCompleteListener(MyWheelPiceString.OnCompleteListener l) {
        // Replaces any earlier listener; with null, submit just closes the popup.
        this.mListener = l;
    }
}

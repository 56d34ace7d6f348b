/*
 * Popup for choosing a departure time on three wheels: a day wheel whose first entry means leaving
 * now, followed by the next 15 days, an hour wheel from 00 to 23, and a minute wheel in 20-minute
 * steps. The constructor fills the wheels once and registers this object as the listener of all
 * three. Selections update dmPosition, hourStr and minuteStr, and choosing a day also preselects a
 * time half an hour ahead. Submit builds the result from those fields and hands it to the listener
 * before closing. Choosing the first day hides the time wheels, and submit then reports that fixed
 * first label instead of a time.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 滚动时间选择器
 */
public class MyWheelPicker extends PopupWindow implements View.OnClickListener,
        WheelPicker.OnItemSelectedListener {

    /**
     * 标识按钮标签
     */
    private static final String TAG_SUBMIT = "submit";
    /**
     * onClick compares against these tags, so any tag other than cancel counts as submit.
     */
    private static final String TAG_CANCEL = "cancel";

    private String mdate;
    private String mtime;

    /**
     * 三个选择器
     */
    private WheelPicker wp1, wp2, wp3;

    /**
     * 确定，取消
     */
    private View btnSubmit, btnCancel;
    /**
     * hourStr and minuteStr hold two-digit text such as "08" and "20", which is joined into the
     * result; both stay empty until the day wheel or a time wheel reports a selection.
     */
    private String selectedTime;
    private String hourStr = "";
    private String minuteStr = "";
    /**
     * Day wheel position: 0 is the leave-now entry, and any n of 1 or more maps to dmStrList index
     * n - 1.
     */
    private int dmPosition = 0;
    /**
     * getMD fills this with one yyyy-MM-dd string per day, one entry fewer than the day wheel
     * because the wheel's first entry has no date.
     */
    private List<String> dmStrList = new ArrayList<>();
    private View rootView;

    // 时间选择后回调接口
    public interface OnCompleteListener {
        void onComplete(String result);
    }

    private OnCompleteListener mListener;

    public MyWheelPicker(Context mCons) {
        super(mCons);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);

        this.setAnimationStyle(R.style.timepopwindow_anim_style);
        rootView = LayoutInflater.from(mCons).inflate(R.layout.time_view, null);
        this.btnSubmit = rootView.findViewById(R.id.btnSubmit);
        this.btnSubmit.setTag(TAG_SUBMIT);
        this.btnCancel = rootView.findViewById(R.id.btnCancel);
        this.btnCancel.setTag(TAG_CANCEL);
        this.btnSubmit.setOnClickListener(this);
        this.btnCancel.setOnClickListener(this);

        wp1 = (WheelPicker) rootView.findViewById(R.id.wp1);
        wp2 = (WheelPicker) rootView.findViewById(R.id.wp2);
        wp3 = (WheelPicker) rootView.findViewById(R.id.wp3);

        // getMD runs only here; it appends to dmStrList, so a second call would double the day
        // list.
        fillData();
        bindEven();
        this.setContentView(rootView);
    }

    /**
     * 时间控件初始化后,手动设置可选时间范围
     */
    public MyWheelPicker setTimeRange(String mdate, String mtime) {
        this.mdate = mdate;
        this.mtime = mtime;
        // Returns this so the call can be chained after construction.
        return this;
    }

    private void bindEven() {
        wp1.setOnItemSelectedListener(this);
        wp2.setOnItemSelectedListener(this);
        wp3.setOnItemSelectedListener(this);
    }

    private void fillData() {
        wp1.setData(getMD());
        wp2.setData(getHour());
        wp3.setData(getMinute());
    }

    @Override
    public void onClick(View view) {
        if (((String) view.getTag()).equals(TAG_CANCEL))
            dismiss();
        else {
            if (mListener != null) {
                // Position 0 is the leave-now entry, so the fixed label is reported and the time
                // fields are not read.
                if (dmPosition == 0) {
                    Date date = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
                    String dateStr = sdf.format(date);
                    mListener.onComplete("现在出发");
                } else {
                    // Day wheel position 3 reads dmStrList[2], two days after today, giving a
                    // result shaped like "yyyy-MM-dd 14:40".
                    String dmStr = dmStrList.get(dmPosition - 1);
                    mListener.onComplete(dmStrList.get(dmPosition - 1) + " " + hourStr + ":" + minuteStr);
                }
            }
            // The popup closes on submit whether or not a listener is set.
            dismiss();
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        update();
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        // One handler serves all three wheels, told apart by view id.
        switch (picker.getId()) {
            case R.id.wp1:
                dmPosition = position;
                // Hiding the time wheels leaves hourStr and minuteStr as they were; submit ignores
                // them while position 0 is chosen.
                if (position == 0) {
                    wp2.setVisibility(View.GONE);
                    wp3.setVisibility(View.GONE);
                } else {
                    wp2.setVisibility(View.VISIBLE);
                    wp3.setVisibility(View.VISIBLE);
                    //取半小时后的时间
                    Calendar calendar = Calendar.getInstance();
                    // Preselect half an hour from now, up to the next 20-minute step of the
                    // minute wheel. Calendar carries into the hour and day, e.g. 23:45 becomes
                    // 00:20 of the next day.
                    calendar.add(Calendar.MINUTE, 30);
                    // For example, 10:11 plus 30 is 10:41, which gives (41 + 19) / 20 * 20 = 60,
                    // and the lenient Calendar turns minute 60 into 11:00; a minute already on a
                    // step such as 11:20 stays.
                    calendar.set(Calendar.MINUTE, (calendar.get(Calendar.MINUTE) + 19) / 20 * 20);
                    // Formatting and parsing back with one pattern gives a Date in the default
                    // time zone, whose hour and minute are read below.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String timeStr = sdf.format(calendar.getTimeInMillis());
                    try {
                        Date date = sdf.parse(timeStr);
                        // Hour list index equals the hour value, from 00 at 0 to 23 at 23; minute
                        // list index is the minute over 20.
                        wp2.setSelectedItemPosition(date.getHours());
                        // After the rounding the minute is always 0, 20 or 40, so the index is 0
                        // to 2.
                        wp3.setSelectedItemPosition(date.getMinutes() / 20);

                        // Padding matches the wheel labels, so hour 8 gives "08" and minute 0
                        // gives "00".
                        if (date.getHours() < 10) {
                            hourStr = "0" + date.getHours();
                        } else {
                            hourStr = date.getHours() + "";
                        }
                        if (date.getMinutes() < 10) {
                            minuteStr = "0" + date.getMinutes();
                        } else {
                            minuteStr = date.getMinutes() + "";
                        }
                    } catch (ParseException e) {
                        // On a parse failure the wheels keep their positions and both strings keep
                        // their previous values.
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.wp2:
                // data is the chosen label, already two digits, so it is copied unchanged.
                hourStr = data + "";
                break;
            case R.id.wp3:
                minuteStr = data + "";
                break;
        }
    }

    /**
     * 从今天起15天的日期列表，首项为“现在出发”
     */
    private List<String> getMD() {
        List<String> labelList = new ArrayList<>();
        // Each day is formatted twice from the same instant: once as the wheel label and once as
        // the yyyy-MM-dd value kept for the result.
        SimpleDateFormat labelFormat = new SimpleDateFormat("M月d日");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        labelList.add("现在出发");
        for (int i = 0; i < 15; i++) {
            // i * 24 * 60 * 60 * 1000 is int arithmetic; at i = 14 it is 1,209,600,000, below the
            // int limit, before it is added to the long time.
            String text = labelFormat.format(new Date().getTime() + i * 24 * 60 * 60 * 1000);
            String date = dateFormat.format(new Date().getTime() + i * 24 * 60 * 60 * 1000);
            // dmStrList[i] pairs with the label at wheel position i + 1.
            dmStrList.add(date);
            if (i == 0) text += "今天";
            if (i == 1) text += "明天";
            if (i == 2) text += "后天";
            labelList.add(text);
        }
        return labelList;
    }

    /**
     * 按00~23小时格式返回
     */
    private List<String> getHour() {
        List<String> hourList = new ArrayList<String>();
        // The list index equals the hour, so a selected hour can be used directly as a wheel
        // position.
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hourList.add("0" + i);
            } else {
                hourList.add(i + "");
            }
        }
        return hourList;
    }

    /**
     * 按每20分钟一档返回分钟
     */
    private List<String> getMinute() {
        List<String> minuteList = new ArrayList<String>();
        int space = 20;
        // Steps of 20 give three entries, 00, 20 and 40; changing space would break the minute /
        // 20 index used when preselecting.
        for (int i = 0; i < 60; i += space) {
            if (i < 10) {
                minuteList.add("0" + i);
            } else {
                minuteList.add(i + "");
            }
        }
        return minuteList;
    }

    /**
     * 设置滑动选择器监听.
     */
    public void setOnCompleteListener(OnCompleteListener l) {
        // Replaces any earlier listener; with null, submit just closes the popup.
        this.mListener = l;
    }
}

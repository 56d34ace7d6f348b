/*
 * Builds a bottom-anchored choice dialog in steps: builder() inflates the layout and creates the
 * Dialog, addSheetItem() only queues items, and show() turns the queued items into rows and
 * displays the dialog. builder() must run before setCancelable, setCanceledOnTouchOutside and
 * show, since they all use the dialog it creates.
 */
package com.belredor.taxiuser.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.config.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet of choices that slides up from the bottom, with a cancel row. A tapped item reports its
 * 1-based position to its listener and closes the sheet.
 */
public class ActionSheet {
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_content;
    /**
     * Items wait here until show() builds their rows, in the order they were added.
     */
    private List<SheetItem> sheetItemList = new ArrayList<>();

    public ActionSheet(Context context) {
        this.context = context;
    }

    public ActionSheet builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
        // Setting the minimum width to the screen width makes the sheet span the full display.
        view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        lLayout_content = view.findViewById(R.id.lLayout_content);
        TextView txt_cancel = view.findViewById(R.id.txt_cancel);
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel row only closes the sheet; no item listener runs.
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Left and bottom gravity with zero offsets pins the window to the bottom-left corner, so
        // the full-width sheet sits flush at the bottom edge.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        return this;
    }

    public ActionSheet setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheet setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheet addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    public void show() {
        // The loop counts from 1 so that index is the position the listener receives: the first
        // added item reports 1 and the third reports 3, while get(i - 1) reads the matching list
        // entry.
        for (int i = 1; i <= sheetItemList.size(); i++) {
            final int index = i;
            final SheetItem sheetItem = sheetItemList.get(i - 1);
            TextView textView = new TextView(context);
            textView.setText(sheetItem.name);
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundColor(Color.WHITE);
            textView.setTextColor(Color.parseColor(sheetItem.color.colorString));
            // Each row is as wide as its parent and as tall as the value Config.dip2pixel(45)
            // returns.
            textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Config.dip2pixel(45)));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before the sheet is dismissed.
                    sheetItem.itemClickListener.onClick(index);
                    dialog.dismiss();
                }
            });
            lLayout_content.addView(textView);
        }
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private static class SheetItem {
        String name;
        SheetItemColor color;
        OnSheetItemClickListener itemClickListener;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    public enum SheetItemColor {
        /**
         * The only color; Color.parseColor turns its hex string into the row's text color.
         */
        Blue("#037BFF");

        private String colorString;

        SheetItemColor(String colorString) {
            this.colorString = colorString;
        }
    }
}

/*
 * A LinearLayout that holds an array of tab titles, with five defaults, which setmTitles can
 * replace. Each of the three constructors keeps the context and calls init.
 */
package com.belredor.taxiuser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MyTableLayout extends LinearLayout {
    Context context;
    private String[] mTitles = new String[]{"合乘", "包车", "接机", "送机", "寄件"};
    public MyTableLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }
    public MyTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public MyTableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Stores the caller's array itself, so the caller's later changes to its elements show here
     * too.
     */
    public void setmTitles(String[] mTitles) {
        this.mTitles = mTitles;
    }

    private void init(){

    }
}

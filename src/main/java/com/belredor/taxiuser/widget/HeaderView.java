/*
 * A reusable title bar built from a layout resource: a title, a second title line, and left and
 * right text views that can show text, a sized background image, or both. init reads the Head
 * styleable attributes once, inflates the layout and applies the values; the public setters change
 * the same child views afterwards. Click listeners go on the linear layouts around each side, not
 * on the text views, so a tap anywhere on that side counts. By default a tap on the left side
 * calls back() on the hosting activity.
 */
package com.belredor.taxiuser.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jayfeng.lesscode.core.ViewLess;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.base.BaseActivity;
import com.belredor.taxiuser.config.Config;

public class HeaderView extends RelativeLayout {
    private Drawable leftSrc, rightSrc;
    private TextView txtTitle, txtLeft, txtRight, txtTitle1;
    /**
     * Image sizes in dp, converted to pixels through Config.dip2pixel; each defaults to 20 when
     * its attribute is absent.
     */
    private int leftHeight, leftWidth, rightHeight, rightWidth;
    private LinearLayout leftLayout, rightLayout;
    private String titleValue, title1Value, leftValue, rightValue;
    private boolean showLeft, showRight;
    private int leftColor, rightColor;


    /**
     * Code-only construction: no layout attributes are passed, so init falls back to its defaults,
     * for example 20 for each size and true for both show flags.
     */
    public HeaderView(Context context) {
        super(context);
        init(null, 0);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // In the layout editor preview the whole setup is skipped, so the child view fields stay
        // null there.
        if (!isInEditMode()) {
            // attribute indices within R.styleable.Head
            final TypedArray a = getContext().obtainStyledAttributes(
                    attrs, R.styleable.Head, defStyle, 0);
            titleValue = a.getString(R.styleable.Head_textTitle);
            leftValue = a.getString(R.styleable.Head_left);
            rightValue = a.getString(R.styleable.Head_right);
            title1Value = a.getString(R.styleable.Head_title1);
            showLeft = a.getBoolean(R.styleable.Head_showLeft, true);
            showRight = a.getBoolean(R.styleable.Head_showRight, true);
            // Read with getInt, so sizes are plain integers treated as dp rather than dimension
            // values.
            leftHeight = a.getInt(R.styleable.Head_leftHeight, 20);
            leftWidth = a.getInt(R.styleable.Head_leftWidth, 20);
            leftSrc = a.getDrawable(R.styleable.Head_leftSrc);
            rightHeight = a.getInt(R.styleable.Head_rightHeight, 20);
            rightWidth = a.getInt(R.styleable.Head_rightWidth, 20);
            rightSrc = a.getDrawable(R.styleable.Head_rightSrc);
            // Recycled before inflation; every value needed later has already been copied into
            // fields.
            a.recycle();

            // attachToRoot is true, so the children are added directly under this layout and the
            // findViewById calls below can find them.
            LayoutInflater.from(getContext()).inflate(R.layout.widget_header_view, this, true);
            this.txtTitle = (TextView) findViewById(R.id.title);
            this.txtTitle1 = (TextView) findViewById(R.id.title1);
            this.txtLeft = (TextView) findViewById(R.id.left);
            this.txtRight = (TextView) findViewById(R.id.right);
            this.leftLayout = (LinearLayout) ViewLess.$(this, R.id.linearLayout1);
            this.rightLayout = (LinearLayout) ViewLess.$(this, R.id.linearLayout2);
            this.txtTitle.setText(titleValue);
            txtTitle1.setText(title1Value);
            // An image both replaces the background and resizes the text view: leftHeight 20
            // becomes Config.dip2pixel(20) pixels.
            if (leftSrc != null) {
                txtLeft.setBackground(leftSrc);
                ViewGroup.LayoutParams params = txtLeft.getLayoutParams();
                params.height = Config.dip2pixel(leftHeight);
                params.width = Config.dip2pixel(leftWidth);
                txtLeft.setLayoutParams(params);
            }

            // Text is applied only when non-empty; otherwise the view keeps whatever text the
            // inflated layout gave it.
            if (!TextUtils.isEmpty(leftValue)) {
                txtLeft.setText(leftValue);
            }

            if (rightSrc != null) {
                txtRight.setBackground(rightSrc);
                ViewGroup.LayoutParams params = txtRight.getLayoutParams();
                params.height = Config.dip2pixel(rightHeight);
                params.width = Config.dip2pixel(rightWidth);
                txtRight.setLayoutParams(params);
            }
            if (!TextUtils.isEmpty(rightValue)) {
                txtRight.setText(rightValue);
            }


            // The default action casts the context to BaseActivity when tapped, so the view must
            // be hosted in one unless setLeftClick replaces this listener.
            setLeftClick( new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseActivity) getContext()).back(v);
                }
            });
            // Visibility is applied to the text views only, not to the clickable layouts around
            // them.
            showLeft(showLeft);
            showRight(showRight);
        }
    }

    /**
     * Requires the rightSrc attribute, since rightSrc is otherwise null; the tint changes the same
     * drawable that init set as the right background.
     */
    public void setTintRight(int color) {
        this.rightSrc.setTint(color);
    }

    /**
     * Reapplies leftSrc as the background and resizes; the arguments are dp, like the XML
     * attributes, and a null leftSrc clears the background.
     */
    public void setLeftSrcSize(int leftHeight, int leftWidth) {
        txtLeft.setBackground(leftSrc);
        ViewGroup.LayoutParams params = txtLeft.getLayoutParams();
        params.height = Config.dip2pixel(leftHeight);
        params.width = Config.dip2pixel(leftWidth);
        txtLeft.setLayoutParams(params);
    }

    /**
     * Replaces the default back action that init installed on the left layout.
     */
    public void setLeftClick(OnClickListener onClickListener) {
        leftLayout.setOnClickListener(onClickListener);
    }

    public void setLeftTextColor(int leftColor) {
        this.txtLeft.setTextColor(leftColor);
    }

    public void setRightTextColor(int rightColor) {
        this.txtRight.setTextColor(rightColor);
    }

    /**
     * Exposes the right text view for changes the setters do not cover.
     */
    public TextView getRightText() {
        return this.txtRight;
    }

    public TextView getLeftText() {
        return this.txtLeft;
    }

    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    public void setTitle1(String title) {
        txtTitle1.setText(title);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden view takes no space in the layout.
     */
    public void showLeft(boolean isShow) {
        txtLeft.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void showRight(boolean isShow) {
        txtRight.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * init installs no right-side listener, unlike the left side, so this is the only place one is
     * set.
     */
    public void setRightClick(OnClickListener onClickListener) {
        rightLayout.setOnClickListener(onClickListener);
    }

    /**
     * Only the background changes; the size earlier set from leftWidth and leftHeight stays.
     */
    public void setLeftBg(Drawable drawable) {
        txtLeft.setBackground(drawable);
    }

    public void setRightBg(Drawable drawable) {
        txtRight.setBackground(drawable);
    }
}

/*
 * Collects a short message of at most 30 characters. init runs from every constructor: it inflates
 * the layout, prefills the text box with msg, wires the clicks in initOnlick and sets up the
 * window. Six phrase views append their own text to the box on tap; each first checks a length
 * limit and then updates the tvC counter, shown as "n/30". A TextWatcher keeps that counter
 * current while typing and cuts back input past 30. The caller supplies the ok action through
 * setOnclikOk and reads the result with getLeaveStr; cancel only dismisses.
 */
package com.belredor.taxiuser.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.config.Config;

public class LeaveWordDialog extends BaseDialog {
    EditText etLeave;
    RelativeLayout rlCancel, rlOk;
    TextView tvC;
    TextView tv1;
    TextView tv2;
    TextView tv3;
    TextView tv4;
    TextView tv5;
    TextView tv6;
    /**
     * Set only by the constructor that takes a message; the other constructors leave it null
     * before init copies it into etLeave.
     */
    String msg;

    public LeaveWordDialog(Context context) {
        super(context);
        init();
    }

    public LeaveWordDialog(Context context, String msg, int theme) {
        super(context, theme);
        this.msg = msg;
        init();
    }

    public LeaveWordDialog(Context context, boolean cancel,
                           DialogInterface.OnCancelListener cancelListener) {
        super(context, cancel, cancelListener);
        init();
    }

    private void init() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_leave_word);
        rlCancel = (RelativeLayout) findViewById(R.id.rl_cancel);
        rlOk = (RelativeLayout) findViewById(R.id.rl_ok);
        etLeave = (EditText) findViewById(R.id.et_leave);
        // The prefill happens before the TextWatcher is attached, so it does not pass through the
        // 30-character check.
        etLeave.setText(msg);
        tvC = (TextView) findViewById(R.id.tv_c);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        tv5 = (TextView) findViewById(R.id.tv5);
        tv6 = (TextView) findViewById(R.id.tv6);

        // The window setup mirrors EvaluationDialog: attributes are written into the window's own
        // LayoutParams for full width, content height and a y offset of the screen height, and an
        // outside tap closes the dialog.
        Window window = this.getWindow();
        initOnlick();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        wl.x = 0;
        wl.y = screenHeight;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

        this.onWindowAttributesChanged(wl);
        this.setCanceledOnTouchOutside(true);
    }

    private void initOnlick() {
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends only while the current text and the phrase together fit in 30.
                if (etLeave.length() + tv1.length() > 30) {
                    Config.Toast("你输入的字数已经超过了限制！");
                } else {
                    // Both parts are trimmed before joining, so spaces at either end vanish and
                    // the result can be shorter than the sum checked above; example: 20 characters
                    // plus a 6-character phrase gives 26, shown as "26/30".
                    String et = etLeave.getText().toString().trim()
                            + tv1.getText().toString().trim();
                    etLeave.setText(et);
                    // Moving the cursor to the end makes further typing go after the appended
                    // phrase.
                    etLeave.setSelection(etLeave.getText().toString().length());
                    tvC.setText("" + etLeave.length() + "/30");
                }
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etLeave.length() + tv2.length() > 30) {
                    Config.Toast("你输入的字数已经超过了限制！");
                } else {
                    String et = etLeave.getText().toString().trim()
                            + tv2.getText().toString().trim();
                    etLeave.setText(et);
                    etLeave.setSelection(etLeave.getText().toString().length());
                    tvC.setText("" + etLeave.length() + "/30");
                }
            }
        });
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etLeave.length() + tv3.length() > 30) {
                    Config.Toast("你输入的字数已经超过了限制！");

                } else {
                    String et = etLeave.getText().toString().trim()
                            + tv3.getText().toString().trim();
                    etLeave.setText(et);
                    etLeave.setSelection(etLeave.getText().toString().length());
                    tvC.setText("" + etLeave.length() + "/30");
                }
            }
        });
        tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etLeave.length() + tv4.length() > 30) {
                    Config.Toast("你输入的字数已经超过了限制！");
                } else {
                    String et = etLeave.getText().toString().trim()
                            + tv4.getText().toString().trim();
                    etLeave.setText(et);
                    etLeave.setSelection(etLeave.getText().toString().length());
                    tvC.setText("" + etLeave.length() + "/30");
                }
            }
        });
        tv5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike tv1 to tv4, the cutoff here ignores the phrase length: it appends
                // whenever the box holds fewer than 25 characters.
                if (etLeave.length() >= 25) {
                    Config.Toast("你输入的字数已经超过了限制！");
                } else {
                    String et = etLeave.getText().toString().trim()
                            + tv5.getText().toString().trim();
                    etLeave.setText(et);
                    etLeave.setSelection(etLeave.getText().toString().length());
                    tvC.setText("" + etLeave.length() + "/30");
                }
            }
        });
        tv6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same fixed-cutoff rule as tv5, with the limit at 18 characters.
                if (etLeave.length() >= 18) {
                    Config.Toast("你输入的字数已经超过了限制！");
                } else {
                    String et = etLeave.getText().toString().trim()
                            + tv6.getText().toString().trim();
                    etLeave.setText(et);
                    etLeave.setSelection(etLeave.getText().toString().length());
                    etLeave.refreshDrawableState();
                    tvC.setText("" + etLeave.length() + "/30");
                }
            }
        });
        // temp, editStart and editEnd are shared across the three callbacks of this one watcher;
        // temp is captured in beforeTextChanged and is what the counter and the limit check
        // measure.
        etLeave.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                editStart = etLeave.getSelectionStart();
                editEnd = etLeave.getSelectionEnd();
                tvC.setText("" + temp.length() + "/30");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = etLeave.getSelectionStart();
                editEnd = etLeave.getSelectionEnd();
                tvC.setText("" + temp.length() + "/30");
                // When over 30, the text from one position before the selection start up to the
                // selection end is deleted, then set back, and the cursor returns to the saved
                // start; calling setText from here runs this watcher again.
                if (temp.length() > 30) {

                        Config.Toast("你输入的字数已经超过了限制！");
                        s.delete(editStart - 1, editEnd);
                        int tempSelection = editStart;
                        etLeave.setText(s);
                        etLeave.setSelection(tempSelection);



                }
            }
        });
        rlCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Returns the trimmed text at call time; usable as soon as the dialog is constructed, since
     * init runs in every constructor.
     */
    public String getLeaveStr() {
        return etLeave.getText().toString().trim();
    }

    /**
     * rlOk has no listener until this is called, and the dialog does not dismiss itself on ok, so
     * the given listener decides what happens.
     */
    public void setOnclikOk(View.OnClickListener OnOkClick) {
        rlOk.setOnClickListener(OnOkClick);
    }

}

/*
 * Fills a fixed layout with a title, a message and two button slots, then sizes the window.
 * setButton wires a slot and makes it visible, and show() chooses the divider from the slots
 * visible at that moment, so buttons must be set before show(). The nested Builder collects
 * resource ids and DialogInterface listeners and turns them into setTitle, setMessage and
 * setButton calls on a new dialog.
 */
package com.belredor.taxiuser.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.belredor.taxiuser.R;

/**
 * A prompt with a title, a message and up to two buttons. A button closes the dialog and then
 * runs its listener.
 */
public class CustomDialog extends Dialog {

    private final TextView titleTv;
    private final TextView messageTv;
    private final TextView positiveTv;
    private final TextView negativeTv;
    private final View buttonDivider;

    public CustomDialog(Context context) {
        super(context);
        // The window feature must be requested before setContentView, or Dialog throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common);
        titleTv = findViewById(R.id.tv_common_title);
        messageTv = findViewById(R.id.tv_common_message);
        positiveTv = findViewById(R.id.tv_common_positive);
        negativeTv = findViewById(R.id.tv_common_negative);
        buttonDivider = findViewById(R.id.v_common_divider);
        // The window is 85% of the screen width, so a screen 1080 px wide gives (int) 918.0 = 918
        // px; the height wraps the content.
        getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleTv.setText(title);
    }

    public void setMessage(CharSequence message) {
        messageTv.setText(message);
    }

    public void setButton(boolean positive, CharSequence text, final View.OnClickListener listener) {
        TextView button = positive ? positiveTv : negativeTv;
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the button only closes the dialog.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    @Override
    public void show() {
        // The divider shows only when both buttons are visible, so a single-button dialog has
        // none.
        buttonDivider.setVisibility(positiveTv.getVisibility() == View.VISIBLE
                && negativeTv.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        super.show();
    }

    public static class Builder {
        private final Context context;
        /**
         * These are resource ids; 0 means not set, and create() skips that part.
         */
        private int titleId;
        private String message;
        private int positiveTextId;
        private int negativeTextId;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleId) {
            this.titleId = titleId;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            this.positiveTextId = textId;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            this.negativeTextId = textId;
            this.negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // A title id of 0 leaves the layout's own title text.
            if (titleId != 0) {
                dialog.setTitle(context.getString(titleId));
            }
            // The message is set even when it is null, which leaves the message view empty.
            dialog.setMessage(message);
            if (positiveTextId != 0) {
                // The View click is adapted to the DialogInterface listener, with BUTTON_POSITIVE
                // as its which value.
                dialog.setButton(true, context.getString(positiveTextId), listenerOf(dialog, positiveListener, DialogInterface.BUTTON_POSITIVE));
            }
            if (negativeTextId != 0) {
                dialog.setButton(false, context.getString(negativeTextId), listenerOf(dialog, negativeListener, DialogInterface.BUTTON_NEGATIVE));
            }
            return dialog;
        }

        private static View.OnClickListener listenerOf(final CustomDialog dialog, final DialogInterface.OnClickListener listener, final int which) {
            // A null listener yields a null View listener, so setButton's wrapper only dismisses
            // the dialog.
            if (listener == null) {
                return null;
            }
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(dialog, which);
                }
            };
        }
    }
}

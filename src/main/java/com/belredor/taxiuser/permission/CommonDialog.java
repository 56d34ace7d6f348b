/*
 * Shows a centred two-button dialog on QuickDialogFragment: create() stores texts and listeners in
 * plain fields and applies the centre preset, and initView, run on the inflated dialog_common
 * layout, binds the texts and wires both buttons. A null listener is allowed; its button then only
 * closes the dialog.
 */
package com.belredor.taxiuser.permission;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belredor.taxiuser.R;

import cn.fenbero.agile.lib_dialog.QuickDialogFragment;

/**
 * A centred dialog with a title, a message and two buttons. Either button runs its listener and
 * then closes the dialog.
 */
public class CommonDialog extends QuickDialogFragment {

    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private View.OnClickListener positive;
    private View.OnClickListener negative;

    /**
     * Uses the default confirm and cancel labels.
     */
    public static CommonDialog create(String title, String message, View.OnClickListener positive, View.OnClickListener negative) {
        return create(title, message, "确定", "取消", positive, negative);
    }

    public static CommonDialog create(String title, String message, String positiveText, String negativeText,
                                      View.OnClickListener positive, View.OnClickListener negative) {
        CommonDialog dialog = new CommonDialog();
        dialog.title = title;
        dialog.message = message;
        dialog.positiveText = positiveText;
        dialog.negativeText = negativeText;
        dialog.positive = positive;
        dialog.negative = negative;
        dialog.buildConfig(ConfigBuilder.Companion.getCENTER());
        return dialog;
    }

    @Override
    public Object buildContentView() {
        // Layout id as the content; initView finds the title, message and button views in it.
        return R.layout.dialog_common;
    }

    /**
     * Empty hook: every setting comes from the fields filled in create(), not from the arguments
     * bundle.
     */
    @Override
    public void initConfig(Bundle argumentBundle) {
    }

    @Override
    public void initView(View contentView) {
        ((TextView) contentView.findViewById(R.id.tv_common_title)).setText(title);
        ((TextView) contentView.findViewById(R.id.tv_common_message)).setText(message);
        TextView positiveBtn = contentView.findViewById(R.id.tv_common_positive);
        TextView negativeBtn = contentView.findViewById(R.id.tv_common_negative);
        positiveBtn.setText(positiveText);
        negativeBtn.setText(negativeText);
        // Both buttons are forced visible each time, whatever the layout sets.
        positiveBtn.setVisibility(View.VISIBLE);
        negativeBtn.setVisibility(View.VISIBLE);
        positiveBtn.setOnClickListener(v -> {
            // dismiss() comes first, so the listener runs with this dialog already closing and may
            // open another dialog.
            dismiss();
            if (positive != null) positive.onClick(v);
        });
        negativeBtn.setOnClickListener(v -> {
            dismiss();
            if (negative != null) negative.onClick(v);
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void onRealDestroy() {
    }
}

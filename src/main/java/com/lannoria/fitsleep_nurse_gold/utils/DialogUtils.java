package com.lannoria.fitsleep_nurse_gold.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.lannoria.fitsleep_nurse_gold.R;

public class DialogUtils {
    /**
     * A spinner with a message; the caller shows and dismisses it.
     */
    public static Dialog getLoadingDialog(Context context, String message) {
        Dialog dialog = new Dialog(context, R.style.no_title);
        dialog.setContentView(R.layout.dialog_loading);
        ((TextView) dialog.findViewById(R.id.tv_loading)).setText(message);
        dialog.setCancelable(false);
        return dialog;
    }
}

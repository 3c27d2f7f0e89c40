package com.lannoria.fitsleep_nurse_gold.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.config.Constants;
import com.lannoria.fitsleep_nurse_gold.module.device.PhotoActivity;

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

    /**
     * Album or camera: the picture comes back to the activity's onActivityResult with request code
     * Constants.SELECT_IMG and the Bitmap in the "imgBitmap" extra (no data when none was taken).
     */
    public static Dialog getCameraOrImage(final Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.no_title);
        dialog.setContentView(R.layout.dialog_camera);
        dialog.getWindow().setWindowAnimations(R.style.main_menu_animstyle);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (v.getId() != R.id.text_cancel) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("bitmap", true);
                    bundle.putBoolean("camera", v.getId() == R.id.text_xjpz);
                    IntentUtils.startActivityForResult(activity, PhotoActivity.class, Constants.SELECT_IMG, bundle);
                }
            }
        };
        dialog.findViewById(R.id.text_xcxz).setOnClickListener(click);
        dialog.findViewById(R.id.text_xjpz).setOnClickListener(click);
        dialog.findViewById(R.id.text_cancel).setOnClickListener(click);
        return dialog;
    }
}

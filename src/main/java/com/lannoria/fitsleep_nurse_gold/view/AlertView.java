/*
 * Wraps an AlertDialog.Builder. The constructor joins the destructive and the other labels into
 * one list, whose order gives the positions passed to the listener. In Alert style with at most
 * two labels, they become the positive and neutral buttons and the message is shown. Otherwise
 * they become a list. A cancel label, when given, is the negative button, and each tap goes
 * through click() with a fixed position.
 */
package com.lannoria.fitsleep_nurse_gold.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A question with buttons: destructive ones give positions 0.., the others follow, cancel gives -1.
 * Alert shows up to two buttons beside cancel; otherwise (or as ActionSheet) they are listed.
 */
public class AlertView {

    public enum Style {
        ActionSheet, Alert
    }

    private final AlertDialog.Builder builder;
    private final OnItemClickListener listener;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        listener = onItemClickListener;
        List<String> buttons = new ArrayList<>();
        if (destructive != null) {
            buttons.addAll(Arrays.asList(destructive));
        }
        if (others != null) {
            buttons.addAll(Arrays.asList(others));
        }
        builder = new AlertDialog.Builder(context).setTitle(title);
        if (style == Style.Alert && buttons.size() <= 2) {
            builder.setMessage(msg);
            if (buttons.size() > 0) {
                builder.setPositiveButton(buttons.get(0), click(0));
            }
            if (buttons.size() > 1) {
                builder.setNeutralButton(buttons.get(1), click(1));
            }
        } else {
            if (title == null) {
                // In list mode the message is not set; it stands in as the title only when there
                // is no title.
                builder.setTitle(msg);
            }
            builder.setItems(buttons.toArray(new String[0]), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the tapped row, the same index as in buttons: with one destructive
                    // and two other labels, a tap on the second other label gives 2.
                    click(which).onClick(dialog, which);
                }
            });
        }
        if (cancel != null) {
            builder.setNegativeButton(cancel, click(-1));
        }
    }

    private DialogInterface.OnClickListener click(final int position) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // The dialog closes by itself after a button or row tap; the listener learns
                    // only the position.
                    listener.onItemClick(AlertView.this, position);
                }
            }
        };
    }

    public void show() {
        builder.show();
    }
}

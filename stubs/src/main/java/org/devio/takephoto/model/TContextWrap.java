package org.devio.takephoto.model;

import android.app.Activity;

/** Stands in for TakePhoto's TContextWrap (no registry serves the library): the activity a call works for. */
public class TContextWrap {
    private final Activity activity;

    private TContextWrap(Activity activity) {
        this.activity = activity;
    }

    public static TContextWrap of(Activity activity) {
        return new TContextWrap(activity);
    }

    public Activity getActivity() {
        return activity;
    }
}

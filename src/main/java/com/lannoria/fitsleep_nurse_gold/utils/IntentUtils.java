/*
 * Starts activities from an activity, with optional extras, either for a result or while closing
 * the caller. Every start goes through intent(), which targets the given class and adds the bundle
 * only when it is not null. The overloads without a bundle pass null.
 */
package com.lannoria.fitsleep_nurse_gold.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class IntentUtils {
    public static void startActivity(Activity activity, Class<?> cls) {
        startActivity(activity, cls, null);
    }

    public static void startActivity(Activity activity, Class<?> cls, Bundle bundle) {
        activity.startActivity(intent(activity, cls, bundle));
    }

    public static void startActivityAndFinish(Activity activity, Class<?> cls) {
        startActivityAndFinish(activity, cls, null);
    }

    public static void startActivityAndFinish(Activity activity, Class<?> cls, Bundle bundle) {
        // The new screen is started before the caller finishes, so it opens while the caller
        // leaves the back stack.
        startActivity(activity, cls, bundle);
        activity.finish();
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        startActivityForResult(activity, cls, requestCode, null);
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode, Bundle bundle) {
        activity.startActivityForResult(intent(activity, cls, bundle), requestCode);
    }

    public static void finish(Activity activity) {
        activity.finish();
    }

    public static void finish(Activity activity, Intent data, int resultCode) {
        // setResult must come before finish, or the result does not reach the caller's
        // onActivityResult.
        activity.setResult(resultCode, data);
        activity.finish();
    }

    private static Intent intent(Activity activity, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }
}

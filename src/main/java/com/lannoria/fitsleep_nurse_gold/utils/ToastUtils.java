/*
 * Shows toasts in three styles: a one-off toast with an image stacked above its text, centred
 * toasts with an empty ImageView put in front of the default text, and one reused toast whose text
 * and duration are replaced on each call. The shows methods build the toast straight away when the
 * current thread is named "main", and otherwise hand the work to the UI thread through
 * runOnUiThread. The showMessage methods post their work to a handler on the main looper, so the
 * shared toast is created and changed only on the main thread, under the synObj lock.
 */
package com.lannoria.fitsleep_nurse_gold.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

public class ToastUtils {
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread, whichever thread
     * calls showMessage.
     */
    private static Handler handler = new Handler( Looper.getMainLooper() );
    /**
     * The one toast reused by every showMessage call; it keeps the context passed by whichever
     * call created it first.
     */
    private static Toast toast = null;
    private static Object synObj = new Object();
    /**
     * 显示顶部带图片的Toast
     * @param context
     * @param text
     * @param topImgId
     */
    public static void ToastImage(Context context, String text, int topImgId) {
        // Builds the default text toast, then moves its view into a vertical LinearLayout below
        // the image, so the image sits above the text.
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        ImageView imageCodeProject = new ImageView(context);
        imageCodeProject.setImageResource(topImgId);
        View toastView = toast.getView();
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(imageCodeProject);
        linearLayout.addView(toastView);
        toast.setView(linearLayout);
        toast.show();
    }

    public static void shows(final Activity activity, final String s){
        // The thread is matched by name, ignoring case; any thread with another name goes through
        // runOnUiThread.
        if(Thread.currentThread().getName().equalsIgnoreCase( "main" )){
            Toast t=Toast.makeText( activity,s,Toast.LENGTH_SHORT );
            t.setGravity( Gravity.CENTER, 0, 0 );
            //在顶部添加一个空的ImageView
            LinearLayout toastView = (LinearLayout) t.getView();
            ImageView imageCodeProject = new ImageView(activity);
            toastView.addView(imageCodeProject, 0);
            t.show();
        }else{
            activity.runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    Toast t=Toast.makeText( activity,s,Toast.LENGTH_SHORT );
                    t.setGravity( Gravity.CENTER, 0, 0 );
                    //在顶部添加一个空的ImageView
                    LinearLayout toastView = (LinearLayout) t.getView();
                    ImageView imageCodeProject = new ImageView(activity);
                    toastView.addView(imageCodeProject, 0);
                    t.show();
                }
            } );

        }
    }   

    /**
     * Same as the two-argument shows, except that leng is handed to makeText as the duration.
     */
    public static void shows(final Activity activity, final String s, final int leng){
        if(Thread.currentThread().getName().equalsIgnoreCase( "main" )){
            Toast t=Toast.makeText( activity,s,leng );
            t.setGravity( Gravity.CENTER, 0, 0 );
            //在顶部添加一个空的ImageView
            LinearLayout toastView = (LinearLayout) t.getView();
            ImageView imageCodeProject = new ImageView(activity);
            toastView.addView(imageCodeProject, 0);
            t.show();
        }else{
            activity.runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    Toast t=Toast.makeText( activity,s,leng );
                    t.setGravity( Gravity.CENTER, 0, 0 );
                    //在顶部添加一个空的ImageView
                    LinearLayout toastView = (LinearLayout) t.getView();
                    ImageView imageCodeProject = new ImageView(activity);
                    toastView.addView(imageCodeProject, 0);
                    t.show();
                }
            } );

        }
    }

    public static void showMessage(Context context, String msg){
        showMessage(context, msg, Toast.LENGTH_SHORT);
    }
    public static void showMessage(Context context, int resId){
        showMessage(context, resId, Toast.LENGTH_SHORT);
    }
    public static void showMessage(final Context act, final String msg, final int len){
        // The new thread only posts to the main handler and then ends; all toast work runs on the
        // UI thread.
        new Thread(new Runnable() {
            public void run() {
                handler.post( new Runnable(){
                    public void run() {
                        synchronized (synObj) {
                            // Reusing the existing toast replaces its text and duration and shows
                            // it again, so rapid calls update one toast rather than queueing
                            // several.
                            if (toast != null) {
                                toast.setText(msg);
                                toast.setDuration(len);
                            }
                            else {
                                toast = Toast.makeText(act, msg, len);
                            }
                            toast.show();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * msg is a string resource id here and goes to the int overloads of setText and makeText.
     */
    public static void showMessage(final Context act, final int msg, final int len){
        new Thread(new Runnable() {
            public void run() {
                handler.post( new Runnable(){
                    public void run() {
                        synchronized (synObj) {
                            if (toast != null) {
                                toast.setText(msg);
                                toast.setDuration(len);
                            }
                            else {
                                toast = Toast.makeText(act, msg, len);
                            }
                            toast.show();
                        }
                    }
                });
            }
        }).start();
    }

}

package com.lannoria.fitsleep_nurse_gold.module.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.http.OkHttpClientManager;
import com.lannoria.fitsleep_nurse_gold.support.AppTestBase;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.Arrays;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stubserver.AppServer;

import static org.robolectric.Shadows.shadowOf;

/** Own users, relatives and monitors on the shared server, and the home screen started on them. */
public abstract class HomeTestBase extends AppTestBase {
    protected String userCode;
    protected ActivityController<HomeActivity> homeController;

    protected void signedIn() {
        userCode = signIn("139" + server.newCode("")).getUserCode();
    }

    /** A relative of the signed-in user bound to mac (null: none). */
    protected String relative(String name, String mac) {
        AppServer.Relative r = new AppServer.Relative();
        r.careUserCode = server.newCode("C");
        r.userCode = userCode;
        r.careUserName = name;
        r.macId = mac;
        r.wifiStatus = "Y";
        synchronized (server) {
            server.relatives.add(r);
        }
        return r.careUserCode;
    }

    /** A monitor of its own: net status, battery, readings and alarm types (newest first). */
    protected String monitor(String net, String battery, int[] heart, int[] breath, String... alarms) {
        String mac = server.newCode("FE00000000");
        JsonObject d = new JsonObject();
        d.addProperty("type", "WifiPillow");
        d.addProperty("wifiName", "Net");
        d.addProperty("netStatus", net);
        d.addProperty("batteryValue", battery);
        d.addProperty("chargeStatus", "uncharged");
        d.addProperty("inBed", true);
        d.addProperty("bodyMove", "N");
        d.add("heart", array(heart));
        d.add("breath", array(breath));
        JsonArray list = new JsonArray();
        for (int i = 0; i < alarms.length; i++) {
            JsonObject a = new JsonObject();
            a.addProperty("type", alarms[i]);
            a.addProperty("time", String.format("2026-12-%02d 01:00:00", 28 - i));
            list.add(a);
        }
        d.add("alarms", list);
        synchronized (server) {
            server.monitors.getAsJsonObject("devices").add(mac, d);
        }
        return mac;
    }

    /** A night of mac, daysAgo days before today, with its score. */
    protected void night(String mac, int daysAgo, int score) {
        JsonObject n = new JsonObject();
        n.addProperty("date", LocalDate.now().minusDays(daysAgo).toString());
        n.addProperty("score", score);
        JsonArray one = new JsonArray();
        one.add(n);
        synchronized (server) {
            server.nights.getAsJsonObject("nights").add(mac, one);
        }
    }

    private static JsonArray array(int[] values) {
        JsonArray a = new JsonArray();
        Arrays.stream(values).forEach(a::add);
        return a;
    }

    /** The home screen of the signed-in user once the relatives' list has come. */
    protected HomeActivity home(int cards) {
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeController.get();
        android.support.v4.view.ViewPager pager = home.findViewById(R.id.cv_viewpager);
        idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == cards
                && pager.getChildCount() == cards);
        return home;
    }

    /** Runs the main looper until no call of the app's HTTP client is running and all replies are handled. */
    protected static void settled() {
        Dispatcher calls;
        try {
            Field client = OkHttpClientManager.class.getDeclaredField("client");
            client.setAccessible(true);
            calls = ((OkHttpClient) client.get(OkHttpClientManager.getInstance())).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idleUntil(() -> calls.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** The card of the relative named name. */
    protected static View card(Activity home, String name) {
        ViewGroup pager = home.findViewById(R.id.cv_viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View c = pager.getChildAt(i);
            if (name.equals(text(c, R.id.tv_name))) {
                return c;
            }
        }
        throw new AssertionError("no card " + name);
    }

    /** The intent from last started, asserted to be for cls. */
    protected static Intent started(Activity from, Class<?> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A finger down and up at x, y of v. */
    protected static void tap(View v, float x, float y) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws v at w x h until its animation settles and returns the picture. */
    protected static Bitmap render(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 300; i++) {
            b.eraseColor(0xFFFFFFFF);
            v.draw(new Canvas(b));
        }
        return b;
    }
}

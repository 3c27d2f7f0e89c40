/*
 * Shared helpers for the device tests. They add monitors and relatives straight into the stub
 * server's data, write QR pictures as PNG files, and follow the screens a flow starts by draining
 * the application's started intents. Server data is changed only while the server's lock is held.
 * Before each test the media shadow is given info for any media source so the scanner's beep can
 * prepare. After each test the camera picture property is cleared so that one test's picture does
 * not reach the next.
 */
package com.lannoria.fitsleep_nurse_gold.module.device;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lannoria.fitsleep_nurse_gold.support.AppTestBase;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import com.zxing.android.camera.CameraManager;

import stubserver.AppServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the device and Wi-Fi tests: own monitors and relatives on the server, pictures, screens. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class DeviceTestBase extends AppTestBase {

    /** The scanner's beep (assets/qrbeep.ogg) needs media info under Robolectric. */
    @Before
    public void beep() {
        // Every source gets a 100 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @After
    public void noCamera() {
        System.clearProperty(CameraManager.CAMERA_PICTURE);
    }

    /** A monitor of its own in the server's monitors.json data, with a unique 12-hex-digit id. */
    protected static String newDevice(String type, String netStatus) {
        // The result of newCode("") is read as a decimal number and written as E plus 11
        // zero-padded uppercase hex digits: 255 becomes E000000000FF, 12 characters.
        String id = String.format("E%011X", Long.parseLong(server.newCode("")));
        JsonObject d = new JsonObject();
        d.addProperty("type", type);
        d.addProperty("netStatus", netStatus);
        d.addProperty("batteryValue", "80");
        d.addProperty("chargeStatus", "uncharged");
        d.addProperty("wifiName", "HomeNet");
        d.add("alarms", new JsonArray());
        // The lock is taken for each change to the server's data, as the other helpers here do.
        synchronized (server) {
            server.monitors.getAsJsonObject("devices").add(id, d);
        }
        return id;
    }

    /**
     * Adds a relative under a new code from newCode("C") and returns the same object, so changes
     * the server later makes to it show in the test.
     */
    protected static AppServer.Relative newRelative(String userCode, String name, String macId, String wifiStatus) {
        AppServer.Relative r = new AppServer.Relative();
        r.careUserCode = server.newCode("C");
        r.userCode = userCode;
        r.careUserName = name;
        r.macId = macId;
        r.wifiStatus = wifiStatus;
        synchronized (server) {
            server.relatives.add(r);
        }
        return r;
    }

    /**
     * Returns the first relative with both the user code and the name, or null if there is none.
     */
    protected static AppServer.Relative relativeOf(String userCode, String name) {
        synchronized (server) {
            for (AppServer.Relative r : server.relatives) {
                if (r.userCode.equals(userCode) && r.careUserName.equals(name)) {
                    return r;
                }
            }
        }
        return null;
    }

    /** A PNG of a QR code of text, or a white one when text is null. */
    protected static File picture(String text, int size) throws Exception {
        int[] pixels = new int[size * size];
        // The writer is asked for a size-by-size matrix, so each pixel maps to one cell.
        BitMatrix m = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        for (int i = 0; i < pixels.length; i++) {
            // Pixel i is at x = i % size and y = i / size; at size 300, pixel 601 is at x 1, y 2.
            pixels[i] = m != null && m.get(i % size, i / size) ? Color.BLACK : Color.WHITE;
        }
        Bitmap b = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        // Each call writes a new temp file in the cache directory.
        File f = File.createTempFile("pic", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** The next started intent that p accepts; those before it are dropped. */
    protected static Intent waitFor(Predicate<Intent> p) {
        // A one-element array holds the match, since the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            // Each started intent is taken off the queue whether or not it matches.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (p.test(i)) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    protected static Intent waitFor(Class<?> cls) {
        // Only intents that name a component can match, and they are compared by class name.
        return waitFor(i -> i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName()));
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> cls) {
        // Waits for the intent that starts cls and builds the screen from it.
        return open(cls, waitFor(cls));
    }

    /** PhotoActivity started by caller: the gallery answers with file, the result goes back to caller. */
    protected static void pickPicture(Activity caller, Intent photoIntent, File file) {
        PhotoActivity photo = open(PhotoActivity.class, photoIntent);
        // The gallery request is the first started intent with no component, that is, an implicit
        // one.
        Intent picker = waitFor(i -> i.getComponent() == null);
        // The gallery answers with a file URI, and the photo screen must finish on it.
        shadowOf(photo).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertTrue(photo.isFinishing());
        // The photo screen's result code and data go back to the caller under the photo screen's
        // own intent.
        shadowOf(caller).receiveResult(photoIntent, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
    }

    protected static void toast(String text) {
        // Waits until the latest toast has exactly this text.
        idleUntil(() -> text.equals(lastToast()));
    }

    protected static void clickIn(Dialog d, int id) {
        assertTrue(d.findViewById(id).performClick());
        // Idling lets the click's posted work run before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a shown TextView under v holds text. */
    protected static boolean shows(View v, String text) {
        // isShown needs the view and all its ancestors to be visible; contentEquals compares the
        // characters of any CharSequence.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        // Children are searched depth-first, stopping at the first match.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }
}

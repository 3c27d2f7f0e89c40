/*
 * Shared set-up for the Me and relatives tests, with native graphics so that pictures drawn into
 * views can be read back. A test signs in first, because addRelative reads the user that
 * signInWith stores; it may then add relatives or devices to the stub server and open Me from
 * home, which waits until the strip has loaded. All writes to the server's shared lists and JSON
 * happen under the server's lock. It also offers an open-file check through /proc/self/fd and a
 * synthetic touch drag.
 */
package com.lannoria.fitsleep_nurse_gold.module.me;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.fitsleep_nurse.greendao.UserTable;
import com.google.gson.JsonObject;
import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.module.activity.HomeActivity;
import com.lannoria.fitsleep_nurse_gold.support.AppTestBase;

import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import stubserver.AppServer;

/** Shared steps of the Me and relatives tests: a user with relatives, Me opened from home, pictures. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class MeTestBase extends AppTestBase {
    /**
     * Set by signInWith and read by addRelative, so no relative can be added before sign-in.
     */
    protected UserTable user;
    /**
     * The home screen that the last openMe built and left open.
     */
    protected HomeActivity home;

    protected UserTable signInWith(String... names) {
        // Signs in a fresh user whose code comes from the server's newCode with the "139" prefix,
        // then gives that user one relative per name with no device.
        user = signIn(server.newCode("139"));
        for (String name : names) {
            addRelative(name, null);
        }
        return user;
    }

    protected AppServer.Relative addRelative(String name, String macId) {
        AppServer.Relative r = new AppServer.Relative();
        r.careUserCode = server.newCode("C");
        r.userCode = user.getUserCode();
        r.careUserName = name;
        // A null macId leaves the relative without a bound device.
        r.macId = macId;
        synchronized (server) {
            server.relatives.add(r);
        }
        return r;
    }

    /** A monitor of my own, as the seeded unbound one. */
    protected String newDevice() {
        // The 12-character MAC is "FA" followed by the new code zero-padded to 10 digits, so code
        // "42" gives "FA0000000042"; a code that is not a number makes parseLong throw.
        String mac = "FA" + String.format("%010d", Long.parseLong(server.newCode("")));
        synchronized (server) {
            JsonObject devices = server.monitors.getAsJsonObject("devices");
            // The new device is a deep copy of the seeded "D4E5F6A1B2C3" entry, so later changes
            // to one do not show in the other.
            devices.add(mac, devices.getAsJsonObject("D4E5F6A1B2C3").deepCopy());
        }
        return mac;
    }

    /** Home's person button, then Me with its strip of n relatives loaded. */
    protected MeActivity openMe(int relatives) {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.iv_person);
        MeActivity me = next(home, MeActivity.class);
        // Me's strip holds the relatives plus two more items, so with 0 relatives the wait ends at
        // a count of 2.
        idleUntil(() -> strip(me).getAdapter().getCount() == relatives + 2);
        return me;
    }

    protected static AdapterView<?> strip(MeActivity me) {
        return me.findViewById(R.id.horizontalListview_friendslist);
    }

    /** Whether this process holds the file open (Linux's /proc/self/fd). */
    protected static boolean isOpen(File file) throws IOException {
        Path target = file.toPath().toAbsolutePath();
        // Each entry in /proc/self/fd is a link to what that descriptor has open; the stream is
        // closed by try-with-resources.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.anyMatch(fd -> {
                try {
                    // Compares against the absolute path as given, and a link that cannot be read,
                    // for example one already closed, counts as no match.
                    return Files.readSymbolicLink(fd).equals(target);
                } catch (IOException e) {
                    return false;
                }
            });
        }
    }

    protected static void drag(View v, float x0, float y0, float x1, float y1) {
        // All four events share down-time 1000 and move forward in 10 ms steps: down at the start,
        // a move to the midpoint, a move to the end, then up.
        long t = 1000;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x1, y1, 0));
    }
}

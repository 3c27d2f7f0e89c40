/*
 * A Robolectric test that walks the app's screens from launch. Each step saves a screenshot, runs
 * the main looper for two seconds, then builds whichever activity the screen started. When nothing
 * was started and the screen has R.id.view_pager, the test jumps to the last page, saves that, and
 * clicks R.id.tv_ty to move on. The walk stops after five screens or when no activity is started.
 */
package com.lannoria.fitsleep_nurse_gold;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lannoria.fitsleep_nurse_gold.support.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): launches the manifest's launcher intent, grants the permissions the
 * splash asks for, lets it route on, and saves a PNG of each screen reached under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // Grants these permissions before launch, so checks on the first screen see them as
        // granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() drives the activity through create, start, resume and visible, so the decor view
        // has a size by the time save draws it.
        Activity screen = Robolectric.buildActivity(launchClass(launch), launch).setup().get();
        for (int i = 0; screen != null && i < 5; i++) {
            save(screen, i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // Takes the next intent the activity started, or null if there is none.
            Intent next = shadowOf(screen).getNextStartedActivity();
            ViewPager guide = screen.findViewById(R.id.view_pager);
            if (next == null && guide != null) {
                // Jumps to the last page without animation, then lets the looper settle before
                // drawing.
                guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
                shadowOf(Looper.getMainLooper()).idle();
                // The same index is reused here, so save picks a "-2" file name instead of
                // overwriting.
                save(screen, i);
                screen.findViewById(R.id.tv_ty).performClick();
                next = shadowOf(screen).getNextStartedActivity();
            }
            // Each activity is built with a new controller, and earlier activities are left as
            // they are.
            screen = next == null ? null : Robolectric.buildActivity(launchClass(next), next).setup().get();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launchClass(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component whose class is on the test classpath.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static void save(Activity activity, int index) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Uses at least 1x1, because createBitmap rejects a zero width or height, as before
        // layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory.
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, index + "-" + activity.getClass().getSimpleName() + ".png");
        // Tries the suffixes -2 through -8. If all of them exist, the -8 file is overwritten.
        for (int n = 2; file.exists() && n < 9; n++) {
            file = new File(dir, index + "-" + activity.getClass().getSimpleName() + "-" + n + ".png");
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}

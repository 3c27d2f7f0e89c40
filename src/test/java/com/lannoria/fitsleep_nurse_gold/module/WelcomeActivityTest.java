/*
 * Drives the splash screen under Robolectric. With every permission granted, it routes after 1.5 s
 * of virtual time to the guide on a first start, or to the first screen once the guide_key
 * preference is true. The guide shows its tv_ty button only on its last page; tapping it finishes
 * the guide, opens the first screen and sets the preference. The first screen's buttons open
 * log-in and sign-up, and sign-up carries isRegister. A denied permission result keeps the splash
 * where it is with a toast. A later grant with a signed-in user sends it to home.
 */
package com.lannoria.fitsleep_nurse_gold.module;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.module.activity.FirstActivity;
import com.lannoria.fitsleep_nurse_gold.module.activity.GuideActivity;
import com.lannoria.fitsleep_nurse_gold.module.activity.HomeActivity;
import com.lannoria.fitsleep_nurse_gold.module.login.InputPhoneActivity;
import com.lannoria.fitsleep_nurse_gold.module.login.LoginActivity;
import com.lannoria.fitsleep_nurse_gold.support.AppTestBase;
import com.lannoria.fitsleep_nurse_gold.utils.UtilSharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash routes to the guide, then to the first screen and its two buttons. */
public class WelcomeActivityTest extends AppTestBase {
    /**
     * The permissions the splash must request, in the exact order the request array is compared
     * against.
     */
    private static final String[] ASKED = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the splash with the permissions granted and lets it route on. */
    private static WelcomeActivity splash() {
        // Granting all four up front lets setup route on instead of waiting on a permission
        // result.
        shadowOf(app()).grantPermissions(ASKED);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The splash routes only after a delay, so virtual time is advanced 1500 ms before the
        // next started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return welcome;
    }

    @Test
    public void firstStartShowsGuideThenFirstScreen() {
        GuideActivity guide = next(splash(), GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.view_pager);
        // tv_ty stays invisible on the first page and is expected to appear only on the last.
        assertEquals(View.INVISIBLE, guide.findViewById(R.id.tv_ty).getVisibility());
        // The last page is count minus one, reached without smooth scrolling, so one idle is
        // enough for the page-change handling to run.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.tv_ty).getVisibility());
        click(guide, R.id.tv_ty);
        next(guide, FirstActivity.class);
        assertTrue(guide.isFinishing());
        // The guide must record that it was seen; the second test sets this same key by hand to
        // skip the guide.
        assertTrue(UtilSharedPreference.getBooleanValue(app(), "guide_key"));
    }

    @Test
    public void laterStartOpensFirstScreenWhoseButtonsLeadToLogInAndSignUp() {
        UtilSharedPreference.saveBoolean(app(), "guide_key", true);
        FirstActivity first = next(splash(), FirstActivity.class);
        click(first, R.id.tv_login);
        next(first, LoginActivity.class);
        // next has already drained the log-in intent, so the next started activity read here is
        // the sign-up one.
        click(first, R.id.tv_register);
        Intent signUp = shadowOf(first).getNextStartedActivity();
        assertEquals(InputPhoneActivity.class.getName(), signUp.getComponent().getClassName());
        assertTrue(signUp.getBooleanExtra("isRegister", false));
    }

    @Test
    public void splashWaitsForPermissionsAndSendsSignedInUserHome() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertArrayEquals(ASKED, shadowOf(welcome).getLastRequestedPermission().requestedPermissions);
        // The permission request itself shows up as a started activity, so it is drained before
        // asserting that nothing else starts.
        shadowOf(welcome).getNextStartedActivity(); // the system's permission dialog
        int d = PackageManager.PERMISSION_DENIED, g = PackageManager.PERMISSION_GRANTED;
        // With all four denied, the test waits for the use_no toast, then five virtual seconds, to
        // show the splash neither routes nor finishes.
        welcome.onRequestPermissionsResult(0, ASKED, new int[]{d, d, d, d});
        idleUntil(() -> app().getString(R.string.use_no).equals(lastToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertFalse(welcome.isFinishing());

        // The same splash instance is reused: after the guide is marked seen and a new account
        // signs in, a full grant must lead to home after the usual 1.5 s.
        UtilSharedPreference.saveBoolean(app(), "guide_key", true);
        signIn("137" + server.newCode("0000"));
        welcome.onRequestPermissionsResult(0, ASKED, new int[]{g, g, g, g});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Drives the real-time screen the way a user reaches it: from the home screen of a signed-in user
 * with two relatives, one bound to a monitor and one without. The monitor's heart and breath
 * series are shown one sample at a time, with the next pair appearing after ten seconds of
 * main-looper time, and the question icon toggles an explanation. A second case draws a
 * BreatheView on a shadow canvas and reads back the points of its path to check how the curve
 * moves, stops and restarts.
 */
package com.lannoria.fitsleep_nurse_gold.module.activity;

import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.view.ui.BreatheView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowPath;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RealTimeActivityTest extends HomeTestBase {

    @Test
    public void valuesShowAndRefreshEveryTenSecondsExplanationToggles() {
        signedIn();
        relative("Dad", monitor("online", "82", new int[]{66, 71}, new int[]{16, 18}));
        relative("Mum", null);
        HomeActivity home = home(2);
        click(home, R.id.tv_daily);
        RealTimeActivity real = next(home, RealTimeActivity.class);
        // The first heart and breath samples, 66 and 16, show once the first reply has been
        // handled.
        idleUntil(() -> "66".equals(text(real, R.id.tv_heart)));
        assertEquals("16", text(real, R.id.tv_breathe));
        assertEquals(real.getString(R.string.on_bed), text(real, R.id.tv_real_status));
        // Ten seconds of looper time bring the second samples, 71 and 18.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        idleUntil(() -> "71".equals(text(real, R.id.tv_heart)));
        assertEquals("18", text(real, R.id.tv_breathe));

        View dec = real.findViewById(R.id.tv_real_dec);
        // Only the change is checked, so the starting visibility can be either state.
        int shown = dec.getVisibility();
        click(real, R.id.iv_quest_icon);
        assertNotEquals(shown, dec.getVisibility());
        click(real, R.id.iv_quest_icon);
        assertEquals(shown, dec.getVisibility());

        ((ViewPager) home.findViewById(R.id.cv_viewpager)).setCurrentItem(1);
        // With the pager on its second card, the relative added without a monitor, the daily
        // button gives the unbound-device toast instead of opening a screen.
        click(home, R.id.tv_daily);
        idleUntil(() -> home.getString(R.string.unbindd_evice).equals(lastToast()));
    }

    /** The breath curve's points as drawn now. */
    private static List<ShadowPath.Point> drawn(BreatheView view) {
        Canvas canvas = new Canvas();
        view.draw(canvas);
        // The shadow canvas keeps the paths drawn on it, and path 0 is taken as the breath curve.
        ShadowLegacyCanvas shadow = Shadow.extract(canvas);
        ShadowPath path = Shadow.extract(shadow.getDrawnPath(0));
        return path.getPoints();
    }

    @Test
    public void breathCurveMovesAtTheGivenSpeedAndOutlivesAQuickRestart() throws InterruptedException {
        BreatheView view = new BreatheView(RuntimeEnvironment.getApplication());
        // At 1440 px wide, with a point every 8 px, the curve has 1440 / 8 = 180 points.
        view.layout(0, 0, 1440, 160);
        // The curve's points lie every 8 px, and a speed of 8 keeps them there as the curve moves.
        view.setSpeed(8);
        idleUntil(() -> drawn(view).size() == 180);
        List<ShadowPath.Point> first = drawn(view);
        // A frame whose points differ from the first shows that the curve has moved.
        idleUntil(() -> !drawn(view).equals(first));
        for (ShadowPath.Point p : drawn(view)) {
            // Every x must stay an exact multiple of 8, and the point's text names any that fails.
            assertEquals(p.toString(), 0, p.getX() % 8, 0);
        }
        // Started again at once after a stop, the curve is not cleared by the stop.
        view.stopDraw();
        view.setSpeed(8);
        // Real time passes here rather than looper time.
        Thread.sleep(500);
        assertEquals(180, drawn(view).size());
        // Stopped again so the view does nothing after the test ends.
        view.stopDraw();
    }
}

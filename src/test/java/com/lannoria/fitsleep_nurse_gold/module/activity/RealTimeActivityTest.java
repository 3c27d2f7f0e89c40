package com.lannoria.fitsleep_nurse_gold.module.activity;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lannoria.fitsleep_nurse_gold.R;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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
        idleUntil(() -> "66".equals(text(real, R.id.tv_heart)));
        assertEquals("16", text(real, R.id.tv_breathe));
        assertEquals(real.getString(R.string.on_bed), text(real, R.id.tv_real_status));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        idleUntil(() -> "71".equals(text(real, R.id.tv_heart)));
        assertEquals("18", text(real, R.id.tv_breathe));

        View dec = real.findViewById(R.id.tv_real_dec);
        int shown = dec.getVisibility();
        click(real, R.id.iv_quest_icon);
        assertNotEquals(shown, dec.getVisibility());
        click(real, R.id.iv_quest_icon);
        assertEquals(shown, dec.getVisibility());

        ((ViewPager) home.findViewById(R.id.cv_viewpager)).setCurrentItem(1);
        click(home, R.id.tv_daily);
        idleUntil(() -> home.getString(R.string.unbindd_evice).equals(lastToast()));
    }
}

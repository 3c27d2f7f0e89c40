package com.lannoria.fitsleep_nurse_gold.module.data;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.base.MyApplication;
import com.lannoria.fitsleep_nurse_gold.http.url.HttpBaseUrl;
import com.lannoria.fitsleep_nurse_gold.module.activity.HomeActivity;
import com.lannoria.fitsleep_nurse_gold.module.activity.HomeTestBase;
import com.lannoria.fitsleep_nurse_gold.module.me.H5ShowActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DailyActivityTest extends HomeTestBase {
    private ActivityController<DailyActivity> dailyController;

    /** The daily screen opened from the card of a relative bound to the seeded monitor. */
    private DailyActivity daily() {
        signedIn();
        relative("Dad", "A1B2C3D4E5F6");
        HomeActivity home = home(1);
        idleUntil(() -> MyApplication.getInstance().getBanner() != null);
        card(home, "Dad").findViewById(R.id.layout_homeitem_content).performClick();
        dailyController = Robolectric.buildActivity(DailyActivity.class, started(home, DailyActivity.class)).setup();
        DailyActivity daily = dailyController.get();
        ViewPager pager = daily.findViewById(R.id.pager);
        idleUntil(() -> pager.getAdapter() != null && page(daily, 0) != null);
        return daily;
    }

    private static View page(DailyActivity daily, int position) {
        ViewPager pager = daily.findViewById(R.id.pager);
        PagerAdapter adapter = pager.getAdapter();
        return ((Fragment) adapter.instantiateItem(pager, position)).getView();
    }

    @Test
    public void recentReportsAsTabsWithScoreStagesAndCharts() {
        DailyActivity daily = daily();
        ViewGroup strip = (ViewGroup) ((ViewGroup) daily.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(7, strip.getChildCount());
        assertEquals("2026-12-16", text(daily, R.id.tv_date));
        View day = page(daily, 0);
        assertEquals("90", text(day, R.id.tv_sleep_score));
        int percent = 0;
        for (int id : new int[]{R.id.tv_sleep_deep_percent, R.id.tv_sleep_light_percent,
                R.id.tv_sleep_begin_percent, R.id.tv_sleep_wake_percent}) {
            percent += Integer.parseInt(text(day, id).replace("%", ""));
        }
        assertEquals(100, percent);
        int sum = 0, count = 0;
        for (JsonElement e : server.nights.getAsJsonObject("nights").getAsJsonArray("A1B2C3D4E5F6")) {
            JsonObject night = e.getAsJsonObject();
            if ("2026-12-16".equals(night.get("date").getAsString())) {
                for (JsonElement h : night.getAsJsonArray("heart")) {
                    sum += h.getAsInt();
                    count += h.getAsInt() > 0 ? 1 : 0;
                }
            }
        }
        assertEquals(String.valueOf(Math.round(sum / (float) count)), text(day, R.id.tv_average_heartRate));

        assertEquals("12-15", ((TextView) strip.getChildAt(1)).getText().toString());
        strip.getChildAt(1).performClick();
        assertEquals("2026-12-15", text(daily, R.id.tv_date));
        assertEquals("84", text(page(daily, 1), R.id.tv_sleep_score));
    }

    @Test
    public void explanationInUserLanguageAndBannerOpensItsArticle() throws Exception {
        DailyActivity daily = daily();
        Locale before = Locale.getDefault();
        Object[][] cases = {{Locale.US, HttpBaseUrl.DAILY_URL_EN}, {Locale.SIMPLIFIED_CHINESE, HttpBaseUrl.DAILY_URL},
                {Locale.TAIWAN, HttpBaseUrl.DAILY_URL_TCH}};
        try {
            for (Object[] c : cases) {
                Locale.setDefault((Locale) c[0]);
                click(daily, R.id.ib_dec);
                H5ShowActivity page = next(daily, H5ShowActivity.class);
                assertEquals(c[1], shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
            }
        } finally {
            Locale.setDefault(before);
        }
        ViewGroup banner = page(daily, 0).findViewById(R.id.view_pager);
        assertEquals(View.VISIBLE, page(daily, 0).findViewById(R.id.view_pager_layout).getVisibility());
        banner.getChildAt(0).performClick();
        Intent article = shadowOf(daily).getNextStartedActivity();
        assertEquals("4301", article.getStringExtra("aid"));
        ArticleActivtiy shown = Robolectric.buildActivity(ArticleActivtiy.class, article).setup().get();
        String url = shadowOf((WebView) shown.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(HttpBaseUrl.ARTICLE_URL + "4301", url);
        assertTrue(served(url).contains("<h1>How much sleep do older people need?</h1>"));
    }

    @Test
    public void bannerGoesOnTurningAfterPauseAndResume() {
        DailyActivity daily = daily();
        ViewPager banner = page(daily, 0).findViewById(R.id.view_pager);
        int first = banner.getCurrentItem();
        dailyController.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        dailyController.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(first + 2, banner.getCurrentItem());
    }
}

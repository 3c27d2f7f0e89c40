/*
 * Opens the daily report screen from a relative's card on the home screen and checks it against
 * the stub server's nights. It covers one tab per recent report, each page's score, stage
 * percentages and average heart rate, and the explanation page chosen by the default locale. It
 * also covers the banner, which opens an article and keeps turning after pause and resume, and the
 * line charts drawn on their scales. The screen's controller is kept in a field so that a case can
 * pause and resume it. page() reads a tab's view straight from the pager's adapter, and the pixel
 * case renders views at fixed sizes.
 */
package com.lannoria.fitsleep_nurse_gold.module.data;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.lannoria.fitsleep_nurse_gold.view.ui.BreathLineChart;
import com.lannoria.fitsleep_nurse_gold.view.ui.HeartLineChart;
import com.lannoria.fitsleep_nurse_gold.view.ui.LineChart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DailyActivityTest extends HomeTestBase {
    /**
     * Set by daily(); only the banner case drives it further.
     */
    private ActivityController<DailyActivity> dailyController;

    /** The daily screen opened from the card of a relative bound to the seeded monitor. */
    private DailyActivity daily() {
        signedIn();
        relative("Dad", "A1B2C3D4E5F6");
        HomeActivity home = home(1);
        // The application-wide banner is loaded before the card is tapped, so the day page built
        // afterwards has a banner to show.
        idleUntil(() -> MyApplication.getInstance().getBanner() != null);
        card(home, "Dad").findViewById(R.id.layout_homeitem_content).performClick();
        dailyController = Robolectric.buildActivity(DailyActivity.class, started(home, DailyActivity.class)).setup();
        DailyActivity daily = dailyController.get();
        ViewPager pager = daily.findViewById(R.id.pager);
        // The first page's view is null until its fragment has been created, so both the adapter
        // and that view are awaited.
        idleUntil(() -> pager.getAdapter() != null && page(daily, 0) != null);
        return daily;
    }

    private static View page(DailyActivity daily, int position) {
        ViewPager pager = daily.findViewById(R.id.pager);
        PagerAdapter adapter = pager.getAdapter();
        // Asking the adapter to instantiate a position yields its fragment for that position, and
        // the view returned is that fragment's.
        return ((Fragment) adapter.instantiateItem(pager, position)).getView();
    }

    @Test
    public void recentReportsAsTabsWithScoreStagesAndCharts() {
        DailyActivity daily = daily();
        ViewGroup strip = (ViewGroup) ((ViewGroup) daily.findViewById(R.id.tabs)).getChildAt(0);
        // One tab for each of the seven recent reports.
        assertEquals(7, strip.getChildCount());
        assertEquals("2026-12-16", text(daily, R.id.tv_date));
        View day = page(daily, 0);
        assertEquals("90", text(day, R.id.tv_sleep_score));
        int percent = 0;
        for (int id : new int[]{R.id.tv_sleep_deep_percent, R.id.tv_sleep_light_percent,
                R.id.tv_sleep_begin_percent, R.id.tv_sleep_wake_percent}) {
            percent += Integer.parseInt(text(day, id).replace("%", ""));
        }
        // The four stage shares must add up to exactly 100 percent.
        assertEquals(100, percent);
        int sum = 0, count = 0;
        for (JsonElement e : server.nights.getAsJsonObject("nights").getAsJsonArray("A1B2C3D4E5F6")) {
            JsonObject night = e.getAsJsonObject();
            if ("2026-12-16".equals(night.get("date").getAsString())) {
                for (JsonElement h : night.getAsJsonArray("heart")) {
                    sum += h.getAsInt();
                    // Zero samples add nothing to the sum and are not counted, so gaps do not pull
                    // the average down. For samples 0, 60 and 61 the average is 121 / 2 = 60.5,
                    // shown as 61.
                    count += h.getAsInt() > 0 ? 1 : 0;
                }
            }
        }
        assertEquals(String.valueOf(Math.round(sum / (float) count)), text(day, R.id.tv_average_heartRate));

        // The second tab is labelled with the previous day's month and day; picking it changes the
        // date and shows page 1's score.
        assertEquals("12-15", ((TextView) strip.getChildAt(1)).getText().toString());
        strip.getChildAt(1).performClick();
        assertEquals("2026-12-15", text(daily, R.id.tv_date));
        assertEquals("84", text(page(daily, 1), R.id.tv_sleep_score));
    }

    @Test
    public void explanationInUserLanguageAndBannerOpensItsArticle() throws Exception {
        DailyActivity daily = daily();
        Locale before = Locale.getDefault();
        // Each locale is paired with the explanation page it must load.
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
            // The default locale is restored even when a case fails, since later tests share it.
            Locale.setDefault(before);
        }
        ViewGroup banner = page(daily, 0).findViewById(R.id.view_pager);
        assertEquals(View.VISIBLE, page(daily, 0).findViewById(R.id.view_pager_layout).getVisibility());
        // The first banner page starts an article screen for article id 4301, which loads the
        // article URL with that id appended.
        banner.getChildAt(0).performClick();
        Intent article = shadowOf(daily).getNextStartedActivity();
        assertEquals("4301", article.getStringExtra("aid"));
        ArticleActivtiy shown = Robolectric.buildActivity(ArticleActivtiy.class, article).setup().get();
        String url = shadowOf((WebView) shown.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(HttpBaseUrl.ARTICLE_URL + "4301", url);
        // The page the stub server returns for that URL must hold the article's heading.
        assertTrue(served(url).contains("<h1>How much sleep do older people need?</h1>"));
    }

    @Test
    public void bannerGoesOnTurningAfterPauseAndResume() {
        DailyActivity daily = daily();
        ViewPager banner = page(daily, 0).findViewById(R.id.view_pager);
        int first = banner.getCurrentItem();
        dailyController.pause();
        // Twelve seconds in all, half of them paused, must end two pages on from the first item,
        // so the automatic turning runs again after resume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        dailyController.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(first + 2, banner.getCurrentItem());
    }

    /**
     * A list of a gap (0) and then the max value: the dashed part starts at the first point on the
     * bottom tick, the line ends on the top tick, and both ticks are drawn; the sun ends the time row.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chartsDrawOnTheirScalesAndTheSunShows() {
        DailyActivity daily = daily();
        View day = page(daily, 0);
        // The day's data has arrived before the charts get the lists below.
        idleUntil(() -> "90".equals(text(day, R.id.tv_sleep_score)));
        // Heart at 1000 x 420: 3 px a unit, 180 at unit 10 and 0 at unit 130.
        HeartLineChart heart = day.findViewById(R.id.sleep_heart_fillLineChart);
        heart.setMaxValue(180);
        heart.setList(List.of(0, 180, 180, 180));
        curveBetweenTicks(render(heart, 1000, 420), 390, 30);
        // Breath at 1000 x 440: 10 px a row, 60 at row 2 and 0 at row 42.
        BreathLineChart breath = day.findViewById(R.id.sleep_breath_fillLineChart);
        breath.setMaxValue(60);
        breath.setList(List.of(0, 60, 60, 60));
        curveBetweenTicks(render(breath, 1000, 440), 420, 20);

        // Stages at 600 x 400 (density 1): the 15 px sun sits in the bottom right corner.
        int sun = render(day.findViewById(R.id.sleep_lineChart), 600, 400).getPixel(592, 392);
        // The sampled pixel must be strongly red with little blue, and its hex value is reported
        // on failure.
        assertTrue(Integer.toHexString(sun), Color.red(sun) > 200 && Color.blue(sun) < 100);
    }

    /**
     * Scans the rendered chart column by column, left to right and top to bottom within each
     * column, for the curve's bluish pixels. It then checks where the curve starts and ends and
     * that a tick mark exists at x 2 for each end.
     */
    private static void curveBetweenTicks(Bitmap b, int bottom, int top) {
        int firstX = -1, firstY = 0, lastY = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                int p = b.getPixel(x, y);
                // A curve pixel has blue above red by more than 10 and above green; grey and white
                // pixels have equal channels and fail this test.
                if (Color.blue(p) - Color.red(p) > 10 && Color.blue(p) > Color.green(p)) {
                    if (firstX < 0) {
                        // The first hit is the topmost curve pixel of the leftmost column that
                        // holds any.
                        firstX = x;
                        firstY = y;
                    }
                    // Every hit overwrites lastY, so it ends as the lowest curve pixel in the
                    // rightmost column.
                    lastY = y;
                }
            }
        }
        // No curve pixel may lie in columns 0 to 20.
        assertTrue("starts at " + firstX, firstX > 20);
        // Both ends are allowed 3 px either way.
        assertEquals(bottom, firstY, 3);
        assertEquals(top, lastY, 3);
        for (int tick : new int[]{bottom, top}) {
            int darkest = 255;
            for (int y = tick - 1; y <= tick + 1; y++) {
                // The darkest red value over the three rows around each tick must fall below 245,
                // so something darker than near-white is drawn there.
                darkest = Math.min(darkest, Color.red(b.getPixel(2, y)));
            }
            assertTrue("tick at " + tick, darkest < 245);
        }
    }
}

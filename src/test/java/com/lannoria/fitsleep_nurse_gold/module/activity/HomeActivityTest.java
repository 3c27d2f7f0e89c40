/*
 * Exercises the home screen against the stub server. It covers one card per relative with score,
 * report-date label, device status and battery image, and an empty state once the relatives are
 * gone. Card and trend taps open the daily and chart screens, or toast user_no_data when there is
 * no monitor. It also checks the back-twice exit and banner fetching. The update flow offers a
 * numerically higher version, and a downloaded archive is installed only when its package name and
 * signatures match the installed app's. Several tests build cards straight from
 * HomeActivity.MyPageAdapter so label and image rules can be checked case by case.
 */
package com.lannoria.fitsleep_nurse_gold.module.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fitsleep_nurse.greendao.RelativeTable;
import com.google.gson.JsonObject;
import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.base.MyApplication;
import com.lannoria.fitsleep_nurse_gold.module.data.ChartActivity;
import com.lannoria.fitsleep_nurse_gold.module.data.DailyActivity;
import com.lannoria.fitsleep_nurse_gold.module.device.AddDeviceActivity;
import com.lannoria.fitsleep_nurse_gold.module.wifi.WifiInterActivity;
import com.lannoria.fitsleep_nurse_gold.utils.BitmapUtils;
import com.lannoria.fitsleep_nurse_gold.utils.ImageHandlerUtils;
import com.lannoria.fitsleep_nurse_gold.utils.UtilSharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends HomeTestBase {

    @Test
    public void cardsPerRelativeThenEmptyState() {
        signedIn();
        String mac = monitor("online", "82", new int[]{66}, new int[]{16});
        // Dad's monitor has a night one day ago scoring 90, so his card shows 90 and the yesterday
        // label. Mum has no monitor, so hers shows "- -", firstbind_nodata and the unbound label.
        night(mac, 1, 90);
        relative("Dad", mac);
        relative("Mum", null);
        HomeActivity home = home(2);
        assertEquals("2", text(home, R.id.tv_count));
        assertEquals("90", text(card(home, "Dad"), R.id.tv_score));
        assertEquals(home.getString(R.string.yesterday), text(card(home, "Dad"), R.id.tv_data));
        assertEquals("- -", text(card(home, "Mum"), R.id.tv_score));
        assertEquals(home.getString(R.string.firstbind_nodata), text(card(home, "Mum"), R.id.tv_data));
        assertEquals(home.getString(R.string.unbindd_evice), text(card(home, "Mum"), R.id.tv_online));
        ((ViewPager) home.findViewById(R.id.cv_viewpager)).setCurrentItem(1);
        // tv_index counts from one, so pager page 1 reads 2.
        assertEquals("2", text(home, R.id.tv_index));

        // The server's lists are changed only under its lock, as everywhere in these tests.
        synchronized (server) {
            server.relatives.removeIf(r -> userCode.equals(r.userCode));
        }
        // Pause and resume make home fetch the relatives again; with none left it shows tv_empty
        // and hides the page container.
        homeController.pause().resume();
        idleUntil(() -> home.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, home.findViewById(R.id.page_container).getVisibility());
    }

    @Test
    public void cardOpensDailyAndTrendOrSaysNoReport() {
        signedIn();
        String mac = monitor("online", "82", new int[]{66}, new int[]{16});
        night(mac, 3, 75);
        String dad = relative("Dad", mac);
        relative("Mum", null);
        HomeActivity home = home(2);
        card(home, "Dad").findViewById(R.id.layout_homeitem_content).performClick();
        // Tapping a card with a monitor opens the daily screen for that relative, flagged as
        // coming from home.
        Intent daily = started(home, DailyActivity.class);
        assertEquals(dad, daily.getStringExtra("careCode"));
        assertTrue(daily.getBooleanExtra("fromHome", false));
        click(home, R.id.tv_trend);
        assertEquals(dad, started(home, ChartActivity.class).getStringExtra("careCode"));

        ((ViewPager) home.findViewById(R.id.cv_viewpager)).setCurrentItem(1);
        // On Mum's page, with no monitor, both the trend and card taps only toast; the count of
        // two and the last text being user_no_data show that neither starts anything.
        click(home, R.id.tv_trend);
        card(home, "Mum").findViewById(R.id.layout_homeitem_content).performClick();
        idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(home.getString(R.string.user_no_data), lastToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void newVersionDownloadsAndInstallsOnlyWithSameSignature() {
        signedIn();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The installed app gets a fixed signature that the downloaded archive is matched against.
        Signature[] ours = {new Signature("0a0b0c")};
        pm.getInternalMutablePackageInfo(pkg).signatures = ours;
        File apk = new File(Environment.getExternalStorageDirectory(), "app-1.1.apk");

        // No archive info is registered for the APK path yet, so the download must leave no file
        // behind and start no install.
        download();
        assertFalse(apk.exists());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Once archive info with the same package name and signatures is registered, the download
        // must end in an ACTION_VIEW intent for the file with the APK MIME type.
        PackageInfo archive = new PackageInfo();
        archive.packageName = pkg;
        archive.signatures = ours;
        pm.setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        download();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void downloadWithoutContentLengthStillInstalls() {
        signedIn();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo archive = new PackageInfo();
        archive.packageName = pkg;
        archive.signatures = pm.getInternalMutablePackageInfo(pkg).signatures = new Signature[]{new Signature("0a0b0c")};
        File apk = new File(Environment.getExternalStorageDirectory(), "app-1.1.apk");
        pm.setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        // The server sends this file without a Content-Length, and the download must still reach
        // 100% and install; the finally keeps the flag from leaking into later tests.
        server.unsized.add("/download/app-1.1.apk");
        try {
            download();
        } finally {
            server.unsized.remove("/download/app-1.1.apk");
        }
        assertEquals(Uri.fromFile(apk), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
    }

    @Test
    public void updateOfferedOnlyForANumericallyHigherVersion() {
        signedIn();
        PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        JsonObject latest = server.seed.getAsJsonObject("version");
        String before = latest.get("versionName").getAsString();
        try {
            // With 1.10 installed and 1.9 offered, no prompt may appear, while 1.9 installed and
            // 1.10 offered must bring one. The parts are compared as numbers, since as strings 1.9
            // would sort above 1.10.
            installed.versionName = "1.10";
            synchronized (server) {
                latest.addProperty("versionName", "1.9");
            }
            Robolectric.buildActivity(HomeActivity.class).setup();
            // Waiting until no HTTP call is running and the looper is idle makes the null check
            // see the final state, not a reply still pending.
            settled();
            assertNull(dialogWith(R.id.btn_dialogmainapk_submit));

            installed.versionName = "1.9";
            synchronized (server) {
                latest.addProperty("versionName", "1.10");
            }
            Robolectric.buildActivity(HomeActivity.class).setup();
            idleUntil(() -> dialogWith(R.id.btn_dialogmainapk_submit) != null);
        } finally {
            synchronized (server) {
                latest.addProperty("versionName", before);
            }
        }
    }

    /** Starts home, accepts the update prompt and waits for the whole download. */
    private void download() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        idleUntil(() -> dialogWith(R.id.btn_dialogmainapk_submit) != null);
        assertTrue(dialogWith(R.id.btn_dialogmainapk_submit).performClick());
        // The progress dialog may appear before the text reaches 100%, so the wait checks both its
        // presence and its final text.
        idleUntil(() -> dialogWith(R.id.tv_uploadapk_progress) != null
                && "100%".equals(((TextView) dialogWith(R.id.tv_uploadapk_progress)).getText().toString()));
        // Clearing the shown dialogs lets a second call find the new update prompt instead of the
        // one already accepted.
        ShadowDialog.reset();
    }

    /** The view of that id in the latest dialog that has one. */
    private static View dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searching from the newest dialog back makes a later dialog win over an earlier one
        // holding the same id; null means none has it.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).findViewById(id) != null) {
                return shown.get(i).findViewById(id);
            }
        }
        return null;
    }

    @Test
    public void bannerFetchedAndKeptEvenAfterAnEmptyCachedList() {
        signedIn();
        // A cached banner whose list is empty is stored first. Home must still fetch the three
        // banners, the first with aid 4301, and rewrite the cache with the fetched list.
        UtilSharedPreference.saveString(RuntimeEnvironment.getApplication(), "banner_img", "{\"data\":{\"list\":[]}}");
        home(0);
        idleUntil(() -> MyApplication.getInstance().getBanner() != null);
        assertEquals(3, MyApplication.getInstance().getBanner().getList().size());
        assertEquals("4301", MyApplication.getInstance().getBanner().getList().get(0).getArticle().getAid());
        assertTrue(UtilSharedPreference.getStringValue(RuntimeEnvironment.getApplication(), "banner_img", "").contains("4303"));
    }

    @Test
    public void dailyOpensTheFirstCardAfterTheShownOneWasRemoved() {
        signedIn();
        String dad = relative("Dad", monitor("online", "82", new int[]{66}, new int[]{16}));
        String mum = relative("Mum", monitor("online", "82", new int[]{66}, new int[]{16}));
        HomeActivity home = home(2);
        ((ViewPager) home.findViewById(R.id.cv_viewpager)).setCurrentItem(1);
        synchronized (server) {
            server.relatives.removeIf(r -> mum.equals(r.careUserCode));
        }
        homeController.pause().resume();
        idleUntil(() -> "1".equals(text(home, R.id.tv_count)));
        click(home, R.id.tv_daily);
        assertEquals(dad, started(home, RealTimeActivity.class).getStringExtra("careCode"));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        signedIn();
        HomeActivity home = home(0);
        home.onBackPressed();
        idleUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(home.getString(R.string.exit_tips), lastToast());
        // After three virtual seconds the first press has lapsed, so the next press only shows the
        // tip again. The one after it starts the launcher and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(home.isFinishing());
    }

    private HomeActivity bare() {
        // Only created, not started or resumed; it serves as the context and parent for cards
        // built by hand.
        return Robolectric.buildActivity(HomeActivity.class).create().get();
    }

    /**
     * Fixed care code CX, name X and MAC AA00, half-charged and not charging; only device type,
     * net status and Wi-Fi status vary.
     */
    private static RelativeTable row(String type, String net, String wifi) {
        RelativeTable r = new RelativeTable();
        r.setCareUserCode("CX");
        r.setCareUserName("X");
        r.setMacId("AA00");
        r.setTypeCodeHub(type);
        r.setNetStatus(net);
        r.setWifiStatus(wifi);
        r.setBatteryValue("50");
        r.setChargeStatus("uncharged");
        return r;
    }

    private static View view(HomeActivity home, RelativeTable r) {
        // A one-card adapter rendered into a fresh parent, so every case gets a new view rather
        // than a reused one.
        return new HomeActivity.MyPageAdapter(home, Collections.singletonList(r))
                .getView(0, null, new FrameLayout(home));
    }

    @Test
    public void batteryImageIndex() {
        HomeActivity home = bare();
        int[] normal = ImageHandlerUtils.getNormal(), charge = ImageHandlerUtils.getCharge();
        // Expected images by case: uncharged 0, 51 and 100 pick normal[0], normal[26] and
        // normal[50]. Charging 0 and 1 both pick charge[0]. Charged 50 picks charge[24], and
        // charging 100 picks charge[49].
        Object[][] cases = {{"uncharged", "0", normal[0]}, {"uncharged", "51", normal[26]},
                {"uncharged", "100", normal[50]}, {"charging", "0", charge[0]}, {"charging", "1", charge[0]},
                {"charged", "50", charge[24]}, {"charging", "100", charge[49]}};
        for (Object[] c : cases) {
            RelativeTable r = row("BlePillow", "online", null);
            r.setChargeStatus((String) c[0]);
            r.setBatteryValue((String) c[1]);
            View v = view(home, r);
            ImageView battery = v.findViewById(R.id.iv_battery);
            assertEquals(c[0] + " " + c[1], (int) (Integer) c[2], shadowOf(battery.getDrawable()).getCreatedFromResId());
            // The charge icon shows for charging and charged alike and hides only for uncharged.
            assertEquals(!"uncharged".equals(c[0]), v.findViewById(R.id.iv_charge).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void reportDateLabel() {
        HomeActivity home = bare();
        LocalDate today = LocalDate.now();
        // One and two days ago get the yesterday and qt_day labels, three days ago and today show
        // the raw date, and a report with no date shows firstbind_nodata.
        String[][] cases = {{today.minusDays(1).toString(), home.getString(R.string.yesterday)},
                {today.minusDays(2).toString(), home.getString(R.string.qt_day)},
                {today.minusDays(3).toString(), today.minusDays(3).toString()},
                {today.toString(), today.toString()},
                {"", home.getString(R.string.firstbind_nodata)}};
        for (String[] c : cases) {
            RelativeTable r = row("BlePillow", "online", null);
            r.setReportDate(c[0]);
            assertEquals(c[1], text(view(home, r), R.id.tv_data));
        }
    }

    @Test
    public void statusLabelAndItsTap() {
        HomeActivity home = bare();
        // An unbound Wi-Fi device hides the battery, and tapping its label opens device binding in
        // change mode for care code CX.
        View unbound = view(home, row("WifiPillow", "unbind", "Y"));
        assertEquals(home.getString(R.string.unbindd_evice), text(unbound, R.id.tv_online));
        assertEquals(View.INVISIBLE, unbound.findViewById(R.id.iv_battery).getVisibility());
        unbound.findViewById(R.id.tv_online).performClick();
        Intent rebind = started(home, AddDeviceActivity.class);
        assertTrue(rebind.getBooleanExtra("changeBind", false));
        assertEquals("CX", rebind.getStringExtra("careCode"));

        // Online with Wi-Fi status N asks for Wi-Fi setup, and the tap passes the device MAC.
        View noWifi = view(home, row("WifiPillow", "online", "N"));
        assertEquals(home.getString(R.string.wifisetting_text), text(noWifi, R.id.tv_online));
        noWifi.findViewById(R.id.tv_online).performClick();
        assertEquals("AA00", started(home, WifiInterActivity.class).getStringExtra("macid"));

        // Each row holds device type, net status, Wi-Fi status and the expected label. A null
        // label means tv_online must be hidden, as for uninitialized and plain online.
        String[][] labels = {{"WifiPillow", "off", "Y", home.getString(R.string.net_exception)},
                {"BlePillow", "off", null, home.getString(R.string.net_exception)},
                {"BlePillow", "bluetoothOff", null, home.getString(R.string.ble_off)},
                {"BlePillow", "uninitialized", null, null}, {"WifiPillow", "online", "Y", null},
                {"BlePillow", "online", null, null}};
        for (String[] c : labels) {
            View v = view(home, row(c[0], c[1], c[2]));
            View label = v.findViewById(R.id.tv_online);
            assertEquals(c[1], c[3] != null, label.getVisibility() == View.VISIBLE);
            if (c[3] != null) {
                assertEquals(c[3], text(v, R.id.tv_online));
            }
        }
        // Tapping the ble_off label opens a dialog with a cancel button and starts no activity.
        view(home, row("BlePillow", "bluetoothOff", null)).findViewById(R.id.tv_online).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialogWith(R.id.btn_dialogmessage_cancel).isShown());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /**
     * Native graphics mode makes Robolectric draw real pixels, which the colour check at the end
     * needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void reusedCardKeepsNoIconOrPhotoOfItsFormerCard() {
        HomeActivity home = bare();
        // The former card has the Wi-Fi setup label and a photo stored on the server, so it
        // carries a label icon and a pending photo download.
        RelativeTable former = row("WifiPillow", "online", "N");
        former.setUserImg(server.newCode("ann") + ".png");
        former.setUserImgUrl(server.storeFile(former.getUserImg(), png(0xFFD02020)));
        RelativeTable off = row("BlePillow", "off", null);
        off.setReportDate(LocalDate.now().minusDays(3).toString());
        HomeActivity.MyPageAdapter adapter = new HomeActivity.MyPageAdapter(home, Arrays.asList(former, off));
        FrameLayout pager = new FrameLayout(home);
        // The former card's photo is still downloading when the card is reused.
        View card = adapter.getView(1, adapter.getView(0, null, pager), pager);
        assertEquals(home.getString(R.string.net_exception), text(card, R.id.tv_online));
        // A reused card must lose the icons its former state set on tv_online and tv_data.
        assertNull(((TextView) card.findViewById(R.id.tv_online)).getCompoundDrawables()[0]);
        assertNull(((TextView) card.findViewById(R.id.tv_data)).getCompoundDrawables()[0]);
        // Waiting until the former photo is stored locally means its download finished after the
        // card was reused; the reused card must still not show that photo's colour.
        idleUntil(() -> BitmapUtils.getLocalBitmap(former.getUserImg()) != null);
        assertFalse(near(centre(card.findViewById(R.id.iv_img)), 0xFFD02020));
    }
}

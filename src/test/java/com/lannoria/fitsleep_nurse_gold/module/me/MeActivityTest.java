/*
 * Tests of the Me screen and the pages it leads to, each starting from a signed-in user and Me
 * opened from home through MeTestBase. They check that the name, photo and relatives strip show
 * what the server and the local database hold. They also cover a reused strip row that must not
 * receive a picture which arrives late, logging out with a clean local state and a welcome screen
 * that goes to the first screen, and help, policy, statement and about pages that load the URLs
 * the server seed lists. The seed's "menus" array is the single source for the expected help names
 * and URLs.
 */
package com.lannoria.fitsleep_nurse_gold.module.me;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fitsleep_nurse.greendao.RelativeTable;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.base.MyApplication;
import com.lannoria.fitsleep_nurse_gold.http.UserManager;
import com.lannoria.fitsleep_nurse_gold.http.url.HttpBaseUrl;
import com.lannoria.fitsleep_nurse_gold.module.WelcomeActivity;
import com.lannoria.fitsleep_nurse_gold.module.activity.FirstActivity;
import com.lannoria.fitsleep_nurse_gold.module.device.AddDeviceActivity;
import com.lannoria.fitsleep_nurse_gold.module.family.RelativeInfoActivity;
import com.lannoria.fitsleep_nurse_gold.module.login.PrivacyActivity;
import com.lannoria.fitsleep_nurse_gold.module.login.StatementActivity;
import com.lannoria.fitsleep_nurse_gold.utils.BitmapUtils;
import com.lannoria.fitsleep_nurse_gold.utils.UtilSharedPreference;
import com.lannoria.fitsleep_nurse_gold.view.ui.HorizontalListViewAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

import stubserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeActivityTest extends MeTestBase {

    @Test
    public void meShowsNamePhotoAndRelativesStrip() {
        signInWith();
        // Stores a one-colour PNG on the server and points the user's head image at it, so the
        // photo on Me can be checked by its centre pixel.
        user.setHeadImgUrl(server.storeFile(server.newCode("me") + ".png", png(0xFFD02020)));
        MyApplication.getInstance().getDaoSession().getUserTableDao().update(user);
        // Clears the cached user so that Me reads the updated row from the database instead of a
        // copy held in memory.
        UserManager.getInstance(RuntimeEnvironment.getApplication()).setInstanceNull();
        MeActivity me = openMe(0);
        assertEquals(user.getUserName(), text(me, R.id.tv_name));
        idleUntil(() -> centre(me.findViewById(R.id.iv_photo)) == 0xFFD02020);
        // With no relatives, item 0 of the strip opens AddDeviceActivity for a new binding, not a
        // change of binding.
        strip(me).performItemClick(null, 0, 0);
        Intent add = shadowOf(me).getNextStartedActivity();
        assertEquals(AddDeviceActivity.class.getName(), add.getComponent().getClassName());
        assertFalse(add.getBooleanExtra("changeBind", true));

        AppServer.Relative ann = addRelative("Ann", null);
        // With one relative the strip holds three items (relatives + 2), and position 1 is that
        // relative.
        MeActivity again = openMe(1);
        TextView name = strip(again).getAdapter().getView(1, null, strip(again)).findViewById(R.id.iv_me_friends_name);
        assertEquals("Ann", name.getText().toString());
        strip(again).performItemClick(null, 1, 1);
        Intent info = shadowOf(again).getNextStartedActivity();
        assertEquals(RelativeInfoActivity.class.getName(), info.getComponent().getClassName());
        // The click on the relative passes that relative's care code as "careCode".
        assertEquals(ann.careUserCode, info.getStringExtra("careCode"));
    }

    @Test
    public void stripRowReusedForAnotherRelativeKeepsItsPicture() {
        signInWith();
        MeActivity me = openMe(0);
        RelativeTable ann = new RelativeTable();
        ann.setCareUserName("Ann");
        ann.setUserImg(server.newCode("ann") + ".png");
        ann.setUserImgUrl(server.storeFile(ann.getUserImg(), png(0xFFD02020)));
        RelativeTable bob = new RelativeTable();
        bob.setCareUserName("Bob");
        HorizontalListViewAdapter adapter = new HorizontalListViewAdapter(me,
                List.of(ann, bob, new RelativeTable(), new RelativeTable()));
        // Position 1 maps to the first list entry, as in the strip above, so this row starts
        // loading that entry's stored picture.
        View row = adapter.getView(1, null, strip(me));
        // Before Ann's picture has come, the row is given to Bob, who has none.
        adapter.getView(2, row, strip(me));
        idleUntil(() -> BitmapUtils.getLocalBitmap(ann.getUserImg()) != null);
        // Once the picture is on disk, the reused row, now showing a relative with no picture,
        // must not have been painted with it; a fresh view for position 1 still shows it.
        assertNotEquals(0xFFD02020, centre(row.findViewById(R.id.iv_me_friends_icon)));
        assertEquals(0xFFD02020, centre(adapter.getView(1, null, strip(me)).findViewById(R.id.iv_me_friends_icon)));
    }

    @Test
    public void logOutTellsServerAndReturnsToFirstScreen() {
        signInWith();
        MeActivity me = openMe(0);
        click(me, R.id.tv_right);
        // Confirms the log-out dialog; the server records the log-out in its outbox with the
        // user's code, which the wait below looks for.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> server.outbox.contains("Logged out: " + user.getUserCode()));
        next(me, FirstActivity.class);
        assertTrue(me.isFinishing());
        // Logging out empties the local user table and leaves UserManager with no user.
        assertEquals(0, MyApplication.getInstance().getDaoSession().getUserTableDao().count());
        assertNull(UserManager.getInstance(me).getUserDto());

        // Marks the guide as seen and grants storage permission, so a cold start with no signed-in
        // user goes straight on to FirstActivity after the looper is advanced 1.5 s.
        UtilSharedPreference.saveBoolean(me, "guide_key", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        next(welcome, FirstActivity.class);
    }

    @Test
    public void helpCentreAndFixedPagesOpen() throws Exception {
        signInWith();
        MeActivity me = openMe(0);
        click(me, R.id.rl_help);
        HelpActivity help = next(me, HelpActivity.class);
        // Help entries in seed order: entries[i] must show menus[i].name and open menus[i].url,
        // for indexes 0 to 5.
        int[] entries = {R.id.tv_first_process, R.id.tv_use_status, R.id.rl_how_bind, R.id.rl_how_change,
                R.id.rl_how_look, R.id.tv_faq};
        String faq = menu(5).get("name").getAsString();
        // The help names come from the server, so the test waits until the last entry shows its
        // name before it checks all of them.
        idleUntil(() -> faq.equals(text(help, R.id.tv_faq)));
        for (int i = 0; i < entries.length; i++) {
            assertEquals(menu(i).get("name").getAsString(), ((TextView) help.findViewById(entries[i])).getText().toString());
            click(help, entries[i]);
            String url = loaded(next(help, H5ShowActivity.class));
            // The help page loads the seed's relative URL joined to the server's base URL, and the
            // page it gets must contain a heading.
            assertEquals(server.baseUrl() + menu(i).get("url").getAsString(), url);
            assertTrue(served(url).contains("<h1>"));
        }
        click(me, R.id.rl_policy);
        // Seed entries 6 and 7 hold the policy and statement URLs.
        assertEquals(server.baseUrl() + menu(6).get("url").getAsString(), loaded(next(me, PrivacyActivity.class)));
        click(me, R.id.rl_statement);
        assertEquals(server.baseUrl() + menu(7).get("url").getAsString(), loaded(next(me, StatementActivity.class)));
        click(me, R.id.rl_about);
        assertEquals("Version:1.0", ((TextView) next(me, AboutActivity.class).findViewById(R.id.tv_version)).getText().toString());

        // The three how-to screens load fixed URLs from HttpBaseUrl, which the stub server serves
        // under those same addresses.
        assertEquals(HttpBaseUrl.BINDDEVICE_URL, loaded(Robolectric.setupActivity(HowBindDevice.class)));
        assertEquals(HttpBaseUrl.CHANGEBIND_URL, loaded(Robolectric.setupActivity(HowChangeBindActivity.class)));
        assertEquals(HttpBaseUrl.LOOKDAILY_URL, loaded(Robolectric.setupActivity(HowLookDailyActivity.class)));
        assertTrue(served(HttpBaseUrl.BINDDEVICE_URL).contains("How to bind a device"));
        assertTrue(served(HttpBaseUrl.CHANGEBIND_URL).contains("How to change or unbind a device"));
        assertTrue(served(HttpBaseUrl.LOOKDAILY_URL).contains("How to read the daily report"));
    }

    /**
     * Reads entry i of the "menus" array in the server's seed JSON; a missing index makes get
     * throw.
     */
    private static JsonObject menu(int i) {
        JsonElement e = server.seed.getAsJsonArray("menus").get(i);
        return e.getAsJsonObject();
    }

    /**
     * Returns the last URL loaded by the page's web_view through Robolectric's WebView shadow, or
     * null if nothing was loaded.
     */
    private static String loaded(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
    }
}

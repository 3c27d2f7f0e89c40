/*
 * Runs the account flows from the first screen against the stub server: sign-up, log-in, password
 * reset, choosing a country, resending the SMS code, and the privacy and statement pages. Users
 * are put straight into the server, and SMS codes are read back from the server's outbox. Each
 * flow moves through screens by waiting for the next started intent. Every successful flow is
 * checked the same way: the add-device screen opens and exactly one matching user row is stored.
 */
package com.lannoria.fitsleep_nurse_gold.module.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fitsleep_nurse.greendao.UserTable;
import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.base.MyApplication;
import com.lannoria.fitsleep_nurse_gold.http.UserManager;
import com.lannoria.fitsleep_nurse_gold.module.activity.FirstActivity;
import com.lannoria.fitsleep_nurse_gold.module.device.AddDeviceActivity;
import com.lannoria.fitsleep_nurse_gold.support.AppTestBase;
import com.lannoria.fitsleep_nurse_gold.view.SideBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs, each from the first screen against the server replacement. */
public class AccountJobsTest extends AppTestBase {

    /**
     * The phone is "139" plus the server's next code, zero-padded to eight digits. For example,
     * code "42" gives "13900000042". newCode("") must return digits only for parseInt.
     */
    static String newPhone() {
        return String.format("139%08d", Integer.parseInt(server.newCode("")));
    }

    /**
     * Registers a user directly on the server with country code 86, so log-in tests need no
     * sign-up first.
     */
    static AppServer.User serverUser(String phone, String password) {
        AppServer.User u = new AppServer.User();
        u.userCode = server.newCode("U");
        u.phone = phone;
        u.countryCode = "86";
        u.userName = "User " + phone;
        u.password = password;
        synchronized (server) {
            server.users.put(u.userCode, u);
        }
        return u;
    }

    /** The last SMS code the server wrote out for this phone. */
    private static String smsCode(String phone) {
        // The outbox is copied before scanning and searched from the end. The newest six-digit
        // code for the phone wins, which matters after a resend.
        List<String> lines = new ArrayList<>(server.outbox);
        Pattern p = Pattern.compile("SMS to \\+86 " + phone + ": code (\\d{6})");
        for (int i = lines.size() - 1; i >= 0; i--) {
            Matcher m = p.matcher(lines.get(i));
            if (m.matches()) {
                return m.group(1);
            }
        }
        throw new AssertionError("no SMS to " + phone);
    }

    private static FirstActivity first() {
        // setup() runs the activity through create, start and resume, so its views are ready to
        // click.
        return Robolectric.buildActivity(FirstActivity.class).setup().get();
    }

    private static LoginActivity loginScreen() {
        FirstActivity first = first();
        click(first, R.id.tv_login);
        return next(first, LoginActivity.class);
    }

    static Intent awaitStart(Activity from) {
        ShadowActivity shadow = shadowOf(from);
        // peek leaves the intent queued, so next() can still take it after the wait.
        idleUntil(() -> shadow.peekNextStartedActivity() != null);
        return shadow.peekNextStartedActivity();
    }

    private static <T extends Activity> T await(Activity from, Class<T> cls) {
        awaitStart(from);
        return next(from, cls);
    }

    /** Clicks and returns the toast that the click leads to. */
    static String toastOf(Activity a, int id) {
        // The count is taken before the click so that a toast with the same text as the last one
        // is still noticed.
        int shown = ShadowToast.shownToastCount();
        click(a, id);
        idleUntil(() -> ShadowToast.shownToastCount() > shown);
        return lastToast();
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Asserts the started add-device screen and the stored user; returns the user row. */
    private static UserTable assertSignedIn(Activity from, String phone) {
        Intent intent = awaitStart(from);
        assertEquals(AddDeviceActivity.class.getName(), intent.getComponent().getClassName());
        // The defaults given are the opposite of the expected values, so a missing extra fails the
        // check.
        assertTrue(intent.getBooleanExtra("isSkip", false));
        assertFalse(intent.getBooleanExtra("changeBind", true));
        List<UserTable> rows = MyApplication.getInstance().getDaoSession().getUserTableDao().loadAll();
        // Exactly one user row must be stored, and its code must map on the server to this phone.
        assertEquals(1, rows.size());
        assertEquals(phone, server.user(rows.get(0).getUserCode()).phone);
        return UserManager.getInstance(from).getUserDto();
    }

    /** From a screen, opens the phone step with the given button and goes on to the code step. */
    private static CheckCodeAcitivity codeScreen(Activity from, int button, String phone) {
        click(from, button);
        InputPhoneActivity input = next(from, InputPhoneActivity.class);
        type(input, R.id.et_phone, phone);
        click(input, R.id.tv_next);
        // The code step opens only after the server answers, so it is awaited rather than taken at
        // once.
        return await(input, CheckCodeAcitivity.class);
    }

    @Test
    public void signUp() {
        String phone = newPhone();
        CheckCodeAcitivity check = codeScreen(first(), R.id.tv_register, phone);
        type(check, R.id.et_code, smsCode(phone));
        click(check, R.id.tv_next);
        NickNameActivity nick = await(check, NickNameActivity.class);
        type(nick, R.id.et_nick, "Nina");
        click(nick, R.id.tv_next);
        SetPasswordActivity pwd = next(nick, SetPasswordActivity.class);
        type(pwd, R.id.et_password, "abc123");
        click(pwd, R.id.tv_next);
        UserTable user = assertSignedIn(pwd, phone);
        assertEquals("Nina", user.getUserName());
        assertEquals("abc123", server.user(user.getUserCode()).password);
    }

    @Test
    public void logInRefusesEmptyFieldsAndWrongPassword() {
        String phone = newPhone();
        serverUser(phone, "abc123");
        LoginActivity login = loginScreen();
        assertEquals("+86", text(login, R.id.tv_country));
        // The checks come in order: empty phone, then empty password, then wrong password. None of
        // them may store a user row.
        assertEquals(str(R.string.phone_not_null), toastOf(login, R.id.tv_login));
        type(login, R.id.et_phone, phone);
        assertEquals(str(R.string.pwd_not_null), toastOf(login, R.id.tv_login));
        type(login, R.id.et_password, "abc124");
        assertEquals(str(R.string.login_fail), toastOf(login, R.id.tv_login));
        assertEquals(0, MyApplication.getInstance().getDaoSession().getUserTableDao().count());
        type(login, R.id.et_password, "abc123");
        click(login, R.id.tv_login);
        assertSignedIn(login, phone);
    }

    @Test
    public void resetForgottenPasswordThenLogInWithTheNewOne() {
        String phone = newPhone();
        serverUser(phone, "abc123");
        CheckCodeAcitivity check = codeScreen(loginScreen(), R.id.tv_forget_password, phone);
        type(check, R.id.et_code, smsCode(phone));
        click(check, R.id.tv_next);
        SetPasswordActivity pwd = await(check, SetPasswordActivity.class);
        type(pwd, R.id.et_password, "xyz789");
        click(pwd, R.id.tv_next);
        assertSignedIn(pwd, phone);

        LoginActivity login = loginScreen();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, "abc123");
        // After the reset the old password is refused, and only the new one signs in.
        assertEquals(str(R.string.login_fail), toastOf(login, R.id.tv_login));
        type(login, R.id.et_password, "xyz789");
        click(login, R.id.tv_login);
        assertSignedIn(login, phone);
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void pickCountryCodeFromSortedList() {
        LoginActivity login = loginScreen();
        click(login, R.id.tv_country);
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        // The country list is opened with request code 2455 and answers with result code 2456 and
        // the chosen "countryCode".
        assertEquals(2455, request.requestCode);
        CountryListActivity countries = Robolectric.buildActivity(CountryListActivity.class, request.intent)
                .setup().get();
        ListView list = countries.findViewById(R.id.lv_country);
        // The list fills asynchronously from the server; this test expects 20 countries.
        idleUntil(() -> list.getAdapter().getCount() == 20);
        SideBar bar = countries.findViewById(R.id.sidrbar);
        TextView letter = countries.findViewById(R.id.tv_dialog);
        long t = SystemClock.uptimeMillis();
        // The touch lands at the middle of the seventh of 27 equal sidebar slots, which the test
        // expects to be G. That jumps the list to position 4, whose code is "49".
        float y = bar.getHeight() * 6.5f / 27;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        // Idling runs the posted work that shows the letter overlay and scrolls the list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("G", letter.getText().toString());
        assertEquals(View.VISIBLE, letter.getVisibility());
        assertEquals(4, list.getFirstVisiblePosition());
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
        assertEquals(View.INVISIBLE, letter.getVisibility());

        shadowOf(list).performItemClick(4);
        assertTrue(countries.isFinishing());
        assertEquals(2456, shadowOf(countries).getResultCode());
        assertEquals("49", shadowOf(countries).getResultIntent().getStringExtra("countryCode"));
        shadowOf(login).receiveResult(request.intent, shadowOf(countries).getResultCode(),
                shadowOf(countries).getResultIntent());
        assertEquals("+49", text(login, R.id.tv_country));
    }

    @Test
    public void refusedCountryListClosesItsLoadingDialog() {
        // A reply of "100" refuses the request; the loading dialog must still close and the list
        // stay empty. The route is restored in finally.
        AppServer.Api countries = server.route("/app/common/country", req -> AppServer.reply("100", null));
        try {
            CountryListActivity list = Robolectric.buildActivity(CountryListActivity.class).setup().get();
            Dialog loading = ShadowDialog.getLatestDialog();
            assertEquals(str(R.string.loading), ((TextView) loading.findViewById(R.id.tv_loading)).getText().toString());
            idleUntil(() -> !loading.isShowing());
            assertEquals(0, ((ListView) list.findViewById(R.id.lv_country)).getAdapter().getCount());
        } finally {
            server.route("/app/common/country", countries);
        }
    }

    @Test
    public void resendCodeAfterTheWait() {
        String phone = newPhone();
        CheckCodeAcitivity check = codeScreen(first(), R.id.tv_register, phone);
        // The resend link stays hidden at 59 seconds and appears at 60, along with the tip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(View.INVISIBLE, check.findViewById(R.id.tv_again).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, check.findViewById(R.id.tv_tip).getVisibility());
        assertEquals(View.VISIBLE, check.findViewById(R.id.tv_again).getVisibility());
        int sent = server.outbox.size();
        assertEquals(str(R.string.sendsms_succ), toastOf(check, R.id.tv_again));
        assertTrue(server.outbox.size() > sent);
        assertEquals(View.INVISIBLE, check.findViewById(R.id.tv_again).getVisibility());
        String code = smsCode(phone);
        // The wrong code changes only the last digit, by one modulo 10: "123459" becomes "123450".
        String wrong = code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10);
        type(check, R.id.et_code, wrong);
        assertEquals(str(R.string.smscode_error), toastOf(check, R.id.tv_next));
        type(check, R.id.et_code, code);
        click(check, R.id.tv_next);
        await(check, NickNameActivity.class);
    }

    @Test
    public void privacyAndStatementPagesOpenTheStoredMenuUrls() {
        FirstActivity first = first();
        click(first, R.id.tv_register);
        InputPhoneActivity input = next(first, InputPhoneActivity.class);
        assertEquals(View.VISIBLE, input.findViewById(R.id.line_privacy).getVisibility());
        // The page links are taken from the stored help menu, so the test waits until that table
        // has rows.
        idleUntil(() -> MyApplication.getInstance().getDaoSession().getHelpMenuTableDao().count() > 0);
        click(input, R.id.tv_privacy);
        assertEquals(server.baseUrl() + "/h5/privacy.html", loadedUrl(next(input, PrivacyActivity.class)));
        click(input, R.id.tv_statement);
        assertEquals(server.baseUrl() + "/h5/statement.html", loadedUrl(next(input, StatementActivity.class)));
    }

    private static String loadedUrl(Activity page) {
        WebView web = page.findViewById(R.id.web_view);
        assertNotNull(web);
        // The WebView's shadow records the last URL loaded, which is compared with the server's
        // pages.
        return shadowOf(web).getLastLoadedUrl();
    }
}

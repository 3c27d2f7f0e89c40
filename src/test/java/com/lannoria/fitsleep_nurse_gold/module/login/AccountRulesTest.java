/*
 * Robolectric tests for the rules the log-in screens check before and around their server calls,
 * run against the stub server that AppTestBase provides. Each test builds the screen it needs with
 * the intent extras it reads ("isRegister", "phoneNumber", "countryCode"), types into fields, and
 * reads the toast a button raises through helpers from AccountJobsTest. The tests cover several
 * cases: a phone is refused on the sign-up or reset path according to whether the server already
 * knows it, the phone field's length follows the chosen country code, blank fields are caught, and
 * a user who has a bound relative lands on HomeActivity after logging in. The last test swaps two
 * server routes for a gateway error page and restores them afterwards.
 */
package com.lannoria.fitsleep_nurse_gold.module.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.module.activity.HomeActivity;
import com.lannoria.fitsleep_nurse_gold.support.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import stubserver.AppServer;

import static com.lannoria.fitsleep_nurse_gold.module.login.AccountJobsTest.awaitStart;
import static com.lannoria.fitsleep_nurse_gold.module.login.AccountJobsTest.newPhone;
import static com.lannoria.fitsleep_nurse_gold.module.login.AccountJobsTest.serverUser;
import static com.lannoria.fitsleep_nurse_gold.module.login.AccountJobsTest.str;
import static com.lannoria.fitsleep_nurse_gold.module.login.AccountJobsTest.toastOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The branches the account jobs rest on: which phones each mode takes, empty fields, a bound user's log-in. */
public class AccountRulesTest extends AppTestBase {

    /**
     * Builds a fully set-up screen of the given class with the same extras the phone and code
     * steps read; register picks the sign-up path (true) or the reset path (false), and the
     * country code is fixed to 86.
     */
    private static <T extends Activity> T screen(Class<T> cls, boolean register, String phone) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("isRegister", register)
                .putExtra("phoneNumber", phone).putExtra("countryCode", "86");
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void phoneStepTakesNewPhonesForSignUpKnownOnesForResetAndNoEmptyFields() {
        // Only known is registered on the server, so unknown stays a phone the server has never
        // seen.
        String known = newPhone(), unknown = newPhone();
        serverUser(known, "abc123");
        InputPhoneActivity signUp = screen(InputPhoneActivity.class, true, null);
        assertEquals(str(R.string.phone_not_null), toastOf(signUp, R.id.tv_next));
        type(signUp, R.id.et_phone, known);
        // On the sign-up path, a number the server already holds is refused with phone_reged.
        assertEquals(str(R.string.phone_reged), toastOf(signUp, R.id.tv_next));
        InputPhoneActivity reset = screen(InputPhoneActivity.class, false, null);
        type(reset, R.id.et_phone, unknown);
        assertEquals(str(R.string.phone_notreged), toastOf(reset, R.id.tv_next));
        // Each row is country code, typed digits and expected field text; with code 852, nine
        // typed digits are cut to eight ("123456789" becomes "12345678"), while with code 44 all
        // ten digits stay.
        for (String[] step : new String[][]{{"852", "123456789", "12345678"}, {"44", "7700900123", "7700900123"}}) {
            click(reset, R.id.tv_country);
            // Answers the country picker that tv_country started, handing back the new code in the
            // same "countryCode" extra the screens read.
            shadowOf(reset).receiveResult(shadowOf(reset).getNextStartedActivityForResult().intent, 2456,
                    new Intent().putExtra("countryCode", step[0]));
            type(reset, R.id.et_phone, "1"); // the cap follows the code from the next edit on
            type(reset, R.id.et_phone, step[1]);
            assertEquals(step[2], text(reset, R.id.et_phone));
        }
        // No line the stub server recorded in its outbox names either test phone, so the refusals
        // above sent nothing for them.
        for (String line : server.outbox.toArray(new String[0])) {
            assertFalse(line, line.contains(known) || line.contains(unknown));
        }
        CheckCodeAcitivity check = screen(CheckCodeAcitivity.class, true, newPhone());
        // A code made only of spaces counts as empty and gets code_not_null.
        type(check, R.id.et_code, "  ");
        assertEquals(str(R.string.code_not_null), toastOf(check, R.id.tv_next));
    }

    @Test
    public void userWithBoundMonitorGoesHomeAfterLogIn() {
        String phone = newPhone();
        // Binds a relative with a device to the new user, so that user counts as having a monitor
        // when they log in.
        AppServer.Relative r = new AppServer.Relative();
        r.userCode = serverUser(phone, "abc123").userCode;
        r.careUserCode = server.newCode("C");
        r.careUserName = "Grandma";
        r.macId = "E0" + server.newCode("00000");
        // The relatives list is changed under the server's lock, as MeTestBase.addRelative also
        // does.
        synchronized (server) {
            server.relatives.add(r);
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, "abc123");
        click(login, R.id.tv_login);
        // awaitStart returns the next activity the log-in screen starts, and for this user it must
        // be HomeActivity.
        assertEquals(HomeActivity.class.getName(), awaitStart(login).getComponent().getClassName());
    }

    @Test
    public void codeStepTellsOfAnUnreadableReplyAndDropsItsRetryTimerWhenLeft() {
        String[] paths = {"/app/common/sendsms", "/app/common/checksms"};
        byte[] gatewayPage = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
        AppServer.Api gateway = req -> new AppServer.Raw(502, "text/html", gatewayPage);
        // route returns the handler it replaces, and the finally block puts both handlers back so
        // later tests see the normal send and check replies.
        AppServer.Api[] kept = {server.route(paths[0], gateway), server.route(paths[1], gateway)};
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckCodeAcitivity.class)
                    .putExtra("isRegister", true).putExtra("phoneNumber", newPhone()).putExtra("countryCode", "86");
            ActivityController<CheckCodeAcitivity> screen = Robolectric.buildActivity(CheckCodeAcitivity.class, intent).setup();
            CheckCodeAcitivity check = screen.get();
            // Advances the main looper by a minute before the resend button is pressed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            // A 502 HTML page cannot be read as a reply, so both the resend and the check report
            // net_bad instead of failing some other way.
            assertEquals(str(R.string.net_bad), toastOf(check, R.id.tv_again));
            type(check, R.id.et_code, "123456");
            assertEquals(str(R.string.net_bad), toastOf(check, R.id.tv_next));

            // The code screen's handler still holds a pending message with this what-value while
            // the screen is alive, and destroying the screen must remove it.
            assertTrue(check.mHandler.hasMessages(0x00000060));
            screen.pause().stop().destroy();
            assertFalse(check.mHandler.hasMessages(0x00000060));
        } finally {
            server.route(paths[0], kept[0]);
            server.route(paths[1], kept[1]);
        }
    }
}

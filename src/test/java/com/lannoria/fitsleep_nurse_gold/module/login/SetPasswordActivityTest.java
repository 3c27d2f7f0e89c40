/*
 * Checks SetPasswordActivity's password rules on the reset path by running a table of inputs
 * through one screen and matching each input to the toast it raises. An input that breaks a rule
 * is refused on the screen itself, while one that passes reaches the server and comes back as
 * update_pwd_fail.
 */
package com.lannoria.fitsleep_nurse_gold.module.login;

import android.content.Intent;
import android.widget.EditText;

import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.support.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** The password rules of SetPasswordActivity: 6-20 characters, neither only letters nor only digits. */
public class SetPasswordActivityTest extends AppTestBase {

    @Test
    public void passwordRules() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetPasswordActivity.class)
                .putExtra("isRegister", false).putExtra("countryCode", "86")
                .putExtra("phoneNumber", "139" + server.newCode("7000"));
        SetPasswordActivity screen = Robolectric.buildActivity(SetPasswordActivity.class, intent).setup().get();
        String empty = screen.getString(R.string.pwd_not_null), bad = screen.getString(R.string.pwd_not_ok);
        // a password that passes the rules is sent; the server refuses it (no verified code)
        String sent = screen.getString(R.string.update_pwd_fail);
        // Worked lengths: "abc12" has 5 characters and "abcdefghij0123456789x" has 21, so both are
        // bad, while "abcdefghij012345678X" has exactly 20 and is sent; "   " counts as empty, not
        // as a short password.
        String[][] cases = {{"", empty}, {"   ", empty}, {"abc12", bad}, {"abcdef", bad}, {"123456", bad},
                {"abcdefghij0123456789x", bad}, {"abc123", sent}, {" ab1234 ", sent}, {"abc 12", sent},
                {"abcdefghij012345678X", sent}, {"a1!@#$", sent}};
        for (String[] c : cases) {
            ((EditText) screen.findViewById(R.id.et_password)).setText(c[0]);
            // Records the toast count before the click, so the wait below ends only when this
            // click has raised a toast of its own, even if its text matches the previous case's.
            int shown = ShadowToast.shownToastCount();
            click(screen, R.id.tv_next);
            idleUntil(() -> ShadowToast.shownToastCount() > shown);
            assertEquals("'" + c[0] + "'", c[1], lastToast());
        }
    }
}

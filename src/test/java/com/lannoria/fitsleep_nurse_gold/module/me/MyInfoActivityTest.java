/*
 * Tests of the profile screen reached from Me's photo: editing and saving name, email, sex and
 * birthday, refusing incomplete input, and replacing the head picture from the gallery. Each test
 * follows a save through to the stub server's user record and the local database, then returns to
 * Me with the screen's intent as the result and checks what Me shows. Fields are edited by
 * clicking their row and then setting the text, and dialogs and popups are reached through
 * Robolectric shadows.
 */
package com.lannoria.fitsleep_nurse_gold.module.me;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fitsleep_nurse.greendao.UserTable;
import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.http.UserManager;
import com.lannoria.fitsleep_nurse_gold.view.time.WheelView;

import okio.Buffer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Calendar;

import stubserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyInfoActivityTest extends MeTestBase {

    private MyInfoActivity openInfo(MeActivity me) {
        click(me, R.id.iv_photo);
        return next(me, MyInfoActivity.class);
    }

    /**
     * Clicks the row first and only then sets the text of the field inside it.
     */
    private static void type(Activity a, int row, int field, String text) {
        click(a, row);
        ((TextView) a.findViewById(field)).setText(text);
    }

    /**
     * Saves through tv_right and waits until the latest toast reads the expected string, which is
     * returned.
     */
    private String toastAfterSave(MyInfoActivity info, int expected) {
        String text = info.getString(expected);
        click(info, R.id.tv_right);
        idleUntil(() -> text.equals(lastToast()));
        return text;
    }

    @Test
    public void profileEditIsSavedAndKept() {
        signInWith();
        MeActivity me = openMe(0);
        MyInfoActivity info = openInfo(me);
        type(info, R.id.rl_name, R.id.et_name, "Nina");
        type(info, R.id.rl_email, R.id.et_email, "nina@example.org");
        click(info, R.id.rl_sex);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_male).performClick();
        Calendar today = Calendar.getInstance();
        // The birthday is thirty years back in the current month, with a day no later than
        // today's, so it has already passed this year; the day is capped at 28 so it exists in
        // every month.
        int year = today.get(Calendar.YEAR) - 30, month = today.get(Calendar.MONTH), day = Math.min(today.get(Calendar.DAY_OF_MONTH), 28);
        click(info, R.id.rl_age);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View wheels = popup.getContentView();
        ((WheelView) wheels.findViewById(R.id.year)).setCurrentItem(year - 1900);
        ((WheelView) wheels.findViewById(R.id.month)).setCurrentItem(month);
        ((WheelView) wheels.findViewById(R.id.day)).setCurrentItem(day - 1);
        wheels.findViewById(R.id.data_sure).performClick();
        assertEquals("30", text(info, R.id.tv_age));
        click(info, R.id.tv_right);
        idleUntil(info::isFinishing);

        // The saved form is yyyy-MM-dd, so Calendar's 0-based month gets one added, and a birthday
        // on the 5th of March 1994 is written as "1994-03-05".
        String birthday = String.format("%04d-%02d-%02d", year, month + 1, day);
        AppServer.User saved = server.users.get(user.getUserCode());
        assertEquals("Nina nina@example.org M " + birthday, saved.userName + " " + saved.email + " " + saved.sex + " " + saved.birthday);
        // Drops the cached user so the row is read back from the database, which shows the save
        // reached local storage as well as the server.
        UserManager.getInstance(me).setInstanceNull();
        UserTable row = UserManager.getInstance(me).getUserDto();
        assertEquals("Nina nina@example.org M " + birthday, row.getUserName() + " " + row.getEmail() + " " + row.getSex() + " " + row.getBirthday());
        // Hands Me the result of the info screen's own intent with code 6, after which Me shows
        // the saved name.
        shadowOf(me).receiveResult(info.getIntent(), 6, null);
        assertEquals("Nina", text(me, R.id.tv_name));
        MyInfoActivity reopened = openInfo(me);
        assertEquals("30", text(reopened, R.id.tv_age));
        assertEquals(reopened.getString(R.string.male), text(reopened, R.id.tv_sex));
    }

    @Test
    public void emptyOrMalformedEmailAndMissingBirthdayAreRefused() {
        signInWith();
        MyInfoActivity info = openInfo(openMe(0));
        click(info, R.id.rl_sex);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_female).performClick();
        // The checks run in order: the email is empty first, then malformed, then valid but with
        // no birthday picked, and each stops the save with its own toast.
        toastAfterSave(info, R.string.email_not_null);
        type(info, R.id.rl_email, R.id.et_email, "nina.example.org");
        toastAfterSave(info, R.string.email_error);
        type(info, R.id.rl_email, R.id.et_email, "nina@example.org");
        toastAfterSave(info, R.string.select_birth);
        assertFalse(info.isFinishing());
        // Since no save went through, the server's user still has no email.
        assertNull(server.users.get(user.getUserCode()).email);
    }

    @Test
    public void newPhotoFromGalleryIsUploadedAndShownOnMe() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        signInWith();
        MeActivity me = openMe(0);
        MyInfoActivity info = openInfo(me);
        click(info, R.id.iv_photo);
        // Picks the text_xcxz option of the photo dialog, which starts an ACTION_PICK for a
        // result.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_xcxz).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(info.getCacheDir(), "picked.png");
        Files.write(picture.toPath(), png(0xFF2050C0));
        // Answers the pick with a file URI to a one-colour PNG in the cache, which is then
        // uploaded.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        String sent = info.getString(R.string.text_sendheadsuccess);
        idleUntil(() -> sent.equals(lastToast()));
        String url = server.users.get(user.getUserCode()).headImgUrl;
        assertTrue(url.startsWith(server.baseUrl() + "/files/"));
        // After the upload the head picture is stored as exactly one file under the external
        // cache's headImg folder, and the app no longer holds it open.
        File[] saved = new File(info.getExternalCacheDir(), "headImg").listFiles();
        assertEquals(1, saved.length);
        assertFalse(isOpen(saved[0]));
        File gone = new File(info.getCacheDir(), "gone.png");
        // Building an upload body for a file that does not exist fails with FileNotFoundException
        // when the body is written.
        assertThrows(FileNotFoundException.class, () -> info.createProgressRequestBody(null, gone).writeTo(new Buffer()));
        click(info, R.id.iv_break);
        shadowOf(me).receiveResult(info.getIntent(), 6, null);
        assertEquals(url, UserManager.getInstance(me).getUserDto().getHeadImgUrl());
        // near accepts a centre pixel close to the picked colour rather than an exact match.
        idleUntil(() -> near(centre(me.findViewById(R.id.iv_photo)), 0xFF2050C0));
    }
}

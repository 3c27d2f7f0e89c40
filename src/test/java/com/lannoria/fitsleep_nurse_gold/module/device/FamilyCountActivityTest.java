/*
 * Follows a found device into FamilyCountActivity, where the user names the relative the monitor
 * belongs to. A new name binds the device to a new relative, whose picked avatar is uploaded with
 * a token from the stub server and later shown on home. A name the user already has brings a
 * question first and then moves the device to that relative. Other cases check that the upload's
 * loading dialog closes when the token reply is a refusal or unreadable, and check the limits on
 * the name field. Results are read back from the server's relatives through DeviceTestBase.
 */
package com.lannoria.fitsleep_nurse_gold.module.device;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.fitsleep_nurse.greendao.UserTable;
import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.module.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import stubserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Binding the found device to a new relative or to one of the same name; the name check. */
public class FamilyCountActivityTest extends DeviceTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Opens the screen straight from an intent holding the device id, type ble and familyName 0.
     */
    private FamilyCountActivity familyCount(String id) {
        return open(FamilyCountActivity.class, new Intent(app, FamilyCountActivity.class)
                .putExtra("deviceId", id).putExtra("deviceType", "ble").putExtra("familyName", 0));
    }

    @Test
    public void bindsNewRelativeWithAvatarThatShowsOnHome() throws Exception {
        UserTable user = signIn("13700000611");
        String id = newDevice("BlePillow", "online");
        FindDeviceActivity found = open(FindDeviceActivity.class, new Intent(app, FindDeviceActivity.class)
                .putExtra("qrcode", id).putExtra("deviceType", "ble"));
        // More on the found-device screen starts FamilyCountActivity, which is opened below from
        // that intent.
        click(found, R.id.tv_more);
        FamilyCountActivity fc = open(FamilyCountActivity.class);
        type(fc, R.id.et_remark, "Aunt May");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        click(fc, R.id.iv_head_img);
        // With the camera permission granted above, the dialog's text_xcxz choice starts
        // PhotoActivity, whose gallery answer pickPicture feeds back.
        clickIn(ShadowDialog.getLatestDialog(), R.id.text_xcxz);
        pickPicture(fc, waitFor(PhotoActivity.class), picture("avatar", 120));
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog stays up while the avatar uploads and closes when the upload is done.
        idleUntil(() -> !loading.isShowing());
        click(fc, R.id.tv_right);

        // Saving ends on the home screen, with the server holding the new relative bound to the
        // device.
        waitFor(HomeActivity.class);
        AppServer.Relative r = relativeOf(user.getUserCode(), "Aunt May");
        assertEquals(id, r.macId);
        // The avatar URL ends in the name under which the stub server keeps the uploaded file.
        assertTrue(server.files.containsKey(r.userImgUrl.substring(r.userImgUrl.lastIndexOf('/') + 1)));
        HomeActivity home = open(HomeActivity.class, new Intent(app, HomeActivity.class));
        idleUntil(() -> shows(home.getWindow().getDecorView(), "Aunt May"));
    }

    @Test
    public void loadingEndsWhenTheUploadTokenIsRefusedOrUnreadable() throws Exception {
        signIn("13700000614");
        FamilyCountActivity fc = familyCount(newDevice("BlePillow", "online"));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // route() hands back the earlier handler, which is kept here and put back in finally.
        AppServer.Api token = server.route("/app/user/getQiniuToken", req -> AppServer.reply("1", null));
        try {
            // One reply refuses with code 1 and no data; the other succeeds but holds the text "no
            // token" instead of a token.
            for (AppServer.Api reply : new AppServer.Api[]{req -> AppServer.reply("1", null), req -> AppServer.ok("no token")}) {
                server.route("/app/user/getQiniuToken", reply);
                click(fc, R.id.iv_head_img);
                clickIn(ShadowDialog.getLatestDialog(), R.id.text_xcxz);
                pickPicture(fc, waitFor(PhotoActivity.class), picture("avatar", 120));
                Dialog loading = ShadowDialog.getLatestDialog();
                // Each time, the loading dialog must appear and then close rather than stay up.
                assertTrue(loading.isShowing());
                idleUntil(() -> !loading.isShowing());
            }
        } finally {
            server.route("/app/user/getQiniuToken", token);
        }
    }

    @Test
    public void nameTheUserHasMovesDeviceToThatRelative() {
        UserTable user = signIn("13700000612");
        // Mum already exists, with no monitor.
        AppServer.Relative mum = newRelative(user.getUserCode(), "Mum", null, null);
        String id = newDevice("BlePillow", "online");
        FamilyCountActivity fc = familyCount(id);
        type(fc, R.id.et_remark, "Mum");
        click(fc, R.id.tv_right);

        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The existing name brings a confirm dialog instead of creating a new relative.
        assertEquals(text(R.string.user_exits), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(HomeActivity.class);
        assertEquals(id, mum.macId);
        // The device is bound to the existing record, which stays the first match for that name.
        assertEquals(mum, relativeOf(user.getUserCode(), "Mum"));
    }

    @Test
    public void nameChecks() {
        signIn("13700000613");
        FamilyCountActivity fc = familyCount(newDevice("BlePillow", "online"));
        TextView name = fc.findViewById(R.id.et_remark);
        // An empty name gives a toast and starts nothing.
        click(fc, R.id.tv_right);
        toast(text(R.string.nickname_not_null));
        assertNull(shadowOf(app).getNextStartedActivity());

        name.setText("abcdefghijklmnopqrstuvwxyz01234");
        // A 31-character name is cut to 30, with the wrong-name toast.
        assertEquals("abcdefghijklmnopqrstuvwxyz0123", name.getText().toString());
        assertEquals(text(R.string.Mine_nickName_wrong), ShadowToast.getTextOfLatestToast());
        Locale locale = Locale.getDefault();
        try {
            // Under the TAIWAN locale the limit is 10 characters, so the 11th CJK character is
            // dropped.
            Locale.setDefault(Locale.TAIWAN);
            name.setText("一二三四五六七八九十壹");
            assertEquals("一二三四五六七八九十", name.getText().toString());
        } finally {
            // Restored even when an assertion fails.
            Locale.setDefault(locale);
        }
    }
}

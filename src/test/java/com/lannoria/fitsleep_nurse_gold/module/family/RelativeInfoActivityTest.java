/*
 * Tests a relative's detail screen, reached from the strip on the Me screen, against the stub
 * server. They cover a rename with a duplicate-name check, a camera photo saved and uploaded, the
 * bound device shown as a QR code, unbinding and rebinding through device management, and a remark
 * length cap that depends on the locale. Each test signs in, adds relatives on the server, and
 * asserts on both the views and the server's records.
 */
package com.lannoria.fitsleep_nurse_gold.module.family;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.module.device.AddDeviceActivity;
import com.lannoria.fitsleep_nurse_gold.module.me.MeActivity;
import com.lannoria.fitsleep_nurse_gold.module.me.MeTestBase;

import okio.Buffer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Locale;

import stubserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RelativeInfoActivityTest extends MeTestBase {

    /** The relative's details, opened from Me's strip. */
    private RelativeInfoActivity openInfo(int relatives, int index) {
        MeActivity me = openMe(relatives);
        // Strip positions are one ahead of the relative's index, so relative 0 is clicked at
        // position 1.
        strip(me).performItemClick(null, index + 1, index + 1);
        return next(me, RelativeInfoActivity.class);
    }

    @Test
    public void renameRefusesATakenNameAndSavesAFreeOne() {
        signInWith();
        AppServer.Relative ann = addRelative("Ann", null);
        addRelative("Bob", null);
        RelativeInfoActivity info = openInfo(2, 0);
        assertEquals("Ann", text(info, R.id.et_remark));
        click(info, R.id.rl_remark);
        // Tapping the remark row makes it editable and shows the save action in tv_right.
        assertEquals(View.VISIBLE, info.findViewById(R.id.tv_right).getVisibility());
        ((EditText) info.findViewById(R.id.et_remark)).setText("Bob");
        click(info, R.id.tv_right);
        String taken = info.getString(R.string.nickname_exist);
        // A name another relative already has only raises a toast; the server keeps the old name.
        idleUntil(() -> taken.equals(lastToast()));
        assertEquals("Ann", ann.careUserName);
        ((EditText) info.findViewById(R.id.et_remark)).setText("Anna");
        click(info, R.id.tv_right);
        idleUntil(info::isFinishing);
        // A successful rename finishes the screen with result code 8 and updates the server
        // record.
        assertEquals(8, shadowOf(info).getResultCode());
        assertEquals("Anna", ann.careUserName);
    }

    @Test
    public void photoFromTheCameraIsUploadedForTheRelative() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        signInWith();
        AppServer.Relative ann = addRelative("Ann", null);
        RelativeInfoActivity info = openInfo(1, 0);
        click(info, R.id.iv_photo);
        // In the photo dialog, the text_xjpz entry starts the camera intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_xjpz).performClick();
        Intent capture = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A solid-colour PNG is written to the camera's EXTRA_OUTPUT path, and RESULT_OK is then
        // delivered as if the camera had taken it.
        Files.write(new File(out.getPath()).toPath(), png(0xFF20A040));
        shadowOf(info).receiveResult(capture, Activity.RESULT_OK, null);
        String sent = info.getString(R.string.text_sendheadsuccess);
        idleUntil(() -> sent.equals(lastToast()));
        assertTrue(near(centre(info.findViewById(R.id.iv_photo)), 0xFF20A040));
        // The server keeps files by name, which is the part of userImgUrl after the last slash.
        byte[] stored = server.files.get(ann.userImgUrl.substring(ann.userImgUrl.lastIndexOf('/') + 1));
        Bitmap uploaded = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        assertTrue(near(uploaded.getPixel(uploaded.getWidth() / 2, uploaded.getHeight() / 2), 0xFF20A040));
        // Exactly one copy goes under the external cache's headImg folder, and it must not be left
        // open.
        File[] saved = new File(info.getExternalCacheDir(), "headImg").listFiles();
        assertEquals(1, saved.length);
        assertFalse(isOpen(saved[0]));
        File gone = new File(info.getCacheDir(), "gone.png");
        // A request body built for a file that does not exist fails with FileNotFoundException
        // once it is written.
        assertThrows(FileNotFoundException.class, () -> info.createProgressRequestBody(null, gone).writeTo(new Buffer()));
    }

    @Test
    public void qrCodeShowsTheDeviceId() throws Exception {
        signInWith();
        String mac = newDevice();
        addRelative("Ann", mac);
        RelativeInfoActivity info = openInfo(1, 0);
        assertEquals(mac, text(info, R.id.tv_deviceId));
        click(info, R.id.tv_qr);
        ImageView qr = ShadowDialog.getLatestDialog().findViewById(R.id.iv_img);
        // The QR image is drawn asynchronously, so the test waits until the dialog holds a bitmap.
        idleUntil(() -> qr.getDrawable() instanceof BitmapDrawable);
        Bitmap b = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // ZXing reads the drawn pixels back, and the decoded text must be the device id.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)));
        assertEquals(mac, new QRCodeReader().decode(image).getText());
    }

    @Test
    public void deviceIsUnboundOrChangedFromDeviceManagement() {
        signInWith();
        AppServer.Relative ann = addRelative("Ann", newDevice());
        RelativeInfoActivity info = openInfo(1, 0);
        click(info, R.id.rl_device_manage);
        DeviceManageActivity manage = next(info, DeviceManageActivity.class);
        // With a device bound, only unbinding is offered.
        assertEquals(View.GONE, manage.findViewById(R.id.rl_device_bind).getVisibility());
        click(manage, R.id.rl_device_unbind);
        // Unbinding goes through a confirmation; the positive button clears macId on the server.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(manage::isFinishing);
        assertNull(ann.macId);
        // Once unbound, the info screen hides the device id, QR and Wi-Fi rows.
        idleUntil(() -> info.findViewById(R.id.rl_deviceId).getVisibility() == View.GONE);
        for (int id : new int[]{R.id.tv_qr, R.id.view_qr, R.id.rl_wifi_manage}) {
            assertEquals(View.GONE, info.findViewById(id).getVisibility());
        }
        click(info, R.id.rl_device_manage);
        DeviceManageActivity bind = next(info, DeviceManageActivity.class);
        assertEquals(View.GONE, bind.findViewById(R.id.rl_device_unbind).getVisibility());
        click(bind, R.id.rl_device_bind);
        Intent add = shadowOf(bind).getNextStartedActivity();
        assertEquals(AddDeviceActivity.class.getName(), add.getComponent().getClassName());
        // Binding hands over to the add-device screen in rebinding mode for this relative and
        // closes device management.
        assertTrue(add.getBooleanExtra("changeBind", false));
        assertEquals(ann.careUserCode, add.getStringExtra("careCode"));
        assertTrue(bind.isFinishing());
    }

    @Test
    public void remarkIsCutToTheLanguagesLength() {
        signInWith("Ann");
        RelativeInfoActivity info = openInfo(1, 0);
        EditText remark = info.findViewById(R.id.et_remark);
        // Locale.setDefault is global, so the old default is restored in finally to keep other
        // tests unaffected.
        Locale locale = Locale.getDefault();
        try {
            for (Locale chinese : new Locale[]{Locale.CHINA, Locale.TAIWAN, new Locale("zh", "HK")}) {
                Locale.setDefault(chinese);
                // Toasts are reset for each Chinese locale so lastToast shows this locale's cut.
                ShadowToast.reset();
                // Twelve letters are cut to ten with a toast under each Chinese locale. Under US
                // English twelve letters stay, and thirty-one characters are cut to thirty.
                remark.setText("abcdefghijkl");
                assertEquals("abcdefghij", remark.getText().toString());
                assertEquals(info.getString(R.string.Mine_nickName_wrong), lastToast());
            }
            Locale.setDefault(Locale.US);
            remark.setText("abcdefghijkl");
            assertEquals("abcdefghijkl", remark.getText().toString());
            remark.setText("abcdefghijklmnopqrstuvwxyz12345");
            assertEquals("abcdefghijklmnopqrstuvwxyz1234", remark.getText().toString());
        } finally {
            Locale.setDefault(locale);
        }
    }
}

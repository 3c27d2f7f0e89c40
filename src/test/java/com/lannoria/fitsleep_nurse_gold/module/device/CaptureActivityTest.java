/*
 * Exercises the QR scanner screen through both of its inputs: a camera given a picture file
 * through a system property, and a gallery picture handed back through PhotoActivity. A decoded
 * device id leads to FindDeviceActivity, with the device type taken from the monitor the stub
 * server holds. scanningImage is also called directly with pictures of several sizes and with
 * inputs that hold no code. The last case checks the camera-failure toast and checks that the beep
 * player is released when the screen is destroyed.
 */
package com.lannoria.fitsleep_nurse_gold.module.device;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.SurfaceView;

import com.lannoria.fitsleep_nurse_gold.R;
import com.zxing.android.camera.CameraManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A device's QR code from the camera and from a gallery picture. */
public class CaptureActivityTest extends DeviceTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void scanOfDeviceQrCodeLeadsToFoundDevice() throws Exception {
        signIn("13700000601");
        String id = newDevice("BlePillow", "online");
        // The property named by CameraManager.CAMERA_PICTURE points at a QR picture of the id, and
        // DeviceTestBase clears it after each test.
        System.setProperty(CameraManager.CAMERA_PICTURE, picture(id, 300).getPath());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        AddDeviceActivity add = open(AddDeviceActivity.class, new Intent(app, AddDeviceActivity.class).putExtra("isSkip", false));
        // Next on the add-device screen starts the capture screen, which is opened below from its
        // intent.
        click(add, R.id.tv_next);
        CaptureActivity capture = open(CaptureActivity.class);
        // surfaceCreated is called by hand with the surface view's holder.
        capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.surfaceview)).getHolder());

        Intent found = waitFor(FindDeviceActivity.class);
        assertEquals(id, found.getStringExtra("qrcode"));
        // A BlePillow monitor is reported with deviceType "ble"; the WifiPillow one below gives
        // "wifi".
        assertEquals("ble", found.getStringExtra("deviceType"));
        FindDeviceActivity screen = open(FindDeviceActivity.class, found);
        assertTrue(shows(screen.getWindow().getDecorView(), text(R.string.device_id) + id));
    }

    @Test
    public void galleryPictureIsDecodedOrSaysNoCode() throws Exception {
        signIn("13700000602");
        String id = newDevice("WifiPillow", "off");
        CaptureActivity capture = open(CaptureActivity.class, new Intent(app, CaptureActivity.class).putExtra("fromAddDevice", true));

        click(capture, R.id.bt_cap);
        pickPicture(capture, waitFor(PhotoActivity.class), picture(id, 400));
        Intent found = waitFor(FindDeviceActivity.class);
        assertEquals(id, found.getStringExtra("qrcode"));
        assertEquals("wifi", found.getStringExtra("deviceType"));

        click(capture, R.id.bt_cap);
        // A blank white picture has no code, so the no-code toast is expected.
        pickPicture(capture, waitFor(PhotoActivity.class), picture(null, 200));
        toast(text(R.string.qr_scan_no));
    }

    @Test
    public void qrCodeOfPictureIsDecodedAtAnySize() throws Exception {
        CaptureActivity capture = open(CaptureActivity.class, new Intent(app, CaptureActivity.class));
        // 1600 px tall: read at a sample size of 8
        assertEquals("A1B2C3D4E5F6", capture.scanningImage(picture("A1B2C3D4E5F6", 1600).getPath()).getText());
        // A 150 px picture of a lowercase id decodes as well.
        assertEquals("0a1b2c3d4e5f", capture.scanningImage(picture("0a1b2c3d4e5f", 150).getPath()).getText());
        // A blank picture, a null path and a text file all give null rather than a result.
        assertNull(capture.scanningImage(picture(null, 300).getPath()));
        assertNull(capture.scanningImage(null));
        File note = File.createTempFile("note", ".txt", app.getCacheDir());
        Files.write(note.toPath(), "not a picture".getBytes());
        assertNull(capture.scanningImage(note.getPath()));
    }

    @Test
    public void cameraThatCannotOpenIsToldAndBeepIsReleasedOnLeaving() {
        ActivityController<CaptureActivity> screen = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(app, CaptureActivity.class)).setup();
        CaptureActivity capture = screen.get();
        // Here neither the camera permission nor the picture property is set, and the failure
        // toast is expected.
        capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.surfaceview)).getHolder());
        toast(text(R.string.camera_open_fail));

        // The private mediaPlayer field holds the beep; it is prepared during setup, which needs
        // the media info that DeviceTestBase provides.
        MediaPlayer beep = ReflectionHelpers.getField(capture, "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(beep).getState());
        screen.pause().stop().destroy();
        // Destroying the screen must release the player, leaving it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(beep).getState());
    }
}

/*
 * Drives the screen for typing a device id by hand against the stub server, through the device
 * flow's activities. Each test signs in a user and creates devices on the server first. The tests
 * then check three things: a valid id leads on to finding the device, bad ids are refused with
 * toasts, and a change of binding moves the new id onto a relative's record.
 */
package com.lannoria.fitsleep_nurse_gold.module.device;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.fitsleep_nurse.greendao.UserTable;
import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.module.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The device id typed by hand, the change of binding and the id checks. */
public class InputDeviceIdActivityTest extends DeviceTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every test enters an id through this pair of steps: text goes into the id field, then the
     * bind button is pressed, so changes to those view ids touch all three tests.
     */
    private void bind(InputDeviceIdActivity input, String id) {
        type(input, R.id.edt_inputdevice_id, id);
        click(input, R.id.btn_inputdevice_bind);
    }

    @Test
    public void typedIdLeadsToFoundDevice() {
        signIn("13700000603");
        String id = newDevice("BlePillow", "online");
        // The capture screen is opened as part of adding a device (fromAddDevice true), and its
        // manual-entry button is the route to the typing screen.
        CaptureActivity capture = open(CaptureActivity.class, new Intent(app, CaptureActivity.class).putExtra("fromAddDevice", true));
        click(capture, R.id.bt_inputdevice);
        bind(open(InputDeviceIdActivity.class), id);

        // The started intent carries the typed id as "qrcode", and "ble" as the type for a device
        // made as BlePillow.
        Intent found = waitFor(FindDeviceActivity.class);
        assertEquals(id, found.getStringExtra("qrcode"));
        assertEquals("ble", found.getStringExtra("deviceType"));
    }

    @Test
    public void idChecks() {
        signIn("13700000604");
        String bound = newDevice("BlePillow", "online");
        newRelative(server.newCode("U"), "Uncle", bound, null);
        InputDeviceIdActivity input = open(InputDeviceIdActivity.class, new Intent(app, InputDeviceIdActivity.class));

        // The checks run from weakest to strongest. Spaces alone count as empty. A ten-character
        // id fails the format check. Twelve F's pass the format but match no device type. The
        // bound id in lower case is still found to be already bound.
        bind(input, "  ");
        toast(text(R.string.text_inputdeviceid));
        bind(input, "A1B2C3D4E5");
        toast("设备号格式不符合规范");
        bind(input, "FFFFFFFFFFFF");
        toast(text(R.string.text_notdevicetype));
        bind(input, bound.toLowerCase());
        toast(text(R.string.device_binded));
        // None of the refused ids may start another screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void changeBindGivesRelativeTheNewDevice() {
        UserTable user = signIn("13700000606");
        AppServer.Relative grandpa = newRelative(user.getUserCode(), "Grandpa", null, null);
        String id = newDevice("BlePillow", "online");
        AddDeviceActivity add = open(AddDeviceActivity.class, new Intent(app, AddDeviceActivity.class)
                .putExtra("isSkip", false).putExtra("changeBind", true).putExtra("careCode", grandpa.careUserCode));
        click(add, R.id.tv_next);
        // Tapping next asks for the camera first. The grant is recorded on the application, and
        // the result callback is then called by hand with PERMISSION_GRANTED for each permission
        // asked.
        ShadowActivity.PermissionsRequest asked = shadowOf(add).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        add.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);

        CaptureActivity capture = open(CaptureActivity.class);
        click(capture, R.id.bt_inputdevice);
        bind(open(InputDeviceIdActivity.class), id);
        waitFor(HomeActivity.class);
        // The server's relative record is changed in place, so after the home screen opens its
        // macId holds the newly bound id.
        assertEquals(id, grandpa.macId);
    }
}

/*
 * Robolectric tests of the service request's machine page, which takes a QR code, finds the
 * machine over Bluetooth LE and reads it with VI, GI and GV commands. FakeMachine, installed
 * through the FakeMachine.Gatt shadow, advertises and answers those commands. The tests feed the
 * scan result with scanned and wait on the page's views and its static dialog. They then check the
 * page's text and what the server records. The last test calls BlueToothHelper.parsers directly
 * with frames from FakeMachine.frame.
 */
package com.evvolin.kiosoft2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evvolin.kiosoft2.ble.BlueToothHelper;
import com.evvolin.kiosoft2.ble.base.CallBackInterface;
import com.evvolin.kiosoft2.ble.entity.GIEntity;
import com.evvolin.kiosoft2.ble.entity.GVEntity;
import com.evvolin.kiosoft2.ble.entity.VIEntity;
import com.evvolin.kiosoft2.services.BluetoothLeService;
import com.evvolin.kiosoft2.utils.ByteUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Map;

/** Job 26: the service request's machine page reads the machine over Bluetooth LE (VI, GI, GV). */
@Config(shadows = FakeMachine.Gatt.class)
public class BleMachineTest extends AppTestBase {

    /** Signs in at RIVER, opens the service request from home and picks "a machine": page 2. */
    static ActivityController<MyServiceRequestActivity> machinePage() {
        Activity home = signIn("RIVER", "1001");
        ActivityController<MyServiceRequestActivity> screen =
                Robolectric.buildActivity(MyServiceRequestActivity.class, fromDrawer(home, R.id.nav_service_request)).setup();
        MyServiceRequestActivity sr = screen.get();
        // The page's fragments attach after setup, so its buttons appear only after waiting.
        waitFor(() -> sr.findViewById(R.id.btn_machine) != null);
        sr.findViewById(R.id.btn_machine).performClick();
        waitFor(() -> sr.findViewById(R.id.btn_scan) != null);
        return screen;
    }

    /** The phone's Bluetooth is on and the app may use it; the service binds as on a device. */
    static BluetoothAdapter bluetooth() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Camera for the scan, plus both Bluetooth permissions the page asks for.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        // Binding an intent for BluetoothLeService hands back this service's binder, so the page's
        // bindService connects as on a device.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BluetoothLeService.class),
                new ComponentName(app, BluetoothLeService.class), service.onBind(null));
        return app.getSystemService(BluetoothManager.class).getAdapter();
    }

    @Test
    public void machinePageReadsTheMachineAndReportsIt() {
        ActivityController<MyServiceRequestActivity> screen = machinePage();
        MyServiceRequestActivity sr = screen.get();
        BluetoothAdapter adapter = bluetooth();
        FakeMachine machine = new FakeMachine(adapter, "00:11:22:33:44:55", "KS-100111", "1001", "100111", 1);
        sr.findViewById(R.id.btn_scan).performClick();
        // The QR JSON's "bt" value matches the name given to the machine.
        scanned(sr, "{\"bt\":\"KS-100111\",\"vp\":\"150\"}");
        // The machine advertises only once the page has a scan callback registered, or the
        // advertisement would reach no listener.
        waitFor(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        machine.advertise(adapter);
        TextView info = sr.findViewById(R.id.tv_machine);
        waitFor(() -> info.getText().length() > 0);
        assertEquals("Washer, label 100111, location 1001", info.getText().toString());
        // The page sends the three commands in this order.
        assertEquals(Arrays.asList("VI", "GI", "GV"), machine.received);

        ((EditText) sr.findViewById(R.id.et_message)).setText("Door will not lock");
        sr.findViewById(R.id.btn_next).performClick();
        // Page 3 is ready only once its submit button exists and its fragment has the locationid
        // argument.
        waitFor(() -> sr.findViewById(R.id.btn_submit) != null && sr.serviceFragment3.requireArguments().containsKey("locationid"));
        // Recreating checks that the machine read survives a configuration change.
        MyServiceRequestActivity turned = screen.recreate().get(); // the phone turns on page 3: it keeps the machine read
        assertTrue(((TextView) turned.findViewById(R.id.tv_summary)).getText().toString().contains("Washer, label 100111, location 1001"));
        // The new request will be at this index of the server's list.
        int before = SERVER.serviceRequests.size();
        turned.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> turned.findViewById(R.id.btn_close) != null);
        Map<String, String> request = SERVER.serviceRequests.get(before);
        assertEquals("100111", request.get("label_id"));
        assertEquals("1001", request.get("location_id")); // the id that the machine's location code looks up
        assertEquals("Washer", request.get("appliance_type"));
        assertEquals("Door will not lock", request.get("description"));
    }

    @Test
    public void noMachineOrUnreachableMachineLeadsToOtherProblemPage() {
        MyServiceRequestActivity sr = machinePage().get();
        ((EditText) sr.findViewById(R.id.et_message)).setText("Door will not lock");
        sr.findViewById(R.id.btn_next).performClick();
        // With no machine read, Next shows the no-machine dialog instead of moving on.
        assertEquals(sr.getString(R.string.sr_no_machine), dialogMessage());

        MyServiceRequestActivity.dialog.dismiss();
        BluetoothAdapter adapter = bluetooth();
        FakeMachine machine = new FakeMachine(adapter, "00:11:22:33:44:66", "KS-100112", "1001", "100112", 0);
        machine.failStatus = 133;
        sr.findViewById(R.id.btn_scan).performClick();
        // This time the QR content is the machine's address alone.
        scanned(sr, "00:11:22:33:44:66");
        waitFor(() -> MyServiceRequestActivity.dialog.isShowing());
        assertEquals(sr.getString(R.string.connection_failed), dialogMessage());
        // Four GATT clients were opened to this address, so the page made four connection attempts
        // before reporting the failure.
        assertEquals(4, shadowOf(adapter.getRemoteDevice("00:11:22:33:44:66")).getBluetoothGatts().size());
        MyServiceRequestActivity.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming moves to the other-problem page: the scan button is gone and submit is shown.
        waitFor(() -> sr.findViewById(R.id.btn_scan) == null && sr.findViewById(R.id.btn_submit) != null);
    }

    @Test
    public void machineOutOfReachAfterConnectingLeadsToConnectionFailed() {
        MyServiceRequestActivity sr = machinePage().get();
        BluetoothAdapter adapter = bluetooth();
        FakeMachine machine = new FakeMachine(adapter, "00:11:22:33:44:77", "KS-100113", "1001", "100113", 1);
        machine.outOfReach = true;
        sr.findViewById(R.id.btn_scan).performClick();
        scanned(sr, "00:11:22:33:44:77");
        // The page's send gives up on the refused writes, so the lost link reaches it.
        waitFor(() -> MyServiceRequestActivity.dialog != null && MyServiceRequestActivity.dialog.isShowing()
                && dialogMessage().equals(sr.getString(R.string.connection_failed)));
    }

    static String dialogMessage() {
        // Reads the standard message view of the page's static dialog.
        return ((TextView) MyServiceRequestActivity.dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The reply parsers the helper loads, each handed a whole frame as the helper hands it. */
    @Test
    public void parsersReadViFlagsAndRandomAndDropShortRepliesRoomZeroAndUnknownStatus() {
        // Each callback stores the entity it gets, so got[0] holds the latest parse.
        Object[] got = new Object[1];
        CallBackInterface cb = new CallBackInterface() {
            public void onGIResReceive(GIEntity e) { got[0] = e; }
            public void onVIResReceive(VIEntity e) { got[0] = e; }
            public void onGVResReceive(GVEntity e) { got[0] = e; }
        };
        // A short VI frame gives no machine type and no session key support.
        BlueToothHelper.parsers.get("VI").parseData(FakeMachine.frame("VI", new byte[]{0x00, 'R'}), cb);
        VIEntity vi = (VIEntity) got[0];
        assertNull(vi.getMachineType());
        assertFalse(vi.getTerminalInfo().isSupportBTSessionKey());
        // A vending reader with session keys: flag bit 1 of frame byte 10, byte 12 set, then its random value up to the LRC.
        BlueToothHelper.parsers.get("VI").parseData(FakeMachine.frame("VI", new byte[]{0x00, 'R', 'D', 'R', 1, 0x02, 0x00, 0x01, 0x5A, 0x3C}), cb);
        vi = (VIEntity) got[0];
        assertTrue(vi.isSupportVendingMachine());
        assertFalse(vi.isSupportPulseMachine());
        assertEquals("5A3C", ByteUtils.byteArrayToHexString(vi.getViRandom()));
        BlueToothHelper.parsers.get("GI").parseData(FakeMachine.frame("GI", new byte[0]), cb);
        // An empty GI frame leaves the type null, yet the name lookup for "KS-1" still answers
        // Washer.
        assertNull(((GIEntity) got[0]).getMachineType());
        assertEquals("Washer", ((GIEntity) got[0]).getMachineTypeName("KS-1"));

        // Room "0" is no room, status 05 and work mode 07 are unknown; a value running past the end is dropped.
        byte[] tlv = {0x02, 1, '0', 0x04, 3, '1', '2', '3', 0x16, 1, 0x05, 0x18, 1, 0x07, 0x0B, 9, 'K', 'S'};
        BlueToothHelper.parsers.get("GV").parseData(FakeMachine.frame("GV", tlv), cb);
        // Only the label survives; the other fields read null, as the comment above describes.
        GVEntity gv = (GVEntity) got[0];
        assertEquals("123", gv.getLabelId());
        assertNull(gv.getRoomNumber());
        assertNull(gv.getDeviceStatus());
        assertNull(gv.getWorkMode());
        assertNull(gv.getBtName());
        // A frame whose values are all known gives room, status and work mode as the asserted
        // words.
        BlueToothHelper.parsers.get("GV").parseData(FakeMachine.frame("GV", new byte[]{0x02, 1, '7', 0x16, 1, 0x02, 0x18, 1, 0x03}), cb);
        gv = (GVEntity) got[0];
        assertEquals("7 Connected Master", gv.getRoomNumber() + " " + gv.getDeviceStatus() + " " + gv.getWorkMode());
    }
}

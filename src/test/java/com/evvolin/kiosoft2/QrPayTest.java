/*
 * Pays for machines through the QR screen by handing it a scanner result, then checks the
 * room-status screen for the machine's time left. openScanner, scan and pickRoom are shared with
 * other tests. scan works only after the screen has launched the scanner, which happens when the
 * screen opens and again on btn_scan. Labels are JSON with "bt" naming the machine and "vp" the
 * price in cents, so "150" shows as $1.50 and takes a 1000 balance to 850. The tests cover
 * refusals (bad label, low balance, busy machine), an unpaid then paid card charge, and lookups by
 * padded and unknown labels.
 */
package com.evvolin.kiosoft2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvolin.kiosoft2.RoomStatus.NewRoomStatusActivityV8;
import com.evvolin.kiosoft2.activity.MainActivityV8;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.utils.CommmonPopWindow;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Jobs 25 and 24: pay for a machine by its QR code, then pick the room and see the machine's time left. */
public class QrPayTest extends AppTestBase {

    /** Hands the scanner's result to the screen as zxing does once the camera reads the label. */
    static void scan(QrCodeActivity qr, String contents) {
        // Reads the request the screen launched; with no pending scan this is null and the next
        // line fails.
        ShadowActivity.IntentForResult scanIntent = shadowOf(qr).getNextStartedActivityForResult();
        assertEquals(IntentIntegrator.REQUEST_CODE, scanIntent.requestCode);
        // "SCAN_RESULT" is the extra in which zxing returns the decoded text.
        shadowOf(qr).receiveResult(scanIntent.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", contents));
    }

    static QrCodeActivity openScanner(Activity home) {
        // The permission is granted first so the scan button launches the scanner instead of
        // asking for camera access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ((MainActivityV8) home).binding.rlScanQrCode.performClick();
        return open(nextStarted(home));
    }

    /** Picks the room at this position from the room list that the room name opens. */
    static void pickRoom(NewRoomStatusActivityV8 rooms, int position) {
        rooms.tvRoom.performClick();
        pickFromList(position);
    }

    /** Taps the row at this position of the list that shows in the app's pop-up. */
    static void pickFromList(int position) {
        RecyclerView list = CommmonPopWindow.popupWindow.getContentView().findViewById(R.id.recycleView_user);
        // The pop-up's list is never laid out here, and a RecyclerView creates no rows until
        // layout, so without these two calls getChildAt would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(position).performClick();
    }

    @Test
    public void scanAndPayStartsMachineShownInRoomStatus() {
        Activity home = signIn("OAK", "2002");
        SERVER.setBalance(AppConfig.USER_ID, 1000);
        QrCodeActivity qr = openScanner(home);
        scan(qr, "{\"bt\":\"KS-200221\",\"vp\":\"150\"}");
        assertTrue(screenText(qr).contains("Machine KS-200221, price $1.50"));
        qr.btnPay.performClick();
        dialogWith(qr.getString(R.string.qr_paid));
        // 1000 − 150 = 850: the price was taken from the wallet exactly once.
        assertEquals(850, SERVER.balanceOf(AppConfig.USER_ID));

        NewRoomStatusActivityV8 rooms = open(fromDrawer(home, R.id.nav_room_status));
        waitFor(() -> screenText(rooms).contains(rooms.getString(R.string.rs_select_room)));
        // The room at position 1 holds KS-200221 and is later shown as "North Wing".
        pickRoom(rooms, 1);
        waitFor(() -> screenText(rooms).contains("200221: In use, 30 min left"));
        assertTrue(screenText(rooms).contains("200222: Available, 0 min left"));
        ((ListView) rooms.findViewById(R.id.lv_machines)).performItemClick(null, 0, 0);
        waitFor(() -> screenText(rooms).contains("200221: In use, 30 min left"));

        // A second visit names the room chosen on the first.
        NewRoomStatusActivityV8 again = open(fromDrawer(home, R.id.nav_room_status));
        waitFor(() -> screenText(again).contains("200222: Available"));
        // The chosen room is remembered, so the second visit opens on North Wing without a pick.
        assertEquals("North Wing", again.tvRoom.getText().toString());
    }

    @Test
    public void badCodeLowBalanceAndBusyMachineAreRefused() {
        Activity home = signIn("OAK", "2002");
        QrCodeActivity qr = openScanner(home);
        // Text that is not label JSON gets the QR error tip, and no payment is offered.
        scan(qr, "not a machine label");
        Dialog bad = nextDialog(null);
        assertTrue(dialogText(bad).contains(qr.getString(R.string.tip_qr_code_error)));
        bad.dismiss();

        qr.findViewById(R.id.btn_scan).performClick();
        // Sign-in alone leaves the balance below the 125 price, so the first payment is refused.
        scan(qr, "{\"bt\":\"KS-200212\",\"vp\":\"125\"}");
        qr.btnPay.performClick();
        Dialog low = nextDialog(bad);
        assertTrue(dialogText(low).contains("Insufficient balance."));
        low.dismiss();

        SERVER.setBalance(AppConfig.USER_ID, 1000);
        qr.btnPay.performClick();
        Dialog paid = nextDialog(low);
        assertTrue(dialogText(paid).contains(qr.getString(R.string.qr_paid)));
        paid.dismiss();
        qr.findViewById(R.id.btn_scan).performClick();
        scan(qr, "{\"bt\":\"KS-200212\",\"vp\":\"125\"}");
        qr.btnPay.performClick();
        // The machine just started is now busy, and the balance of 1000 − 125 = 875 shows that the
        // refused second payment charged nothing.
        assertTrue(dialogText(nextDialog(paid)).contains("The machine is in use."));
        assertEquals(875, SERVER.balanceOf(AppConfig.USER_ID));
    }

    @Test
    public void cardChargeUnpaidThenPaidPaddedLabelUnknownLabelAndEmptyRoom() throws ReflectiveOperationException {
        signIn("RIVER", "1001");
        // The wallet is left at 0 while the card holds 4000, and the splash is rerun so both
        // wallets load.
        SERVER.setMoney(AppConfig.USER_ID, 0, 0, 4000);
        MainActivityV8 home = open(nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get()));
        home.header.binding.accountType.performClick();
        RecyclerView wallets = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.recycleView_user);
        waitFor(() -> wallets.getChildCount() == 2);
        wallets.getChildAt(1).performClick(); // the campus card: the server charges it as a card payment
        QrCodeActivity qr = openScanner(home);
        scan(qr, "{\"bt\":\"KS-100121\",\"vp\":\"150\"}");
        qr.btnPay.performClick();
        // With billing unpaid the card charge comes back incomplete; the same button then retries
        // the payment.
        dialogWith("The payment was not completed.").dismiss();
        SERVER.setBillingPaid(true);
        try {
            qr.btnPay.performClick();
            dialogWith(qr.getString(R.string.qr_paid));
        } finally {
            // Billing is switched back off in finally, so a failure here cannot leave later
            // payments paid automatically.
            SERVER.setBillingPaid(false);
        }
        // The wallet stays at 0 because the payment went to the card.
        assertEquals(0, SERVER.balanceOf(AppConfig.USER_ID));

        NewRoomStatusActivityV8 rooms = open(fromDrawer(home, R.id.nav_room_status));
        waitFor(() -> screenText(rooms).contains(rooms.getString(R.string.rs_select_room)));
        pickRoom(rooms, 1);
        waitFor(() -> screenText(rooms).contains("100121: In use, 30 min left"));
        waitForReplies(); // the location reply, if it came after the pick, reloads the list once more
        // A label read as printed, with leading zeros: the lookup drops them and still finds the machine.
        rooms.machines.get(0).setLabel_id("00100121");
        // Setting the time left to "?" means the row's "30 min left" can only come from the fresh
        // lookup.
        rooms.machines.get(0).setLeft_time("?");
        ((ListView) rooms.findViewById(R.id.lv_machines)).performItemClick(null, 0, 0);
        waitFor(() -> screenText(rooms).contains("00100121: In use, 30 min left"));
        // A label the room does not have: the server finds no machine, and the page says the lookup failed.
        rooms.machines.get(0).setLabel_id("100199");
        ((ListView) rooms.findViewById(R.id.lv_machines)).performItemClick(null, 0, 0);
        // The unknown label's failed lookup is reported with the check-internet message.
        dialogWith(rooms.getString(R.string.check_internet)).dismiss();

        pickRoom(rooms, 2);
        // The room at position 2 has no machines, so the adapter empties and the empty-room text
        // shows.
        waitFor(() -> rooms.adapter.isEmpty());
        assertTrue(screenText(rooms).contains(rooms.getString(R.string.room_status_empty)));
    }
}

// Stand-in for the laundry machine's Bluetooth LE reader (no device here; test scope only): a GATT peer that answers the frames the app writes (VI, GI, GV).
package com.evvolin.kiosoft2;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Frames both ways: 02, length (command + data, 2 bytes), command, data, LRC (XOR of length..data), 03. As a reader does, the machine
 * notifies its replies only once the app has written "enable" to the notify characteristic's client configuration descriptor (0x2902).
 */
public class FakeMachine {
    static final UUID SERVICE = UUID.fromString("49535343-fe7d-4ae5-8fa9-9fafd205e455");
    static final UUID WRITE = UUID.fromString("49535343-8841-43f4-a8d4-ecbe34729bb3");
    static final UUID NOTIFY = UUID.fromString("49535343-1e4d-4bd9-ba61-23c647249616");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    final BluetoothDevice device;
    final String uln, label;
    final int type;
    /** Every command the app wrote, in order. */
    public final List<String> received = new ArrayList<>();
    final ExecutorService radio = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "machine-radio");
        t.setDaemon(true);
        return t;
    });
    byte[] buffer = {};
    /** Non-zero: every connection attempt drops with this GATT status (133 is the usual transient error). */
    public int failStatus;
    /** Set: once the app has found its services the machine goes out of reach: writes are refused, then the link drops (status 8). */
    public boolean outOfReach;

    /** A machine that advertises under its name; type 0 is a dryer, 1 a washer. */
    public FakeMachine(BluetoothAdapter adapter, String mac, String name, String uln, String label, int type) {
        this.uln = uln;
        this.label = label;
        this.type = type;
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    /** Answers every scan running on the adapter, as the advertising reader would. */
    public void advertise(BluetoothAdapter adapter) {
        for (BluetoothAdapter.LeScanCallback cb : shadowOf(adapter).getLeScanCallbacks()) {
            // The scan record passed is empty and the signal is fixed at -60, whereas a real
            // advertisement hands onLeScan its advertising bytes and a measured RSSI.
            radio.execute(() -> cb.onLeScan(device, -60, new byte[0]));
        }
    }

    private void accept(BluetoothGatt gatt) {
        if (failStatus != 0) {
            BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
            radio.execute(() -> {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ignored) {
                }
                app.onConnectionStateChange(gatt, failStatus, BluetoothProfile.STATE_DISCONNECTED);
            });
            return;
        }
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(service);
        BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
        AtomicBoolean linked = new AtomicBoolean();
        AtomicBoolean subscribed = new AtomicBoolean();
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                // A device reports a link's end once, later and on its own thread (the shadow calls back inside disconnect()).
                boolean was = linked.getAndSet(newState == BluetoothProfile.STATE_CONNECTED);
                if (newState != BluetoothProfile.STATE_DISCONNECTED) app.onConnectionStateChange(g, status, newState);
                else if (was) radio.execute(() -> app.onConnectionStateChange(g, status, newState));
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                if (outOfReach) {
                    failStatus = 8;
                    shadowOf(g).setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_GATT_WRITE_REQUEST_BUSY);
                    BluetoothGattCallback link = this;
                    radio.execute(() -> {
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException ignored) {
                        }
                        link.onConnectionStateChange(g, 8, BluetoothProfile.STATE_DISCONNECTED);
                    });
                }
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                if (CCCD.equals(d.getUuid())) subscribed.set(Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE));
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                app.onCharacteristicWrite(g, c, status);
                if (WRITE.equals(c.getUuid())) receive(c.getValue(), g, app, notify, subscribed);
            }
        });
        // The connection and the replies that follow run on the machine's single radio thread, so
        // the app's callbacks arrive off the main thread, as Android's GATT callbacks do by
        // default.
        radio.execute(gatt::connect);
    }

    private synchronized void receive(byte[] chunk, BluetoothGatt gatt, BluetoothGattCallback app, BluetoothGattCharacteristic notify,
            AtomicBoolean subscribed) {
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        joined.writeBytes(buffer);
        joined.writeBytes(chunk);
        buffer = joined.toByteArray();
        while (buffer.length > 0 && buffer[0] != 0x02) buffer = Arrays.copyOfRange(buffer, 1, buffer.length);
        if (buffer.length < 3) return;
        int total = (((buffer[1] & 0xff) << 8) | (buffer[2] & 0xff)) + 5;
        if (buffer.length < total) return;
        byte[] frame = Arrays.copyOf(buffer, total);
        buffer = Arrays.copyOfRange(buffer, total, buffer.length);
        if (lrc(Arrays.copyOfRange(frame, 1, total - 2)) != frame[total - 2] || frame[total - 1] != 0x03) return;
        String cmd = new String(frame, 3, 2, StandardCharsets.US_ASCII);
        received.add(cmd);
        byte[] reply = frame(cmd, answer(cmd));
        radio.execute(() -> {
            if (!subscribed.get() || !((Gatt) Shadow.extract(gatt)).notifying) return;
            for (int i = 0; i < reply.length; i += 20) {
                notify.setValue(Arrays.copyOfRange(reply, i, Math.min(reply.length, i + 20)));
                app.onCharacteristicChanged(gatt, notify);
            }
        });
    }

    /** The app's GATT client: it hands on the machine's notifications once the app enables notification on the characteristic. */
    @Implements(BluetoothGatt.class)
    public static class Gatt extends ShadowBluetoothGatt {
        volatile boolean notifying;

        @Implementation
        @Override
        protected boolean setCharacteristicNotification(BluetoothGattCharacteristic c, boolean enable) {
            if (NOTIFY.equals(c.getUuid())) notifying = enable;
            return super.setCharacteristicNotification(c, enable);
        }
    }

    /** VI: byte 9 (frame) machine type, byte 10 capability flags (none), byte 12 session-key flag (off). */
    private byte[] answer(String cmd) {
        switch (cmd) {
            case "VI":
                return new byte[]{0x00, 'R', 'D', 'R', (byte) type, 0x00, 0x00, 0x00};
            case "GI":
                return new byte[]{0x00, 0x01, (byte) type};
            case "GV": {
                ByteArrayOutputStream tlv = new ByteArrayOutputStream();
                tlv(tlv, 0x42, "FW 2.1");
                tlv(tlv, 0x0B, device.getName());
                tlv(tlv, 0x01, uln);
                tlv(tlv, 0x04, label);
                return tlv.toByteArray();
            }
            default:
                return new byte[]{0x02};
        }
    }

    private static void tlv(ByteArrayOutputStream out, int tag, String value) {
        byte[] v = value.getBytes(StandardCharsets.US_ASCII);
        out.write(tag);
        out.write(v.length);
        out.writeBytes(v);
    }

    static byte[] frame(String cmd, byte[] data) {
        byte[] f = new byte[data.length + 7];
        f[0] = 0x02;
        f[1] = (byte) ((data.length + 2) >> 8);
        f[2] = (byte) (data.length + 2);
        f[3] = (byte) cmd.charAt(0);
        f[4] = (byte) cmd.charAt(1);
        System.arraycopy(data, 0, f, 5, data.length);
        f[f.length - 2] = lrc(Arrays.copyOfRange(f, 1, f.length - 2));
        f[f.length - 1] = 0x03;
        return f;
    }

    static byte lrc(byte[] bytes) {
        byte x = 0;
        for (byte b : bytes) x ^= b;
        return x;
    }
}

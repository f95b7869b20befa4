/*
 * Ties one activity to BluetoothLeService. The constructor registers a receiver for GATT
 * broadcasts and binds the service. Binding, connect, an enabled adapter and a granted permission
 * each call start, which begins a connection only once a target is set and the service and its
 * scanner exist. A MAC target is connected directly, and any other text is scanned for as a device
 * name. Hex notifications are appended to a buffer, cut into frames by their length field,
 * decrypted and passed to the parser registered under the frame's command. release undoes the
 * registration and the binding.
 */
package com.evvolin.kiosoft2.ble;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.evvolin.kiosoft2.ble.base.BaseResCmdService;
import com.evvolin.kiosoft2.ble.base.CallBackInterface;
import com.evvolin.kiosoft2.services.BluetoothLeService;
import com.evvolin.kiosoft2.utils.ByteUtils;
import com.evvolin.kiosoft2.utils.EncryptionFilter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

/**
 * Binds BluetoothLeService for one activity, finds the machine by MAC or advertised name, connects,
 * joins the 20-byte notifications back into STX..ETX frames, decrypts them and hands each frame to
 * the parser of its command.
 */
public class BlueToothHelper {

    public interface ConnectListener {
        void onConnected();

        void onConnectFailed();
    }

    /**
     * Filled once per process from every BaseResCmdService that ServiceLoader finds; a later
     * parser with the same command name replaces an earlier one.
     */
    public static final Map<String, BaseResCmdService> parsers = new HashMap<>();

    static {
        for (BaseResCmdService parser : ServiceLoader.load(BaseResCmdService.class, BaseResCmdService.class.getClassLoader())) {
            parsers.put(parser.getCommandName(), parser);
        }
    }

    public Activity activity;
    public final CallBackInterface callback;
    public final ConnectListener listener;
    public BluetoothLeService service;
    public String target;
    /**
     * Set while an attempt is under way so a second start does not begin another; connect and any
     * failure broadcast clear it.
     */
    public boolean connecting;
    /**
     * Received bytes that do not yet form a whole frame; connect clears it, so leftovers from an
     * earlier device never join new data.
     */
    public byte[] buffer = new byte[]{};

    public BlueToothHelper(Activity activity, CallBackInterface callback, ConnectListener listener) {
        this.activity = activity;
        this.callback = callback;
        this.listener = listener;
        // From Android 13 a runtime receiver must say whether other apps may send to it; this one
        // is not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, BluetoothLeService.makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, BluetoothLeService.makeGattUpdateIntentFilter());
        }
        activity.bindService(new Intent(activity, BluetoothLeService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((BluetoothLeService.LocalBinder) binder).getService();
            service.initialize(activity);
            start();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    /**
     * Connects to the machine once the service is bound and Bluetooth is usable.
     */
    public void connect(String macOrName) {
        target = macOrName;
        connecting = false;
        buffer = new byte[]{};
        start();
    }

    public void start() {
        // A missing piece ends the call quietly; the next event that supplies it calls start
        // again.
        if (target == null || connecting || service == null || service.leScanner == null) {
            return;
        }
        connecting = true;
        // A valid address such as 00:11:22:33:44:55 connects at once; anything else is treated as
        // an advertised device name.
        if (BluetoothAdapter.checkBluetoothAddress(target)) {
            service.connect(target);
        } else {
            service.startScan(scanCallback);
        }
    }

    @SuppressLint("MissingPermission")
    public final BluetoothAdapter.LeScanCallback scanCallback = (device, rssi, scanRecord) -> {
        // Names are compared ignoring case, and the scan stops at the first match, so only one
        // connect begins.
        if (service != null && target != null && target.equalsIgnoreCase(device.getName())) {
            service.stopScan(this.scanCallback);
            activity.runOnUiThread(() -> service.connect(device.getAddress()));
        }
    };

    /**
     * Request code 3 is the enable-Bluetooth prompt of BluetoothLeService.
     */
    public void onActivityResult(int requestCode, int resultCode) {
        if (requestCode == 3 && resultCode == Activity.RESULT_OK && service != null) {
            service.leScanInit();
            start();
        }
    }

    /**
     * Request codes 4 and 5 are the Bluetooth permission requests of BluetoothLeService.
     */
    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        // Only the first result is checked, so a request for several permissions counts as granted
        // when the first one is.
        if ((requestCode == 4 || requestCode == 5) && service != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            service.initialize(activity);
            start();
        }
    }

    public boolean sendData(@Nullable byte[] data, String commandName) {
        return service != null && service.sendData(data, commandName);
    }

    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Ready means services were discovered, not merely that the link connected, so
            // commands can be sent once onConnected runs.
            if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                listener.onConnected();
            } else if (BluetoothLeService.ACTION_DATA_RETURNED.equals(action)) {
                String hex = intent.getStringExtra(BluetoothLeService.EXTRA_DATA);
                if (hex != null) {
                    onNotify(ByteUtils.hexStringToByteArray(hex.replace(" ", "")));
                }
            } else if (!BluetoothLeService.ACTION_GATT_CONNECTED.equals(action)
                    && !BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {
                // Any action other than connected, data available, services discovered or data
                // returned counts as failure, which clears connecting so a later start can retry.
                connecting = false;
                listener.onConnectFailed();
            }
        }
    };

    /**
     * Frame: 02, 2-byte length (command + data), command, data, LRC, 03.
     */
    public void onNotify(byte[] chunk) {
        // Each chunk is appended first, so a frame split over several notifications is parsed once
        // its last part arrives.
        byte[] joined = Arrays.copyOf(buffer, buffer.length + chunk.length);
        System.arraycopy(chunk, 0, joined, buffer.length, chunk.length);
        buffer = joined;
        while (buffer.length > 0) {
            if (buffer[0] != 0x02) {
                buffer = Arrays.copyOfRange(buffer, 1, buffer.length);
                continue;
            }
            if (buffer.length < 3) {
                return;
            }
            // The big-endian length covers command and data, so five bytes are added for start,
            // both length bytes, LRC and end: length 0x0004 gives a 9-byte frame.
            int total = (((buffer[1] & 0xff) << 8) | (buffer[2] & 0xff)) + 5;
            if (buffer.length < total) {
                return;
            }
            byte[] frame = Arrays.copyOfRange(buffer, 0, total);
            // Bytes after this frame stay buffered, so the loop handles two frames that arrive in
            // one chunk.
            buffer = Arrays.copyOfRange(buffer, total, buffer.length);
            dispatch(EncryptionFilter.get().decrypt(frame));
        }
    }

    @SuppressWarnings("unchecked")
    public void dispatch(byte[] frame) {
        // Seven bytes is the smallest frame that can hold start, length, a two-byte command, LRC
        // and end.
        if (frame.length < 7) {
            return;
        }
        // Bytes 3 and 4 are the command code, decoded with the platform charset; a code with no
        // parser is dropped.
        BaseResCmdService parser = parsers.get(new String(frame, 3, 2));
        if (parser != null) {
            parser.parseData(frame, callback);
        }
    }

    public void release() {
        target = null;
        if (service != null) {
            service.stopScan(scanCallback);
            service.disconnect();
        }
        // The receiver and binding are undone unconditionally, so release must run exactly once
        // per helper.
        activity.unregisterReceiver(receiver);
        activity.unbindService(connection);
        service = null;
    }
}

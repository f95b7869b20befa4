/*
 * Keeps one Bluetooth LE GATT connection for clients bound through LocalBinder, and turns every
 * connection event and data event into an Intent broadcast that stays inside the app. initialize
 * finds the adapter, asks for runtime permissions or for Bluetooth to be switched on, and prepares
 * the scanner; startScan and stopScan wrap the adapter's LE scan. connect opens the GATT, and
 * gattCallback then discovers services and picks one of two service layouts, setting gattService,
 * serviceType and gattCharacteristic. sendData needs that characteristic: it encrypts the payload,
 * splits it into chunks and writes each one through write. Connection state lives in fields that
 * connect, disconnect, close and the callback all read and change, so the calls must follow the
 * order initialize, connect, discovery broadcast, then send.
 */
package com.evvolin.kiosoft2.services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evvolin.kiosoft2.MyApplication;
import com.evvolin.kiosoft2.R;
import com.evvolin.kiosoft2.utils.ByteUtils;
import com.evvolin.kiosoft2.utils.EncryptionFilter;
import com.evvolin.kiosoft2.utils.Utils;

import java.util.List;
import java.util.UUID;

import timber.log.Timber;

/**
 * The onUnbind override closes the GATT, so the connection lasts only as long as clients stay
 * bound.
 */
public class BluetoothLeService extends Service {
    /**
     * Each action here is also added in makeGattUpdateIntentFilter; a new action must go there
     * too, or receivers that use that filter never see it.
     */
    public final static String ACTION_GATT_CONNECTED = "com.evvolin.kiosoft.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.evvolin.kiosoft.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.evvolin.kiosoft.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE = "com.evvolin.kiosoft.ACTION_DATA_AVAILABLE";
    public final static String ACTION_DATA_RETURNED = "com.evvolin.kiosoft.ACTION_DATA_RETURNED";
    public final static String ACTION_GATT_CHARACTERISTIC_ERROR = "com.evvolin.kiosoft.ACTION_GATT_CHARACTERISTIC_ERROR";
    public final static String ACTION_GATT_SERVICES_ERROR = "com.evvolin.kiosoft.ACTION_GATT_SERVICES_ERROR";
    public final static String ACTION_GATT_UNEXPECTED_DISCONNECT = "com.evvolin.kiosoft.ACTION_GATT_UNEXPECTED_DISCONNECT";
    public final static String ACTION_GATT_RESTART = "com.evvolin.kiosoft.ACTION_GATT_RESTART";

    /**
     * Holds the characteristic value as upper-case hex pairs, each followed by a space, so bytes
     * 0x0A,0xFF become "0A FF "; the extra is absent when the value is null or empty.
     */
    public final static String EXTRA_DATA = "com.evvolin.kiosoft.EXTRA_DATA";
    /**
     * Chunk size that sendData passes to Utils.divideBytes; each resulting chunk is written as one
     * characteristic value.
     */
    public final static int BYTE_ARRAY_SIZE = 20;
    /**
     * Address of the device that connect last opened a GATT for; a later connect to the same
     * address reuses bluetoothGatt instead of calling connectGatt again.
     */
    public String deviceAddress;
    /**
     * Counts automatic reconnects after a disconnect with one of the listed statuses; a retry runs
     * only while it is below 3, so at most three follow each connect, and it is reset when the
     * retries give up.
     */
    public int retryCount = 0;
    public int sessionCounter = 0;
    /**
     * Guard used by close: false only while close is tearing down bluetoothGatt, so a nested or
     * overlapping close returns at once instead of closing twice.
     */
    public boolean gattReady = true;
    /**
     * Set true as soon as connect starts an attempt, before the link is up; cleared by disconnect,
     * close, resetConnection and the disconnected callback. connect reads it as a toggle.
     */
    public boolean isConnected = false;
    /**
     * Set by disconnect so the next STATE_DISCONNECTED is broadcast as ACTION_GATT_DISCONNECTED
     * rather than ACTION_GATT_UNEXPECTED_DISCONNECT; connect and resetConnection clear it.
     */
    public boolean disconnectRequested = false;
    /**
     * Consecutive refusals seen by write; shared across calls and reset after a write is accepted
     * or after the 20th refusal.
     */
    public int writeRetryCount = 0;

    /**
     * Service chosen in onServicesDiscovered; setCharacteristicNotification reads from it, so
     * discovery must finish before notifications are enabled.
     */
    public BluetoothGattService gattService;
    /**
     * 0 before any discovery, 1 when the first service UUID was found, 2 when falling back; it
     * stays 2 even when neither service exists. It decides which characteristic UUIDs are used for
     * writing and for notifications.
     */
    public int serviceType = 0;


    /**
     * These callbacks do not run on the main thread, so UI work is posted to the main looper, and
     * the sleep below does not block the UI.
     */
    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @SuppressLint("MissingPermission")
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

            // The connection is broadcast first, then this callback thread waits 600 ms before it
            // starts service discovery.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcastUpdate(ACTION_GATT_CONNECTED);
                try {
                    Thread.sleep(600L);
                    gatt.discoverServices();

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }


            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The action is picked before disconnectRequested is cleared, so a requested
                // disconnect is reported once and the flag does not carry over into the next
                // connection.
                String intentAction = disconnectRequested ? ACTION_GATT_DISCONNECTED : ACTION_GATT_UNEXPECTED_DISCONNECT;
                disconnectRequested = false;
                isConnected = false;

                // The GATT reported here is disconnected and closed (close nulls bluetoothGatt)
                // before a retry stores a new one in bluetoothGatt.
                gatt.disconnect();
                close();
                // retry a few times on known transient connection errors
                if ((status == 133 || status == 8 || status == 147) && retryCount < 3) {
                    // Same version ladder as connect: API 26 and up asks for LE transport and the
                    // 1M PHY, API 23 and up for LE transport only, and older versions use the
                    // default transport. autoConnect is false, so each call is one direct attempt.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        bluetoothGatt = bluetoothDevice.connectGatt(BluetoothLeService.this, false, gattCallback, BluetoothDevice.TRANSPORT_LE, BluetoothDevice.PHY_LE_1M_MASK);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        bluetoothGatt = bluetoothDevice.connectGatt(BluetoothLeService.this, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
                    } else {
                        bluetoothGatt = bluetoothDevice.connectGatt(BluetoothLeService.this, false, gattCallback);
                    }
                    retryCount++;
                } else {
                    // No broadcast goes out while a retry is pending. Example: status 133 three
                    // times in a row gives retries at retryCount 0, 1 and 2; a fourth such
                    // disconnect finds 3, resets it and broadcasts the chosen action.
                    retryCount = 0;
                    broadcastUpdate(intentAction);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // try the first service layout, then fall back to the FFE0 service
                gattService = gatt.getService(UUID.fromString("49535343-fe7d-4ae5-8fa9-9fafd205e455"));
                serviceType = 1;
                if (gattService == null) {
                    serviceType = 2;
                    gattService = gatt.getService(UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"));
                }

                // A missing service gives ACTION_GATT_SERVICES_ERROR and a missing characteristic
                // gives ACTION_GATT_CHARACTERISTIC_ERROR; ACTION_GATT_SERVICES_DISCOVERED is sent
                // only when both exist, and at that point gattCharacteristic is ready for
                // sendData.
                if (gattService == null) {
                    broadcastUpdate(ACTION_GATT_SERVICES_ERROR);
                } else {
                    if (serviceType == 1) {
                        // gattCharacteristic is what sendData writes to. In layout 2 the same UUID
                        // also carries notifications; in layout 1 notifications come from a
                        // different UUID (see setCharacteristicNotification).
                        gattCharacteristic = gattService.getCharacteristic(UUID.fromString("49535343-8841-43F4-A8D4-ECBE34729BB3"));
                    } else if (serviceType == 2) {
                        gattCharacteristic = gattService.getCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"));
                    }
                    if (gattCharacteristic == null) {
                        broadcastUpdate(ACTION_GATT_CHARACTERISTIC_ERROR);
                    } else {
                        broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
                    }
                }
            } else if (status == 129) {
                // Toast needs a Looper thread, so for status 129 the message is posted to the main
                // looper, and the error broadcast below is still sent.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), getString(R.string.connection_failed), Toast.LENGTH_LONG).show();
                    }
                });
            }
            // Every status other than success, 129 included, ends in ACTION_GATT_SERVICES_ERROR.
            if (status != BluetoothGatt.GATT_SUCCESS) broadcastUpdate(ACTION_GATT_SERVICES_ERROR);
        }


        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Only successful reads are forwarded; a failed read sends no broadcast.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
                new String(characteristic.getValue());


                Utils.printByteAsHex(characteristic.getValue(), "READ");
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Broadcast whatever the status, carrying the value the characteristic holds when this
            // callback runs.
            broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
        }



        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Peer notifications arrive here once setCharacteristicNotification has turned them
            // on; they are reported as ACTION_DATA_RETURNED, apart from the read and write action.
            broadcastUpdate(ACTION_DATA_RETURNED, characteristic);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {

        }
    };
    public final void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        // setPackage limits delivery to receivers in this app's own package; MyApplication must
        // already be set up, since its instance supplies the package name.
        intent.setPackage(MyApplication.getInstance().getPackageName());
        sendBroadcast(intent);
    }
    public final void broadcastUpdate(final String action, final BluetoothGattCharacteristic characteristic) {
        final Intent intent = new Intent(action);

        byte[] data = characteristic.getValue();



        // observeReceive gets the action and the raw value for every read, write callback and
        // notification, null or empty included, before the hex encoding below.
        EncryptionFilter.get().observeReceive(action, data);

        if (data != null && data.length > 0) {
            final StringBuilder stringBuilder = new StringBuilder(data.length);
            // %02X formats a byte by its unsigned value, so (byte) -1 becomes "FF" and not a
            // negative number.
            for (byte byteChar : data) stringBuilder.append(String.format("%02X ", byteChar));
            intent.putExtra(EXTRA_DATA, stringBuilder.toString());
        }
        intent.setPackage(MyApplication.getInstance().getPackageName());
        sendBroadcast(intent);
    }

    // clears the GATT cache via the hidden refresh() method
    public final boolean refreshGattCache() {
        // Stays false when bluetoothGatt is null and when the reflective lookup or call throws;
        // every exception is swallowed, so callers cannot tell these cases apart.
        boolean result = false;
        try {
            if (bluetoothGatt != null) result = (boolean) bluetoothGatt.getClass().getMethod("refresh").invoke(bluetoothGatt);
        } catch (Exception ignore) {
        }
        return result;
    }

    /**
     * Lets a client bound through onBind reach this instance directly and call its public methods.
     */
    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    public final IBinder binder = new LocalBinder();
    public BluetoothManager bluetoothManager;
    /**
     * Set by initialize. isEnabled, adapterEnable, turnOnBluetooth, startScan(callback) and
     * sendData use it without a null check, so initialize must have succeeded first.
     */
    @Nullable
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Set by leScanInit, which returns false when the adapter gives no scanner.
     */
    @Nullable
    public BluetoothLeScanner leScanner;

    /**
     * The single GATT client; connect and the retry path replace it, and only close sets it to
     * null.
     */
    public BluetoothGatt bluetoothGatt;
    public BluetoothDevice bluetoothDevice;
    /**
     * Write target chosen in onServicesDiscovered; while it is null, sendData sends nothing and
     * resets the connection.
     */
    public BluetoothGattCharacteristic gattCharacteristic;



    /**
     * Receivers register with this filter to get all nine actions broadcast by this service.
     */
    public static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_GATT_CONNECTED);
        intentFilter.addAction(ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(ACTION_DATA_AVAILABLE);
        intentFilter.addAction(ACTION_DATA_RETURNED);
        intentFilter.addAction(ACTION_GATT_CHARACTERISTIC_ERROR);
        intentFilter.addAction(ACTION_GATT_SERVICES_ERROR);
        intentFilter.addAction(ACTION_GATT_UNEXPECTED_DISCONNECT);
        intentFilter.addAction(ACTION_GATT_RESTART);
        return intentFilter;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Releases the GATT when clients unbind without calling disconnect, so disconnectRequested
        // is not set.
        close();
        return super.onUnbind(intent);
    }

    /**
     * Returns false only when there is no BluetoothManager or adapter, so true does not mean
     * scanning is ready. With Bluetooth on, the scanner is set up unless Android 12+ still lacks
     * BLUETOOTH_SCAN (request code 5). With it off, the enable dialog opens under code 3, unless
     * Android 12+ lacks BLUETOOTH_CONNECT, in which case permissions are asked first under code 4.
     * The activity gets those results.
     */
    public boolean initialize(Activity activity) {
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                return false;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            return false;
        }
        if (bluetoothAdapter.isEnabled()) {
            if(isAndroid12() && !hasPermission(Manifest.permission.BLUETOOTH_SCAN)) {
                requestPermission(activity, new String[]{Manifest.permission.BLUETOOTH_SCAN,Manifest.permission.BLUETOOTH_CONNECT}, 5);
            } else {
                leScanInit();
            }
        } else {
            if(isAndroid12() && !hasPermission(Manifest.permission.BLUETOOTH_CONNECT)) {
                requestPermission(activity, new String[]{Manifest.permission.BLUETOOTH_CONNECT,Manifest.permission.BLUETOOTH_SCAN}, 4);
            } else {
                turnOnBluetooth(activity, 3);
            }
        }

        return true;
    }

    /**
     * Android 12 is API 31, where BLUETOOTH_SCAN and BLUETOOTH_CONNECT became runtime permissions.
     */
    public boolean isAndroid12() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public boolean hasPermission(String permissionType) {
        return ContextCompat.checkSelfPermission(this, permissionType) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The result arrives in the activity's onRequestPermissionsResult under the given code, not in
     * this service.
     */
    public void requestPermission(Activity activity, String[] permissionTypes, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissionTypes, requestCode);
    }

    @SuppressLint("MissingPermission")
    public void adapterEnable() {
        if (!bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
        }
    }

    @SuppressLint("MissingPermission")
    public boolean turnOnBluetooth(Activity activity, int requestCode) {
        if (!bluetoothAdapter.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(intent, requestCode);
            return false;
        } else {
            leScanInit();
            return true;
        }
    }

    public boolean isEnabled() {
        return bluetoothAdapter.isEnabled();
    }

    public boolean leScanInit() {
        leScanner = bluetoothAdapter.getBluetoothLeScanner();
        return (leScanner != null);
    }

    /**
     * Starts a legacy LE scan without checking adapter state; startScan(callback) below starts
     * only when the adapter is STATE_ON.
     */
    @SuppressLint("MissingPermission")
    public void startScan(ScanCallback scanCallback, BluetoothAdapter.LeScanCallback LeScanCallback) {
        bluetoothAdapter.startLeScan(LeScanCallback);
    }

    /**
     * Stop Bluetooth device scanning
     */
    @SuppressLint("MissingPermission")
    public void stopScan(ScanCallback scanCallback, BluetoothAdapter.LeScanCallback LeScanCallback) {
        // Does nothing when given a null callback or when initialize has not set the adapter.
        if (LeScanCallback != null && bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(LeScanCallback);
        }
    }

    @SuppressLint("MissingPermission")
    public void stopScan(BluetoothAdapter.LeScanCallback callback) {
        if (callback != null) {
            if (bluetoothAdapter != null) {
                bluetoothAdapter.stopLeScan(callback);
            }
        }
    }

    @SuppressLint("MissingPermission")
    public void startScan(BluetoothAdapter.LeScanCallback callback) {
        // When the adapter is not STATE_ON, no scan starts and the caller is not told.
        if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
            bluetoothAdapter.startLeScan(callback);
        }
    }

    /**
     * Works as a toggle: if isConnected is already true, it disconnects, closes and returns false.
     * Otherwise a repeat of the last address reuses the open GATT through BluetoothGatt.connect,
     * and a new address gets connectGatt. True only means an attempt began; the outcome arrives
     * through gattCallback broadcasts.
     */
    @SuppressLint("MissingPermission")
    public boolean connect(final String address) {
        disconnectRequested = false;
        if (!isConnected) {
            if (bluetoothAdapter == null || address == null) {
                return false;
            }

            // Reuse needs bluetoothGatt still set; after close it is null, so the full connectGatt
            // path below runs even for the same address.
            if (deviceAddress != null && address.equals(deviceAddress) && bluetoothGatt != null) {
                if (bluetoothGatt.connect()) {
                    isConnected = true;
                    return true;
                } else {
                    broadcastUpdate(ACTION_GATT_UNEXPECTED_DISCONNECT);
                    return false;
                }
            }

            bluetoothDevice = bluetoothAdapter.getRemoteDevice(address);
            if (bluetoothDevice == null) {
                broadcastUpdate(ACTION_GATT_UNEXPECTED_DISCONNECT);
                return false;
            } else {
                // The retry count and the close guard are reset for the new attempt, so earlier
                // retries do not count against it.
                retryCount = 0;
                sessionCounter = 0;
                gattReady = true;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    bluetoothGatt = bluetoothDevice.connectGatt(BluetoothLeService.this, false, gattCallback, BluetoothDevice.TRANSPORT_LE, BluetoothDevice.PHY_LE_1M_MASK);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    bluetoothGatt = bluetoothDevice.connectGatt(BluetoothLeService.this, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
                } else {
                    bluetoothGatt = bluetoothDevice.connectGatt(BluetoothLeService.this, false, gattCallback);
                }

                deviceAddress = address;
                isConnected = true;
                return true;
            }
        } else {
            disconnect();
            close();
            return false;
        }
    }

    /**
     * Closes without calling disconnect and sends no broadcast; sendData calls this when it cannot
     * send.
     */
    public final void resetConnection() {
        disconnectRequested = false;
        isConnected = false;
        close();
    }

    /**
     * Marks the disconnect as requested before anything else, so the resulting callback reports
     * ACTION_GATT_DISCONNECTED. The GATT object stays allocated until close runs.
     */
    @SuppressLint("MissingPermission")
    public void disconnect() {
        disconnectRequested = true;
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            isConnected = false;
            return;
        } else {
            isConnected = false;
            bluetoothGatt.disconnect();
            // The cache is refreshed after disconnecting so that a later service discovery on this
            // GATT is not answered from the cached table.
            refreshGattCache();
        }
    }

    /**
     * With no GATT it only clears isConnected and restores the guard. refreshGattCache runs while
     * bluetoothGatt is still set, because it does nothing once bluetoothGatt is null.
     */
    @SuppressLint("MissingPermission")
    public void close() {
        isConnected = false;
        if (!gattReady) {
            return;
        }
        gattReady = false;
        if (bluetoothGatt == null) {
            gattReady = true;
            return;
        }
        refreshGattCache();
        bluetoothGatt.close();
        bluetoothGatt = null;
        gattReady = true;
        isConnected = false;
    }

    @SuppressLint("MissingPermission")
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        // Returns without effect before initialize or connect; a successful read comes back as
        // ACTION_DATA_AVAILABLE from onCharacteristicRead.
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            return;
        }
        bluetoothGatt.readCharacteristic(characteristic);
    }

    @SuppressLint("MissingPermission")
    public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        // Unlike write below, a refused write is not retried here.
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            return;
        }
        bluetoothGatt.writeCharacteristic(characteristic);
    }

    @SuppressLint("MissingPermission")
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            return;
        }

        if (serviceType == 1) {
            characteristic = gattService.getCharacteristic(UUID.fromString("49535343-1E4D-4BD9-BA61-23C647249616"));
        } else if (serviceType == 2) {
            characteristic = gattService.getCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"));
        }

        bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        // The peer only notifies once its client configuration descriptor (0x2902) says so.
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        if (descriptor != null) {
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            bluetoothGatt.writeDescriptor(descriptor);
        }

    }

    public List<BluetoothGattService> getSupportedGattServices() {
        // Null before connect or after close; otherwise the services the GATT currently holds.
        if (bluetoothGatt == null) return null;

        return bluetoothGatt.getServices();
    }

    public BluetoothGatt getGatt() {
        return bluetoothGatt == null ? null : bluetoothGatt;
    }

    @SuppressLint("MissingPermission")
    public boolean sendData(@Nullable byte[] data, @Nullable String commandName) {
        if (gattCharacteristic != null && bluetoothGatt != null && bluetoothAdapter.isEnabled()) {
            setCharacteristicNotification(gattCharacteristic, true);
            try {

                byte[] encodeBt = EncryptionFilter.get().encrypt(data, commandName);
                byte[][] bytes = Utils.divideBytes(encodeBt, BYTE_ARRAY_SIZE);

                Utils.printByteAsHex(Utils.packetFormater(data, commandName), "Data Sent to Device");
                Timber.tag("jordan_GETEST").d("发送的蓝牙数据：%S", ByteUtils.byteArrayToHexString(Utils.packetFormater(data, commandName)));
                 //total sent data
                for (byte[] sentByte : bytes) {
                    //sending the data  20byte max
                    gattCharacteristic.setValue(sentByte);
                    write(bluetoothGatt, gattCharacteristic);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            // A throw in encryption or a refused write returns false above. If any precondition
            // fails, the connection is reset and false is returned.
            return true;
        } else {
            resetConnection();
            return false;
        }
    }

    /**
     * dataStr is hex text, decoded by ByteUtils.hexStringToByteArray before the usual send path.
     */
    public boolean sendDatabyString(String dataStr, @Nullable String commandName) {
        byte[] data = ByteUtils.hexStringToByteArray(dataStr);
        return sendData(data, commandName);
    }


    @SuppressLint("MissingPermission")
    public void write(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Each chunk is written synchronously. On success, the next write waits 50 ms. If the
        // stack refuses the write, it is retried every 100 ms, which keeps chunks in order because
        // the next setValue happens only after this returns. After 20 refusals (2 s, e.g. the link
        // dropped) it throws, and sendData sends no further chunk.
        boolean writeData = gatt.writeCharacteristic(characteristic);
        // The retry is recursive, adding up to 20 stack frames. An interrupt while sleeping ends
        // this chunk without throwing, so sendData goes on to the next chunk.
        try {
            if (writeData) {
                writeRetryCount = 0;
                Thread.sleep(50);
            } else if (writeRetryCount < 20) {
                writeRetryCount++;
                Thread.sleep(100);//waiting for sending one code
                write(gatt, characteristic);
            } else {
                // The counter is reset before throwing, so the next sendData starts with a full
                // retry budget.
                writeRetryCount = 0;
                throw new IllegalStateException("The stack refused the write 20 times");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            e.getMessage();
        }
    }
}

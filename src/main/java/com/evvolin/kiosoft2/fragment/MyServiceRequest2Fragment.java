/*
 * Collects contact details and identifies one machine. A scanned QR label gives a Bluetooth name,
 * BlueToothHelper connects, and each reply callback sends the next request, so VI, GI and GV run
 * in that order on one link. The GV reply, the appliance type and a display line sit in public
 * fields that survive rotation, and page 3 reads them straight from this instance. Next hands the
 * trimmed form and the location code to the host. Results that are not for the scan or the camera
 * prompt are passed to the helper.
 */
package com.evvolin.kiosoft2.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.evvolin.kiosoft2.AnyOrientationCaptureActivity;
import com.evvolin.kiosoft2.MyServiceRequestActivity;
import com.evvolin.kiosoft2.R;
import com.evvolin.kiosoft2.ble.BlueToothHelper;
import com.evvolin.kiosoft2.ble.base.CallBackInterface;
import com.evvolin.kiosoft2.ble.entity.GIEntity;
import com.evvolin.kiosoft2.ble.entity.GVEntity;
import com.evvolin.kiosoft2.ble.entity.VIEntity;
import com.evvolin.kiosoft2.ble.request.GIReq;
import com.evvolin.kiosoft2.ble.request.GVReq;
import com.evvolin.kiosoft2.ble.request.VIReq;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.models.QRCodeResponse;
import com.evvolin.kiosoft2.utils.EncryptionFilter;
import com.evvolin.kiosoft2.utils.Utils;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * Service request page 2: contact details, and the machine, read over Bluetooth after scanning its
 * QR label (VI, then GI, then GV).
 */
public class MyServiceRequest2Fragment extends Fragment implements CallBackInterface, BlueToothHelper.ConnectListener {
    /**
     * Request code of the camera permission prompt; onRequestPermissionsResult uses it to tell
     * this prompt from the helper's own requests.
     */
    private static final int START_SCAN = 8888;

    private OnFragment2InteractionListener listener;
    private MyServiceRequestActivity activity;
    /**
     * Built on the first scan result and reused while it exists; released and set to null after
     * the GV reply or on destroy.
     */
    private BlueToothHelper helper;
    private EditText[] form;
    private TextView tvMachine;
    private GIEntity giEntity;
    /**
     * Null until a GV reply and cleared on every new scan; Next refuses to continue while it is
     * null.
     */
    public GVEntity gvEntity;
    public String applianceType;
    public String machineInfo;

    public static MyServiceRequest2Fragment newInstance(String param1, String param2) {
        MyServiceRequest2Fragment fragment = new MyServiceRequest2Fragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Name, phone, email and message fields, prefilled from the signed-in user (sign-in keeps the email as USER_NAME).
     */
    public static EditText[] bindContactForm(View view) {
        // Callers index this array as name, phone, email, message, so that order must stay; the
        // message field is not prefilled.
        EditText[] form = {view.findViewById(R.id.et_fullname), view.findViewById(R.id.et_phone),
                view.findViewById(R.id.et_email), view.findViewById(R.id.et_message)};
        // Trimming drops the joining space when one part is empty, e.g. "Ann" and "" give "Ann".
        form[0].setText((AppConfig.FIRST_NAME + " " + AppConfig.LAST_NAME).trim());
        form[1].setText(AppConfig.USER_PHONE);
        form[2].setText(AppConfig.USER_NAME);
        return form;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts need the host to be a MyServiceRequestActivity that implements
        // OnFragment2InteractionListener, or attaching throws ClassCastException.
        activity = (MyServiceRequestActivity) context;
        listener = (OnFragment2InteractionListener) context;
        // A page restored after a rotation is the one the new activity forwards results to and page 3 reads.
        activity.serviceFragment2 = this;
    }

    /**
     * A page restored after a rotation keeps the machine it read, which page 3 shows and sends.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            gvEntity = (GVEntity) savedInstanceState.getSerializable("gvEntity");
            applianceType = savedInstanceState.getString("applianceType");
            machineInfo = savedInstanceState.getString("machineInfo");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("gvEntity", gvEntity);
        outState.putString("applianceType", applianceType);
        outState.putString("machineInfo", machineInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_service_request2, container, false);
        form = bindContactForm(view);
        tvMachine = view.findViewById(R.id.tv_machine);
        if (machineInfo != null) {
            tvMachine.setText(machineInfo);
        }
        view.findViewById(R.id.btn_scan).setOnClickListener(v -> startQrScan());
        view.findViewById(R.id.btn_next).setOnClickListener(v -> onNext());
        return view;
    }

    /**
     * Checks the machine before the message, so with no scan and an empty message only the
     * no-machine dialog shows; name, phone and email are passed on trimmed but never checked.
     */
    private void onNext() {
        String message = form[3].getText().toString().trim();
        if (gvEntity == null) {
            activity.openSingleDialog(activity, "", getString(R.string.sr_no_machine), null);
        } else if (TextUtils.isEmpty(message)) {
            activity.openSingleDialog(activity, "", getString(R.string.enter_description), null);
        } else {
            listener.onConnectMachineSuccess(form[0].getText().toString().trim(), form[1].getText().toString().trim(),
                    form[2].getText().toString().trim(), message, gvEntity.getLocationCode());
        }
    }

    private void startQrScan() {
        // Without camera permission it only asks and returns; onRequestPermissionsResult calls
        // this again when the permission is granted, and a denial does nothing more.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, START_SCAN);
            return;
        }
        // The integrator is built on the activity, so the scan result arrives there under
        // IntentIntegrator.REQUEST_CODE.
        IntentIntegrator integrator = new IntentIntegrator(activity);
        integrator.setCaptureActivity(AnyOrientationCaptureActivity.class);
        integrator.setPrompt(getString(R.string.qr_code_viewfinder));
        integrator.setOrientationLocked(false);
        integrator.setBeepEnabled(false);
        integrator.initiateScan();
    }

    /**
     * The label holds the QR JSON ({"bt": name or MAC, "vp": price}) or just the Bluetooth name.
     */
    public static String bluetoothOf(String contents) {
        try {
            // For example, {"bt":"KS-01"} gives "KS-01". Plain text such as " KS-01 " makes Gson
            // throw and gives "KS-01" after trimming. JSON whose bt is empty falls back to the
            // whole trimmed text.
            QRCodeResponse qr = new Gson().fromJson(contents, QRCodeResponse.class);
            if (qr != null && !TextUtils.isEmpty(qr.getBt())) {
                return qr.getBt();
            }
        } catch (RuntimeException ignored) {
        }
        return contents.trim();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            // A cancelled scan has null contents and changes nothing.
            if (result != null && result.getContents() != null) {
                // Cleared before connecting so a machine from an earlier scan cannot pass Next if
                // this link fails, and so onConnectFailed shows its dialog.
                gvEntity = null;
                if (helper == null) {
                    helper = new BlueToothHelper(activity, this, this);
                }
                activity.progressBarOn();
                helper.connect(bluetoothOf(result.getContents()));
            }
        } else if (helper != null) {
            helper.onActivityResult(requestCode, resultCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == START_SCAN) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startQrScan();
            }
        } else if (helper != null) {
            helper.onRequestPermissionsResult(requestCode, grantResults);
        }
    }

    @Override
    public void onConnected() {
        String vendorId = Utils.getVendorId();
        // Without a stored vendor id, a fixed default id is sent instead.
        new VIReq(vendorId == null ? "00000" : vendorId, 1).sendData(helper);
    }

    /**
     * A failed link takes the user to the "other problem" page once the dialog closes.
     */
    @Override
    public void onConnectFailed() {
        activity.progressBarOff();
        // The dialog shows only while no machine is held and the page is attached, since getString
        // needs an attached fragment; the progress bar is turned off either way.
        if (gvEntity == null && isAdded()) {
            activity.openSingleDialog(activity, "", getString(R.string.connection_failed),
                    dialog -> activity.mHandler.sendEmptyMessage(16));
        }
    }

    @Override
    public void onVIResReceive(VIEntity entity) {
        // This page runs no key exchange, so frames stay plain whatever the reader supports.
        EncryptionFilter.get().disableRSA();
        // The GI request goes out only after the VI reply, which keeps the VI, GI, GV order on the
        // link.
        new GIReq(0).sendData(helper);
    }

    @Override
    public void onGIResReceive(GIEntity entity) {
        giEntity = entity;
        // GV follows GI for the same reason; the GI entity is kept only to name the appliance type
        // when GV arrives.
        new GVReq(0).sendData(helper);
    }

    @Override
    public void onGVResReceive(GVEntity entity) {
        gvEntity = entity;
        // Without a GI reply the type is "none"; otherwise GI maps the machine's Bluetooth name to
        // a type name.
        applianceType = giEntity == null ? "none" : giEntity.getMachineTypeName(entity.getBtName());
        // Fills the sr_machine_info string with type, label id and location code; page 3 shows
        // this line as is.
        machineInfo = getString(R.string.sr_machine_info, applianceType, entity.getLabelId(), entity.getLocationCode());
        activity.progressBarOff();
        if (tvMachine != null) {
            tvMachine.setText(machineInfo);
        }
        // Releases the link once the machine is known.
        helper.release();
        helper = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (helper != null) {
            helper.release();
            helper = null;
        }
    }

    /**
     * Implemented by the host; receives the trimmed contact fields and the location code of the
     * machine that was read.
     */
    public interface OnFragment2InteractionListener {
        void onConnectMachineSuccess(String fullname, String phoneNumber, String email, String message, String locationCode);
    }
}

/*
 * Pays for a machine from a scanned QR label. The scanner opens as soon as the screen is created,
 * after the camera permission is granted if needed. The scan result arrives in onActivityResult,
 * which parses the label JSON into qrCode and shows the machine with its formatted price. The pay
 * button appears only after a label that passes every check. pay sends qrCode, plus the optional
 * "mainId" extra, to MachineRepository.machineOffline. A reply whose errorType is "0" counts as
 * paid; everything else shows a failure dialog.
 */
package com.evvolin.kiosoft2;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evvolin.kiosoft2.activity.BaseActivityV8;
import com.evvolin.kiosoft2.activity.MainActivityV8;
import com.evvolin.kiosoft2.bus.LiveDataBus;
import com.evvolin.kiosoft2.callbacks.ApiCallBackListener;
import com.evvolin.kiosoft2.helpers.repositorys.MachineRepository;
import com.evvolin.kiosoft2.models.BaseCallBackModel;
import com.evvolin.kiosoft2.models.MachineOfflineResponse;
import com.evvolin.kiosoft2.models.QRCodeResponse;
import com.evvolin.kiosoft2.utils.CommonDialog;
import com.evvolin.kiosoft2.utils.Utils;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * Scans a machine's QR label ({"bt": name or MAC, "vp": price in cents}) and pays for the machine through the
 * server. The extra "mainId" pays from a sub-account's main account.
 */
public class QrCodeActivity extends BaseActivityV8 {
    /**
     * Tags the camera permission request, so onRequestPermissionsResult can tell its own result
     * apart from any other.
     */
    private static final int START_SCAN = 8888;

    /**
     * Holds only a label that passed every check in onActivityResult, or null. pay depends on
     * this, and the pay button is only visible while it is set.
     */
    public QRCodeResponse qrCode;
    public TextView tvMachine;
    public View btnPay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFrame(R.layout.activity_qr_code);
        mTitle.setText(getString(R.string.scan_qrcode_button));
        tvMachine = findViewById(R.id.tv_machine);
        btnPay = findViewById(R.id.btn_pay);
        btnPay.setVisibility(View.GONE);
        btnPay.setOnClickListener(v -> pay());
        findViewById(R.id.btn_scan).setOnClickListener(v -> startScan());
        // The repository's loading flag drives this screen's progress indicator while a payment
        // call is in flight.
        LiveDataBus.INSTANCE.with("PROGRESSBAR_STATUS_LOADING", Boolean.class).observe(this, this::showProgress);
        startScan();
    }

    public void startScan() {
        // Without the camera permission, the request is made and the method returns. A grant calls
        // startScan again from onRequestPermissionsResult. A denial leaves the screen idle with
        // its scan button.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, START_SCAN);
            return;
        }
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setCaptureActivity(AnyOrientationCaptureActivity.class);
        integrator.setPrompt(getString(R.string.qr_code_viewfinder));
        // The scanner runs in AnyOrientationCaptureActivity with the orientation left unlocked, so
        // it follows the device.
        integrator.setOrientationLocked(false);
        integrator.setBeepEnabled(false);
        integrator.initiateScan();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == START_SCAN && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startScan();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns null for request codes that are not the scanner's. getContents is null when the
        // scan was cancelled. In both cases the current label and the pay button stay as they
        // were.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result == null || result.getContents() == null) {
            return;
        }
        // Cleared first so that a label failing to parse cannot leave the previous machine ready
        // to pay.
        qrCode = null;
        String price = null; // the label's price is in cents, as the server charges it
        try {
            // A label like {"bt":"W1","vp":"150"} fills bt and vp. Malformed JSON throws a runtime
            // exception, which is caught and leaves qrCode null.
            qrCode = new Gson().fromJson(result.getContents(), QRCodeResponse.class);
            price = Utils.formatMoney(qrCode.getVp());
        } catch (RuntimeException ignored) {
        }
        // The label is rejected when it did not parse, when bt or vp is empty, or when the price
        // could not be formatted. The pay button is then hidden.
        if (qrCode == null || TextUtils.isEmpty(qrCode.getBt()) || TextUtils.isEmpty(qrCode.getVp()) || price == null) {
            qrCode = null;
            btnPay.setVisibility(View.GONE);
            CommonDialog.openSingleDialog(this, "", getString(R.string.tip_qr_code_error));
            return;
        }
        // Shows the machine's bt and the formatted price. The pay button now acts on this label.
        tvMachine.setText(getString(R.string.qr_pay_machine, qrCode.getBt(), price));
        btnPay.setVisibility(View.VISIBLE);
    }

    public void pay() {
        if (!isNetworkAvailable()) {
            CommonDialog.openSingleDialog(this, getString(R.string.purchase_fail), getString(R.string.check_internet));
            return;
        }
        // mainId is null when the screen was opened without that extra.
        MachineRepository.INSTANCE.machineOffline(getIntent().getStringExtra("mainId"), qrCode, "",
                new ApiCallBackListener<BaseCallBackModel<MachineOfflineResponse>>() {
                    @Override
                    public void onSuccess(BaseCallBackModel<MachineOfflineResponse> result) {
                        MachineOfflineResponse reply = result.getData();
                        // Only a reply whose errorType is exactly "0" counts as paid. A missing
                        // reply or any other value goes to the failure branch.
                        if (reply != null && "0".equals(reply.getErrorType())) {
                            MainActivityV8.addCycle(qrCode.getBt());
                            // Hiding the button means the same scan cannot be paid again; only a
                            // new valid scan brings it back.
                            btnPay.setVisibility(View.GONE);
                            CommonDialog.openSingleDialog(QrCodeActivity.this, "", getString(R.string.qr_paid));
                        } else {
                            CommonDialog.openSingleDialog(QrCodeActivity.this, getString(R.string.purchase_fail),
                                    reply != null && !TextUtils.isEmpty(reply.getMessage()) ? reply.getMessage() : getString(R.string.err_msg_try_again));
                        }
                    }

                    @Override
                    public void onFailed() {
                        CommonDialog.openSingleDialog(QrCodeActivity.this, getString(R.string.purchase_fail), getString(R.string.check_internet));
                    }

                    @Override
                    public void onInterrupt(int code) {
                        CommonDialog.openSingleDialog(QrCodeActivity.this, getString(R.string.purchase_fail), getString(R.string.err_msg_try_again));
                    }
                });
    }
}

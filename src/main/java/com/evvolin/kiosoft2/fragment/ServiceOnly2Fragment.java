/*
 * Collects a machine label and a problem description and submits them as a service report. The
 * host creates the fragment through newInstance; onCreate reads the arguments and onCreateView
 * wires the views, and onClick then sends taps to scanning, typed input or submit. scannedCode is
 * filled by the scan result or the input dialog, and its value decides which WbApiModule call
 * submit makes. The host must be a ServiceOnlyActivity that also implements
 * OnFragment2InteractionListener: it drives the progress bar, receives the typed text and is told
 * when a submit succeeds.
 */
package com.evvolin.kiosoft2.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.evvolin.kiosoft2.AnyOrientationCaptureActivity;
import com.evvolin.kiosoft2.R;
import com.evvolin.kiosoft2.ServiceOnlyActivity;
import com.evvolin.kiosoft2.modules.WbApiModule;
import com.evvolin.kiosoft2.utils.CommonDialog;
import com.evvolin.kiosoft2.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceOnly2Fragment extends Fragment implements View.OnClickListener {
    private int counter=0;
    private TextView tv_number;

    private EditText et_content;

    /**
     * Request code for the camera permission request in startQrScan; onRequestPermissionsResult
     * matches it to start the scan once permission is granted.
     */
    private static final int START_SCAN = 8888;
    private TextView tv_intro;
    private ServiceOnlyActivity activity;
    private OnFragment2InteractionListener listener;
    /**
     * An empty string means no label. Each scan or manual entry clears it first, and on submit it
     * chooses between sendProblem (empty) and sendProblemNew (set).
     */
    private String scannedCode = "";
    /**
     * Problem label from the arguments; submit compares it with spinner_other to decide whether a
     * blank description is allowed.
     */
    private String problemLabel;
    private String applianceType;
    private String[] machineTypes;
    private String initialContent;

    /**
     * Index into the machine_type_en array that submit reads; stays 0 when no arguments were
     * supplied.
     */
    private int typeIndex=0;


    public ServiceOnly2Fragment() {
        // Required empty public constructor
    }

    /**
     * The argument keys: param1 holds the appliance name, param2 the problem label, param3 the text to prefill, and
     * param4 the index into machine_type_en used on submit.
     */
    public static ServiceOnly2Fragment newInstance(String appliance, String problem, String content, int typeIndex) {
        ServiceOnly2Fragment fragment = new ServiceOnly2Fragment();
        Bundle args = new Bundle();
        args.putString("param1", appliance);
        args.putString("param2", problem);
        args.putString("param3", content);
        args.putInt("param4", typeIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the ZXing integrator request is handled. A cancelled scan gives null contents, so
        // scannedCode stays at the empty value onScanQRPressed set.
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result.getContents() != null) {
                scannedCode = result.getContents();
                // The service_only_intro format receives the label, so the screen shows which
                // machine the report is for.
                tv_intro.setText(String.format(this.getString(R.string.service_only_intro), scannedCode));
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The same object is stored twice: as ServiceOnlyActivity for the progress bar, network
        // check and content field, and as the listener for the success callback.
        if (context instanceof OnFragment2InteractionListener) {
            activity = (ServiceOnlyActivity) context;
            listener = (OnFragment2InteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.start_btn) {
            // Utils.preventCritClick receives the button and 500 before the action runs; the same
            // call guards the manual entry button.
            Utils.preventCritClick(v,500);
            onScanQRPressed();

        } else if (v.getId() == R.id.manual_btn) {
            Utils.preventCritClick(v,500);
            onInputPressed();

        } else if (v.getId() == R.id.submit) {

            // Connectivity is checked before any input validation; offline, only the submit_failed
            // and check_internet dialog appears.
            if (activity.isNetworkAvailable()) {
                String labelId = scannedCode;
                // applianceType is rebuilt here from typeIndex, replacing the value onCreate
                // normalized; for example typeIndex 0 sends the first entry of machine_type_en.
                machineTypes = getActivity().getResources().getStringArray(R.array.machine_type_en);
                applianceType = machineTypes[typeIndex];
                // Without a label the description is mandatory, and the report goes through
                // sendProblem with "none" and empty strings for the remaining fields.
                if ("".equals(labelId)) {
                    if (!TextUtils.isEmpty(et_content.getText().toString())) {
                        if (activity != null) {
                            activity.progressBarOn();
                        }
                        // Both callbacks turn the progress bar off. They check activity first
                        // because onDetach sets it to null when the fragment leaves before the
                        // reply arrives.
                        WbApiModule.sendProblem(new Callback() {
                            @Override
                            public void onFailure(Call call, Throwable t) {
                                if (activity != null) {
                                    activity.progressBarOff();
                                    CommonDialog.openSingleDialog(activity,
                                            getString(R.string.submit_failed),
                                            getString(R.string.check_internet));
                                }
                            }

                            @Override
                            public void onResponse(Call call, Response response) {
                                if (activity != null) {
                                    activity.progressBarOff();
                                }
                                int code = response.code();
                                final String msg = Utils.getErrorFromResponse(response);
                                // Only HTTP 200 counts as success and notifies the host. Any other
                                // code shows a dialog only when Utils extracts a non-empty
                                // message; otherwise the user sees nothing.
                                if (code == 200) {
                                    if(listener!=null) {
                                        listener.onClickSubmit();
                                    }
                                } else if (!TextUtils.isEmpty(msg) && activity != null) {
                                    CommonDialog.openSingleDialog(activity, "", msg);
                                }
                            }
                        }, "none", et_content.getText().toString().trim(), "",
                                "", "", "");

                    } else {
                        CommonDialog.openSingleDialog(activity, "", getString(R.string.submit_issue));
                    }
                } else {
                    // With a label, a blank description is rejected only when the problem label
                    // equals the spinner_other string; every other problem label may be submitted
                    // with an empty description.
                    if (TextUtils.isEmpty(et_content.getText().toString().trim()) && this.getString(R.string.spinner_other).equals(problemLabel)) {
                        CommonDialog.openSingleDialog(activity, "", this.getString(R.string.submit_issue));
                    } else {
                        if (activity != null) {
                            activity.progressBarOn();
                        }
                        // The label path sends the appliance type from machine_type_en, the
                        // problem label, the trimmed description and the label.
                        WbApiModule.sendProblemNew(new Callback() {
                            @Override
                            public void onFailure(Call call, Throwable t) {
                                if (activity != null) {
                                    activity.progressBarOff();
                                    CommonDialog.openSingleDialog(activity,
                                            getString(R.string.submit_failed),
                                            getString(R.string.check_internet));
                                }
                            }

                            @Override
                            public void onResponse(Call call, Response response) {
                                if (activity != null) {
                                    activity.progressBarOff();
                                }
                                int code = response.code();
                                final String msg = Utils.getErrorFromResponse(response);

                                if (code == 200) {
                                    if(listener!=null) {
                                        listener.onClickSubmit();
                                    }
                                } else if (!TextUtils.isEmpty(msg) && activity != null) {
                                    CommonDialog.openSingleDialog(activity, "", msg);
                                }
                            }
                        }, applianceType, problemLabel, et_content.getText().toString().trim(), scannedCode);
                    }
                }
            } else {
                CommonDialog.openSingleDialog(activity, getString(R.string.submit_failed), getString(R.string.check_internet));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            applianceType = getArguments().getString("param1");
            // The listed names are normalized to Washer or Dryer, and any other value is kept as
            // given. The submit handler later overwrites this field from typeIndex.
            if ("Lavadora".equals(applianceType) || "Laveuse".equals(applianceType)) {
                applianceType = "Washer";
            } else if ("Secadora".equals(applianceType) || "Sécheuse".equals(applianceType)) {
                applianceType = "Dryer";
            }
            problemLabel = getArguments().getString("param2");
            initialContent = getArguments().getString("param3");
            typeIndex = getArguments().getInt("param4");
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_only2, container, false);
        tv_intro = view.findViewById(R.id.tv_intro);
        et_content=view.findViewById(R.id.et_content);
        tv_number=view.findViewById(R.id.tv_number);
        tv_number.setOnClickListener(this);
        view.findViewById(R.id.start_btn).setOnClickListener(this);
        view.findViewById(R.id.manual_btn).setOnClickListener(this);
        view.findViewById(R.id.submit).setOnClickListener(this);
        // The prefill is set before the counter, so the counter includes it, and before the
        // watcher is attached, so the prefill is not copied back to the host.
        et_content.setText(initialContent);
        tv_number.setText("("+et_content.getText().length()+"/1000)"); //当前输到第 i 个字符
        // The counter shows the current length against 1000, so 12 characters show (12/1000). This
        // code does not itself enforce the 1000 limit.
        et_content.addTextChangedListener(new TextWatcher() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tv_number.setText("("+et_content.getText().length()+"/1000)"); //当前输到第 i 个字符

                ((ServiceOnlyActivity)getActivity()).content=et_content.getText().toString();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Callbacks that arrive after detach see null here and skip the progress bar, the dialogs
        // and the host call.
        listener = null;
        // Callbacks that arrive after detach see null here and skip the progress bar, the dialogs
        // and the host call.
        activity = null;
    }


    public void onInputPressed() {
        // The previous label is cleared before the dialog opens, so cancelling leaves no label and
        // submit takes the description-only path.
        scannedCode = "";
        showInputDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, since one permission was requested; a denial
        // leaves the screen unchanged.
        if (requestCode == START_SCAN && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startQrScan();
        }
    }

    public void onScanQRPressed() {
        scannedCode = "";
        startQrScan();
    }

    private void showInputDialog() {
        // The builder uses the stored activity as its context, so this method needs the fragment
        // to be attached.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(this.getString(R.string.washbaord_input_label_title));
        builder.setMessage(this.getString(R.string.washbaord_input_label_msg));
        @SuppressLint("InflateParams")
        final View dialogView = getLayoutInflater().inflate(R.layout.item_input_src, null);
        builder.setView(dialogView);
        builder.setNegativeButton(this.getString(R.string.dialog_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is cancelled first and the keyboard toggled off afterwards,
                        // since the dialog's window opened it visible.
                        dialog.cancel();
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });
        builder.setPositiveButton(this.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                EditText et = dialogView.findViewById(R.id.item_input_src);
                // The typed label is trimmed, so input made only of spaces counts as empty.
                scannedCode = et.getText().toString().trim();
                // Empty input keeps scannedCode empty and shows an error dialog whose button
                // reopens this input dialog. This repeats until a non-empty label is entered or
                // the user cancels.
                if ("".equals(scannedCode)) {
                    CommonDialog.openSingleDialog(activity, getString(R.string.machine_number_invalid),
                            getString(R.string.enter_found_number),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showInputDialog();
                                }
                            });
                } else {
                    tv_intro.setText(String.format(getString(R.string.service_only_intro), scannedCode));
                }
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        // Because the dialog is not cancelable, only its two buttons close it, and both hide the
        // keyboard.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        // The window exists once create() has run, and the soft input mode opens the keyboard with
        // the dialog.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
        // getButton only returns the buttons after show(), so the button colors are applied after
        // showing the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity, R.color.color_button_back));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(activity, R.color.color_button_back));
    }

    private void startQrScan() {
        // Without camera permission, this requests it and returns; the scan restarts from
        // onRequestPermissionsResult when permission is granted.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, START_SCAN);
            return;
        }
        IntentIntegrator integrator = new IntentIntegrator(activity);
        integrator.setCaptureActivity(AnyOrientationCaptureActivity.class);
        integrator.setPrompt(this.getString(R.string.qr_code_viewfinder));
        // The scanner follows the device orientation, uses AnyOrientationCaptureActivity and does
        // not beep on a successful read.
        integrator.setOrientationLocked(false);
        integrator.setBeepEnabled(false);
        integrator.initiateScan();
    }

    /**
     * Implemented by the host; onClickSubmit is called only after a submit returns HTTP 200 while
     * the fragment is attached.
     */
    public interface OnFragment2InteractionListener {
        void onClickSubmit();
    }
}

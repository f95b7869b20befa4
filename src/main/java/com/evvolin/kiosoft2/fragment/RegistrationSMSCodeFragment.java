/*
 * Collects a four-digit SMS code for a phone number and submits it, with the form data handed in
 * by the hosting RegistrationV2Activity, to one of three server calls chosen by currentStatus.
 * Status 1 registers by phone, 2 and 4 bind the phone to the signed-in user, and 3 uses the
 * third-party registration endpoint. newInstance packs the arguments, onCreate unpacks them,
 * onCreateView shows the number and can request a code at once, and onClick handles resending and
 * submitting. The Retrofit callbacks carry the result onward: after phone registration the user is
 * signed in with the same password. Every successful path writes the session into static AppConfig
 * fields, saves it through ConfigManager, and hands control back through the listener or by
 * starting a new activity.
 */
package com.evvolin.kiosoft2.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvolin.kiosoft2.R;
import com.evvolin.kiosoft2.RegistrationV2Activity;
import com.evvolin.kiosoft2.RoomStatus.NewRoomStatusActivityV8;
import com.evvolin.kiosoft2.SplashActivity;
import com.evvolin.kiosoft2.activity.MainActivityV8;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.config.ConfigManager;
import com.evvolin.kiosoft2.helpers.ServiceRequestHelper;
import com.evvolin.kiosoft2.models.RegisterWithPhoneRepository;
import com.evvolin.kiosoft2.models.ServiceRequestClassInfo;
import com.evvolin.kiosoft2.modules.WbApiModule;
import com.evvolin.kiosoft2.responseModels.LoginByPhoneResponse;
import com.evvolin.kiosoft2.responseModels.SigninResponse;
import com.evvolin.kiosoft2.responseModels.ThirdPartyRegisterResponse;
import com.evvolin.kiosoft2.utils.AESUtils;
import com.evvolin.kiosoft2.utils.AppDict;
import com.evvolin.kiosoft2.utils.AppUtils;
import com.evvolin.kiosoft2.utils.CommonDialog;
import com.evvolin.kiosoft2.utils.ProgressDialogLoading;
import com.evvolin.kiosoft2.utils.Utils;
import com.evvolin.kiosoft2.utils.customview.VerificationCodeView;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host activity is held twice, as RegistrationV2Activity for dialogs and as the listener
 * interface; both are set in onAttach and cleared in onDetach. Callbacks check activity before
 * opening dialogs, so replies that arrive after detach show nothing.
 */
public class RegistrationSMSCodeFragment extends Fragment implements View.OnClickListener {
    private Unbinder unbinder;
    private RegistrationV2Activity activity;
    private TextView titleView;
    private VerificationCodeView codeInput;
    private TextView sendCodeButton;
    private OnSMSCodeFragmentInteractionListener listener;
    /**
     * Starts as the raw "code-number" argument, for example "1-2345678901", and onCreateView
     * replaces it with the display form used in the title; later readers get whichever value is
     * current.
     */
    private String fullPhone;
    /**
     * The part after the first dash of the argument; the SMS endpoint receives it without the
     * country code.
     */
    private String phoneNumber;
    /**
     * Read from the "time" argument key; when true, a code is requested as soon as the view is
     * built.
     */
    private boolean sendCodeOnCreate;
    /**
     * Chooses the submit flow in onClick and the follow-up in registerCallback; values other than
     * 1 to 4 send no request.
     */
    private int currentStatus;
    /**
     * The form map passed to newInstance; onClick adds ver_code, language and sometimes user_id or
     * country fields to it in place, so a second submit sends those keys again.
     */
    private HashMap requestParams;
    /**
     * Copied from requestParams in onCreate and reused to sign in right after a status 1
     * registration.
     */
    private String email;
    private String password;

    /**
     * Only reports problems: a non-200 reply shows the server's error text, a network failure
     * shows a generic retry message, and a 200 reply is silent.
     */
    public Callback smsVerifyCallback = new Callback() {
        @Override
        public void onResponse(Call call, Response response) {
            if (response.code() != 200 && activity != null) {
                CommonDialog.openSingleDialog(activity, "", Utils.getErrorFromResponse(response));
            }
        }

        @Override
        public void onFailure(Call call, Throwable t) {
            if (activity != null) {
                CommonDialog.openSingleDialog(activity, getString(R.string.err_title_server_new), getString(R.string.err_msg_try_again_new));
            }
        }
    };

    /**
     * Shared by registerWithPhone (status 1) and bindUserPhone (status 2 and 4). On 200 it shows a
     * success dialog whose button decides the next step; any other code shows the server error and
     * leaves the user on this screen.
     */
    public Callback registerCallback = new Callback() {
        @Override
        public void onResponse(Call call, Response response) {
            ProgressDialogLoading.dismiss();
            if (activity == null) {
                return;
            }
            int responseCode = response.code();
            String errStr = Utils.getErrorFromResponse(response);
            switch (responseCode) {
                case 200:
                    RegisterWithPhoneRepository registerWithPhoneRepository = (RegisterWithPhoneRepository) response.body();
                    registerWithPhoneRepository.getMessage();
                    // Nothing further happens until the user presses the dialog button, and
                    // currentStatus is read at that moment.
                    CommonDialog.openSingleDialog(activity, getString(R.string.reg_success_title), "", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // After a phone registration the new account is signed in at once with
                            // the password from the form, so the user does not type it again.
                            if (currentStatus == 1) {
                                ProgressDialogLoading.show(activity);
                                Map<String, String> newParams = new HashMap<>();
                                newParams.put("password", password);
                                newParams.put("app_version", AppUtils.getVersionName(getActivity()));
                                // Maps the app language to the server's numeric code: en to 1, fr
                                // to 2, in to 4, es to 5. Any other language leaves the language
                                // key out.
                                switch (AppConfig.CURRENT_LANGUAGE) {
                                    case "en":
                                        newParams.put("language", "1");
                                        break;
                                    case "fr":
                                        newParams.put("language", "2");
                                        break;
                                    case "in":
                                        newParams.put("language", "4");
                                        break;
                                    case "es":
                                        newParams.put("language", "5");
                                        break;
                                }
                                // The build variant picks the sign-in call. PILIP sends email plus
                                // srcode to signinPHRequest, UWash logs in by phone with a fixed
                                // country code, and all others send email to signinRequest.
                                if (AppDict.isPILIP()) {
                                    newParams.put("login", email);
                                    newParams.put("srcode", AppConfig.SRC);
                                    WbApiModule.signinPHRequest(signinCallback, newParams);
                                } else if (AppDict.isUWash()) {
                                    // By this point fullPhone holds the value left by
                                    // onCreateView's reformatting, not the raw argument.
                                    newParams.put("phone", fullPhone);
                                    newParams.put("country_code", "62");
                                    WbApiModule.loginByPhone(loginByPhoneCallback, newParams);
                                } else {
                                    newParams.put("login", email);
                                    WbApiModule.signinRequest(signinCallback, newParams);
                                }
                            } else if (currentStatus == 2
                                    || currentStatus == 4) {
                                // For a phone bind the user is already signed in, so the current
                                // AppConfig session is saved and the main screen opens directly.
                                ConfigManager.saveUserInfo();

                                Intent goToMain;
                                // Picks the destination. Service-only mode, when not PILIP, uses
                                // the class from ServiceRequestHelper and tags the page as
                                // SERVICE_ONLY. Campus builds open the room status screen, and all
                                // others open MainActivityV8.
                                if ("1".equals(AppConfig.SERVICE_ONLY) && !AppDict.isPILIP()) {
                                    ServiceRequestClassInfo serviceRequestClass =
                                            ServiceRequestHelper.Companion.getServiceRequestClass();
                                    goToMain = new Intent(activity, serviceRequestClass.getClz());
                                    goToMain.putExtra("PAGETYPE", "SERVICE_ONLY");
                                } else if (AppConfig.APP_IS_CAMPUS) {
                                    goToMain = new Intent(activity, NewRoomStatusActivityV8.class);
                                } else {
                                    goToMain = new Intent(activity, MainActivityV8.class);
                                }

                                goToMain.putExtra("signin", true);
                                startActivity(goToMain);
                                // The registration activity is finished, so Back cannot return to
                                // the code screen.
                                activity.finish();
                            }
                        }
                    });
                    break;
                default:
                    CommonDialog.openSingleDialog(activity, "", errStr, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            }
        }

        @Override
        public void onFailure(Call call, Throwable t) {
            // The progress dialog is dismissed before the null check, so it closes even when the
            // fragment is detached.
            ProgressDialogLoading.dismiss();
            if (activity != null) {
                CommonDialog.openSingleDialog(activity, getString(R.string.err_title_server_new), getString(R.string.err_msg_try_again_new));
            }
            t.printStackTrace();
        }
    };
    /**
     * Handles the email/password sign-in that follows registration. On 200 it copies the session
     * from SigninResponse into AppConfig, persists it, then calls onContinuePressed. Any other
     * code is reported as a deactivated account.
     */
    public Callback signinCallback = new Callback() {
        @Override
        public void onResponse(Call call, Response response) {
            int responseCode = response.code();
            ProgressDialogLoading.dismiss();
            switch (responseCode) {
                case 200:
                    AppConfig.USER_ID = ((SigninResponse) response.body()).getUserId();
                    AppConfig.ACCOUNT_NO = ((SigninResponse) response.body()).getAccountNo();
                    AppConfig.ACCOUNT_BALANCE = ((SigninResponse) response.body()).getAccountBalance();
                    AppConfig.USER_TOKEN = ((SigninResponse) response.body()).getToken();
                    // USER_NAME is the email typed at registration, not a value taken from the
                    // response.
                    AppConfig.USER_NAME = email;
                    AppConfig.IS_REMEMBER_PWD = AppConfig.IS_REMEMBER_PWD_FOR_REGISTER;

                    // Store the password encrypted when it is to be remembered
                    if (AppConfig.IS_REMEMBER_PWD_FOR_REGISTER) {
                        // When remembering is on, the password is stored as AES ciphertext under
                        // APP_AES_KEY. If encrypt returns null, PWD keeps its previous value.
                        String encrypt = AESUtils.encrypt(AppConfig.APP_AES_KEY, password);
                        if (encrypt != null) {
                            AppConfig.PWD = encrypt;
                        }
                    } else {
                        AppConfig.PWD = password;
                    }

                    // A missing card number clears both card fields to empty strings, so no card
                    // data from an earlier session remains.
                    if (((SigninResponse) response.body()).getCardNo() != null) {
                        AppConfig.CARD_NO = ((SigninResponse) response.body()).getCardNo();
                        AppConfig.CARD_BALANCE = ((SigninResponse) response.body()).getCardBalance();
                    } else {
                        AppConfig.CARD_NO = "";
                        AppConfig.CARD_BALANCE = "";
                    }
                    AppConfig.IS_GET_BONUS = ((SigninResponse) response.body()).getBonus();
                    AppConfig.REFERRING = ((SigninResponse) response.body()).getReferring();
                    AppConfig.REFERRED = ((SigninResponse) response.body()).getReferred();
                    AppConfig.USER_PHONE = ((SigninResponse) response.body()).getPhone();
                    AppConfig.AMOUNT_REFERRED = ((SigninResponse) response.body()).getAccountReferred();
                    // Saves the public key and user info, then sets the privacy flag to "0" in
                    // both AppConfig and storage and saves the privacy list under the new USER_ID.
                    ConfigManager.savePublicKey(((SigninResponse) response.body()).getPublicKey());
                    ConfigManager.saveUserInfo();
                    AppConfig.SHOW_PIRVACY = "0";
                    ConfigManager.savePrivacy("0");
                    ConfigManager.savePrivacyList(AppConfig.USER_ID);
                    // Hands control to the activity through the listener; if the fragment has
                    // detached, listener is null and nothing happens.
                    onContinuePressed();
                    break;
                default:
                    if (activity != null) {
                        CommonDialog.openSingleDialog(activity, getString(R.string.signin_failed), getString(R.string.account_deactivated));
                    }
            }
        }

        @Override
        public void onFailure(Call call, Throwable t) {
            ProgressDialogLoading.dismiss();
            if (activity != null) {
                CommonDialog.openSingleDialog(activity, getString(R.string.err_title_server_new), getString(R.string.err_msg_try_again_new));
            }
        }
    };

    /**
     * Handles status 3 third-party registration. On 200 it fills AppConfig from
     * ThirdPartyRegisterResponse, using the email and phone the server returns, then restarts at
     * SplashActivity with signin set to true.
     */
    public Callback thirdPartyCallback = new Callback() {
        @Override
        public void onFailure(Call call, Throwable t) {
            ProgressDialogLoading.dismiss();
            if (activity != null) {
                CommonDialog.openSingleDialog(activity, getString(R.string.err_title_server_new), getString(R.string.err_msg_try_again_new));
            }
            t.printStackTrace();

        }

        @Override
        public void onResponse(Call call, Response response) {
            ProgressDialogLoading.dismiss();
            int responseCode = response.code();
            String errStr = Utils.getErrorFromResponse(response);

            switch (responseCode) {
                case 200:
                    AppConfig.USER_ID = ((ThirdPartyRegisterResponse) response.body()).getUserId();
                    AppConfig.ACCOUNT_NO = ((ThirdPartyRegisterResponse) response.body()).getAccountNo();
                    AppConfig.ACCOUNT_BALANCE = ((ThirdPartyRegisterResponse) response.body()).getAccountBalance();
                    AppConfig.USER_TOKEN = ((ThirdPartyRegisterResponse) response.body()).getToken();
                    AppConfig.USER_NAME = ((ThirdPartyRegisterResponse) response.body()).getEmail();
                    AppConfig.USER_PHONE = ((ThirdPartyRegisterResponse) response.body()).getPhone();
                    AppConfig.AUTO_REFILL = ((ThirdPartyRegisterResponse) response.body()).getAutorefill();
                    AppConfig.IS_GET_BONUS = ((ThirdPartyRegisterResponse) response.body()).getBonus();
                    AppConfig.REFERRING = ((ThirdPartyRegisterResponse) response.body()).getReferring();
                    AppConfig.REFERRED = ((ThirdPartyRegisterResponse) response.body()).getReferred();
                    AppConfig.AMOUNT_REFERRED = ((ThirdPartyRegisterResponse) response.body()).getAccountReferred();
                    if (((ThirdPartyRegisterResponse) response.body()).getCardNo() != null) {
                        AppConfig.CARD_NO = ((ThirdPartyRegisterResponse) response.body()).getCardNo();
                        AppConfig.CARD_BALANCE = ((ThirdPartyRegisterResponse) response.body()).getCardBalance();
                    } else {
                        AppConfig.CARD_NO = "";
                        AppConfig.CARD_BALANCE = "";
                    }
                    ConfigManager.saveUserInfo();
                    // The session is still saved when the fragment has detached; only the
                    // navigation is skipped.
                    if (activity == null) {
                        break;
                    }
                    Intent intent = new Intent(activity, SplashActivity.class);
                    intent.putExtra("signin", true);
                    startActivity(intent);
                    if (activity != null) {
                        activity.finish();
                    }
                    break;
                default:
                    if (activity == null) {
                        break;
                    }
                    // The server's ban message is matched by exact substring and replaced with the
                    // localized deactivated-account text. Other non-empty errors are shown as
                    // sent, and an empty error shows no dialog.
                    if (errStr != null && errStr.contains("This account is banned for a reason.")) {
                        CommonDialog.openSingleDialog(activity, getString(R.string.err_title_signin), getString(R.string.account_deactivated));
                    } else {
                        if (!TextUtils.isEmpty(errStr)) {
                            CommonDialog.openSingleDialog(activity, getString(R.string.err_title_signin), errStr);
                        }
                    }
            }
        }
    };

    /**
     * Handles the UWash phone login that follows registration. On 200 it stores the session from
     * LoginByPhoneResponse, including the plain password and the fixed country code, then calls
     * onContinuePressed. Any other code shows the deactivated-account message.
     */
    public Callback loginByPhoneCallback = new Callback() {
        @Override
        public void onResponse(Call call, Response response) {
            int responseCode = response.code();
            ProgressDialogLoading.dismiss();
            switch (responseCode) {
                case 200:
                    AppConfig.USER_ID = ((LoginByPhoneResponse) response.body()).getUserId();
                    AppConfig.ACCOUNT_NO = ((LoginByPhoneResponse) response.body()).getAccountNo();
                    AppConfig.ACCOUNT_BALANCE = ((LoginByPhoneResponse) response.body()).getAccountBalance();
                    AppConfig.USER_TOKEN = ((LoginByPhoneResponse) response.body()).getToken();
                    //现在我们可以保存密码了
                    //Save user name and pwd
                    AppConfig.PWD = password;

                    AppConfig.AMOUNT_REFERRED = ((LoginByPhoneResponse) response.body()).getAccountReferred();
                    AppConfig.IS_GET_BONUS = ((LoginByPhoneResponse) response.body()).getBonus();
                    AppConfig.REFERRING = ((LoginByPhoneResponse) response.body()).getReferring();
                    AppConfig.REFERRED = ((LoginByPhoneResponse) response.body()).getReferred();
                    AppConfig.USER_PHONE = ((LoginByPhoneResponse) response.body()).getPhone();
                    AppConfig.USER_NAME = ((LoginByPhoneResponse) response.body()).getEmail();
                    // Matches the country_code sent with the login request, so later code sees the
                    // same value.
                    AppConfig.COUNTRY_CODE = "62";
                    ConfigManager.saveUserInfo();
                    AppConfig.SHOW_PIRVACY = "0";
                    ConfigManager.savePrivacy("0");
                    ConfigManager.savePrivacyList(AppConfig.USER_ID);
                    onContinuePressed();
                    break;
                default:
                    if (activity != null) {
                        CommonDialog.openSingleDialog(activity, getString(R.string.err_title_signin), getString(R.string.reg_sms_code_frag_account_is_deactived));
                    }
            }
        }

        @Override
        public void onFailure(Call call, Throwable t) {
            ProgressDialogLoading.dismiss();
            if (activity != null) {
                // On failure this path also turns off the activity's own progress bar, in addition
                // to the shared progress dialog.
                activity.progressBarOff();
                CommonDialog.openSingleDialog(activity, getString(R.string.err_title_server_new), getString(R.string.err_msg_try_again_new));
            }
        }
    };

    /**
     * Phone must be in "code-number" form, because onCreate and onCreateView split it on the dash.
     * Data should be non-null, since onClick and the send-on-create path read requestParams
     * without a check.
     */
    public static RegistrationSMSCodeFragment newInstance(String phone, boolean sendCodeOnCreate, HashMap<String, String> data, int currentStatus) {
        RegistrationSMSCodeFragment fragment = new RegistrationSMSCodeFragment();
        Bundle args = new Bundle();
        args.putString("phone", phone);
        args.putBoolean("time", sendCodeOnCreate);
        args.putSerializable("data", data);
        args.putInt("currentStatus", currentStatus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must implement the listener and must also be a RegistrationV2Activity.
        // Another listener type passes this check but fails the cast with a ClassCastException.
        if (context instanceof OnSMSCodeFragmentInteractionListener) {
            activity = (RegistrationV2Activity) context;
            listener = (OnSMSCodeFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnSMSCodeFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fullPhone = getArguments().getString("phone");
            // Index 1 is the text between the first and second dash. A phone with no dash throws
            // ArrayIndexOutOfBoundsException here.
            phoneNumber = fullPhone.split("-")[1];
            sendCodeOnCreate = getArguments().getBoolean("time");
            requestParams = (HashMap) getArguments().getSerializable("data");
            currentStatus = getArguments().getInt("currentStatus");
            if (requestParams != null) {
                email = (String) requestParams.get("email");
                password = (String) requestParams.get("password");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_registration_smscode, container, false);
        // The Unbinder is released in onDestroyView. The views themselves are looked up by
        // findViewById below.
        unbinder = ButterKnife.bind(this, view);

        titleView = view.findViewById(R.id.tv_code_title);
        codeInput = view.findViewById(R.id.vcv_bonus_code);
        sendCodeButton = view.findViewById(R.id.tv_send_new_code);
        sendCodeButton.setOnClickListener(this);
        view.findViewById(R.id.tv_continue).setOnClickListener(this);

        // Show "1"-prefixed numbers as (xxx) xxx-xxxx, others without the country code
        if (fullPhone != null) {
            String[] split = getArguments().getString("phone").split("-");
            // Example: "1-2345678901" becomes "(234) 567-8901", and a "1" number needs at least
            // ten digits after the dash or substring throws. Example: "33-612345678" becomes
            // "612345678".
            if (split[0].equals("1")) {
                fullPhone = "(" + split[1].substring(0, 3) + ") " + split[1].substring(3, 6) + "-" + split[1].substring(6, 10);
            } else {
                fullPhone = split[1];
            }
        }
        titleView.setText(String.format(getString(R.string.reg_confirm_code), fullPhone));
        if (listener != null) {
            // The activity gets the resend button each time a code is requested, here and in
            // onClick.
            listener.onSMSSendListener(sendCodeButton);
        }
        if (sendCodeOnCreate) {
            String lang = AppUtils.getCurrentLanguage();

            // When the form carries a country_code it is parsed to int and sent with the number. A
            // non-numeric value throws NumberFormatException.
            if (requestParams.get("country_code") != null) {
                WbApiModule.getSMSVerify(smsVerifyCallback, phoneNumber, Integer.parseInt((String) requestParams.get("country_code")), lang);
            } else {
                WbApiModule.getSMSVerify(smsVerifyCallback, phoneNumber, lang);
            }
        }
        return view;
    }

    /**
     * Called by the sign-in callbacks after the session is saved. The activity's onContinueClick
     * decides the next screen.
     */
    public void onContinuePressed() {
        if (listener != null) {
            listener.onContinueClick();
        }
    }

    @Override
    public void onDetach() {
        // Clearing both references lets callbacks that finish later detect the detach and skip
        // dialogs and navigation.
        super.onDetach();
        listener = null;
        activity = null;
    }

    @Override
    public void onClick(View view) {
        // Resend uses the same country-code rule as the first request in onCreateView.
        if (view.getId() == R.id.tv_send_new_code) {
            if (listener != null) {
                listener.onSMSSendListener(sendCodeButton);
            }
            // Send sms code here
            String lang = AppUtils.getCurrentLanguage();
            if (requestParams.get("country_code") != null) {
                WbApiModule.getSMSVerify(smsVerifyCallback, phoneNumber, Integer.parseInt((String) requestParams.get("country_code")), lang);
            } else {
                WbApiModule.getSMSVerify(smsVerifyCallback, phoneNumber, lang);
            }
        } else if (view.getId() == R.id.tv_continue) {
            // The progress dialog is shown before validation. The early return below dismisses it,
            // and each callback dismisses it when its reply arrives.
            ProgressDialogLoading.show(activity);
            // The code is added before the length check. A rejected code still overwrites
            // ver_code, but nothing is sent.
            requestParams.put("ver_code", codeInput.getInputContent());
            //预留的针对其他版本的校验
            if (Utils.getNumberFromString(AppConfig.LAUNDRY_PORTAL_VERSION) < 2380) {
                requestParams.put("country_code", "1");
                requestParams.put("country", "US");
            }
            // Exactly four characters are required. Null, shorter or longer input shows
            // incorrect_code and sends nothing.
            if (codeInput.getInputContent() == null || codeInput.getInputContent().length() != 4) {
                ProgressDialogLoading.dismiss();
                CommonDialog.openSingleDialog(activity, "", getString(R.string.incorrect_code));
                return;
            }
            // Each branch adds the same language mapping as registerCallback. en gives 1, es gives
            // 5, fr gives 2 and in gives 4.
            if (currentStatus == 1) {
                switch (AppConfig.CURRENT_LANGUAGE) {
                    case "en":
                        requestParams.put("language", "1");
                        break;
                    case "es":
                        requestParams.put("language", "5");
                        break;
                    case "fr":
                        requestParams.put("language", "2");
                        break;
                    case "in":
                        requestParams.put("language", "4");
                        break;
                }
                WbApiModule.registerWithPhone(registerCallback, requestParams);
            } else if (currentStatus == 2) {
                // Binding needs the signed-in user's id, which a previous sign-in must already
                // have set in AppConfig.
                requestParams.put("user_id", AppConfig.USER_ID);
                switch (AppConfig.CURRENT_LANGUAGE) {
                    case "en":
                        requestParams.put("language", "1");
                        break;
                    case "es":
                        requestParams.put("language", "5");
                        break;
                    case "fr":
                        requestParams.put("language", "2");
                        break;
                    case "in":
                        requestParams.put("language", "4");
                        break;
                }
                WbApiModule.bindUserPhone(registerCallback, requestParams);
            } else if (currentStatus == 3) {
                switch (AppConfig.CURRENT_LANGUAGE) {
                    case "en":
                        requestParams.put("language", "1");
                        break;
                    case "es":
                        requestParams.put("language", "5");
                        break;
                    case "fr":
                        requestParams.put("language", "2");
                        break;
                    case "in":
                        requestParams.put("language", "4");
                        break;
                }
                // Third-party registration has its own callback, which signs in directly from the
                // registration reply and does not sign in a second time.
                WbApiModule.thirdPartyRegisterRequest(thirdPartyCallback, requestParams);
            } else if (currentStatus == 4) {
                requestParams.put("user_id", AppConfig.USER_ID);
                switch (AppConfig.CURRENT_LANGUAGE) {
                    case "en":
                        requestParams.put("language", "1");
                        break;
                    case "es":
                        requestParams.put("language", "5");
                        break;
                    case "fr":
                        requestParams.put("language", "2");
                        break;
                    case "in":
                        requestParams.put("language", "4");
                        break;
                }
                // Status 4 sends the same request as status 2 and is handled identically in
                // registerCallback.
                WbApiModule.bindUserPhone(registerCallback, requestParams);

            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with ButterKnife.bind in onCreateView. It relies on onCreateView having run, which
        // the fragment lifecycle ensures before onDestroyView.
        unbinder.unbind();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnSMSCodeFragmentInteractionListener {
        /**
         * Receives the resend button each time the view is built or a code is requested. What is
         * done with it is decided by the implementing activity.
         */
        void onSMSSendListener(TextView tv);

        /**
         * Called only after a sign-in succeeds and its session is saved, by both signinCallback
         * and loginByPhoneCallback.
         */
        void onContinueClick();
    }

}

/*
 * Loads a laundry location's settings from the server, copies them into the static AppConfig
 * fields, persists them through ConfigManager and tells the rest of the app what changed by
 * posting keyed LiveDataBus events. changeLocation and getLocation fetch the location and pass the
 * response to handleLocationResponse, which runs applyLocationResponse and then
 * saveRoomsFromResponse. changeLocation then calls uploadUserInfo, which calls
 * refreshAccountAndMessages on success. handleLocationResponse reads the old service-only flag and
 * machine method before applyLocationResponse overwrites them, and room lookup relies on
 * LOCATION_ID already holding the new location. getVendorDisplayInfo runs on its own: it stores
 * currency display settings and may trigger an update prompt.
 */
package com.evvolin.kiosoft2.helpers;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evvolin.kiosoft2.bus.LiveDataBus;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.config.ConfigManager;
import com.evvolin.kiosoft2.modules.WbApiModule;
import com.evvolin.kiosoft2.responseModels.LocationResponse;
import com.evvolin.kiosoft2.utils.AppDict;
import com.evvolin.kiosoft2.utils.Utils;
import com.evvolin.kiosoft2.utils.VendorDisplayUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Has no fields; every value it reads or writes lives in AppConfig statics or ConfigManager
 * storage, so any instance behaves the same.
 */
public class LocationHepler {

    /**
     * Stores the location's room list, sets the current user's room for this location, records
     * whether any room is marked ":LC:" and records whether the list is empty, then persists the
     * location info.
     */
    public final void saveRoomsFromResponse(@NonNull LocationResponse bodyResponse) {
        Map<String, String> locationRoomMap = ConfigManager.getLocationRoom();
        if(locationRoomMap != null) {
            // Uses the current LOCATION_ID, which handleLocationResponse has already set to the
            // new location; if the map has no entry for it, USER_ROOM becomes null.
            AppConfig.USER_ROOM = locationRoomMap.get(AppConfig.LOCATION_ID);
        }else {
            // With no saved map, an empty one is stored so later reads find a map, and USER_ROOM
            // keeps its previous value.
            locationRoomMap = new HashMap<>();
            ConfigManager.saveLocationRoom(locationRoomMap);
        }

        // Save Rooms to SP and MEM
        List<LocationResponse.Room> rooms = bodyResponse.getRooms();
        // Reset before the scan so a location with no ":LC:" room clears a true value left by the
        // previous location.
        ConfigManager.saveIfHaveLC(false);

        // After refreshing a site,save Rooms to local
        ConfigManager.saveRoomList(rooms);
        if (rooms != null && !rooms.isEmpty()) {
            for (int i = 0, len = rooms.size(); i < len; i++) {
                LocationResponse.Room room = rooms.get(i);
                // Spaces are removed first, so a room named ": LC: Main" becomes ":LC:Main" and
                // sets the flag.
                final String formatRoomName = room.getRoomName().replaceAll(" ", "");
                if (formatRoomName.length() >= 4 && formatRoomName.startsWith(":LC:")) {
                    ConfigManager.saveIfHaveLC(true);
                }
            }
            // A null list is handled the same as an empty one and stores "empty".
            ConfigManager.saveNoRooms("not_empty");
        } else {
            ConfigManager.saveNoRooms("empty");
        }
        ConfigManager.saveLocationInfo();
    }

    /**
     * Asks for account info only when the number Utils.getNumberFromString takes from the portal
     * version is above 2100; new messages are requested on every call.
     */
    public final void refreshAccountAndMessages() {
        if (Utils.getNumberFromString(AppConfig.LAUNDRY_PORTAL_VERSION) > 2100) {
            LiveDataBus.INSTANCE.with("GET_ACCOUNT_INFO_MAIN",Void.class).postValue(null);
        }
        LiveDataBus.INSTANCE.with("GET_NEW_MESSAGE_MAIN",Void.class).postValue(null);
    }

    /**
     * Copies the response's location fields into AppConfig, works out the Coard auth type and URL
     * from the payment methods, and persists the offline flag when the server sends one.
     */
    public final void applyLocationResponse(@NonNull LocationResponse bodyResponse){
        AppConfig.DEVICE_TYPE = bodyResponse.getDeviceType();
        AppConfig.LOCATION_NAME = bodyResponse.getLocationName();
        AppConfig.LOCATION_NAME = bodyResponse.getLocationName();
        AppConfig.SITE_CODE = bodyResponse.getSiteCode();
        AppConfig.ZIPCODE = bodyResponse.getZipCode();
        AppConfig.DEVICE_TYPE = bodyResponse.getDeviceType();
        AppConfig.MACHINE_METHOD = bodyResponse.getMethod();
        AppConfig.LOCATION_CODE = bodyResponse.getUln();
        AppConfig.BT_CAPABILITY = bodyResponse.getBtCapability();
        AppConfig.MOBIL_CAPABILITY = bodyResponse.getMobilCapability();
        AppConfig.SMS_Ability = bodyResponse.getSmsAbility();
        AppConfig.EMAIL_VERIFY_STATUS = bodyResponse.getEmailVerifyStatus();
        AppConfig.BONUS_Ability = bodyResponse.getBonusAbility();
        AppConfig.LAUNDRY_PORTAL_VERSION = bodyResponse.getLaundryPortalVersion();
        AppConfig.REFERAL_Ability = bodyResponse.getReferalAbility();
        AppConfig.OFFLINE = bodyResponse.getOffline();
        AppConfig.LOCATION_ID = bodyResponse.getLocationId();
        AppConfig.NEW_SERVER = bodyResponse.getNewServer();
        AppConfig.GOOGLE_ABILITY = bodyResponse.getGoogleAbility();
        AppConfig.FACEBOOK_ABILITY = bodyResponse.getFacebookAbility();
        AppConfig.HIDE_REFUND = bodyResponse.getHideRefund();
        AppConfig.SERVICE_ONLY = bodyResponse.getServiceOnly();
        AppConfig.MOBILE_SERVICE_REQUEST = bodyResponse.getMobileService();
        AppConfig.LOCATION_OPEN_POINTS = "1".equals(bodyResponse.getPointsOpen());
        AppConfig.CBORD_INSTITUTION = bodyResponse.getCbord_institution();
        AppConfig.LOCATION_CASH_OPEN = bodyResponse.getCashOpen();
        // Reset to defaults before the scan so a location without a type-7 payment method does not
        // keep the previous location's Coard values.
        AppConfig.LOCATION_COARD_AUTH_TYPE = "1";
        AppConfig.LOCATION_COARD_URL = "";
        AppConfig.VC_VALIDATE_CONF = bodyResponse.getVcValidateConf();
        Timber.tag("lance_GETEST").d("AppConfig.VC_VALIDATE_CONF: %s",AppConfig.VC_VALIDATE_CONF);

        // 解析paymentMethods.coard.url
        if (bodyResponse.getPaymentMethods() != null && bodyResponse.getPaymentMethods().size() > 0 &&
                bodyResponse.getPaymentMethods().get(0) != null && bodyResponse.getPaymentMethods().get(0).size() > 0) {
            // Only the first payment-method group is scanned, and the loop does not stop at a
            // match, so the last type-7 entry with non-null info wins; a match whose info is null
            // leaves the defaults.
            for (int i = 0 ; i < bodyResponse.getPaymentMethods().get(0).size() ; i++) {
                // TransType为7表示Coard渠道
                if (!TextUtils.isEmpty(bodyResponse.getPaymentMethods().get(0).get(i).getTransType())
                        && bodyResponse.getPaymentMethods().get(0).get(i).getTransType().equals("7")) {
                    if (bodyResponse.getPaymentMethods().get(0).get(i).getInfo() != null) {
                        AppConfig.LOCATION_COARD_AUTH_TYPE = bodyResponse.getPaymentMethods().get(0).get(i).getInfo().getAuthType();
                        AppConfig.LOCATION_COARD_URL = bodyResponse.getPaymentMethods().get(0).get(i).getInfo().getAuthUrl();
                    }

                }
            }
        }
        // The plain copy above already set OFFLINE; this branch differs only in saving the value,
        // which happens only when the server sent one.
        if (bodyResponse.getOffline() != null) {
            AppConfig.OFFLINE = bodyResponse.getOffline();
            ConfigManager.saveLocationOffline();
        }

        // A null encryption value keeps whatever the previous location set.
        if(bodyResponse.getEncryption() != null) {
            AppConfig.LOCATION_ENCRYPTION = bodyResponse.getEncryption();
        }

        // A null or empty value gives false, the same result as the comparison above.
        if(!TextUtils.isEmpty(bodyResponse.getPointsOpen())) {
            AppConfig.LOCATION_OPEN_POINTS = bodyResponse.getPointsOpen().equals("1");
        }else {
            AppConfig.LOCATION_OPEN_POINTS = false;
        }

        AppConfig.CREDIT_CARD_REFUND = bodyResponse.getCreditCardRefund();
        AppConfig.NEW_SERVER_PHASE_2 = bodyResponse.getPhaseVersion();
    }


    /**
     * Callers must have checked that response.body() is non-null. Decides whether the user must be
     * logged out, applies the location, updates points visibility, rooms, machine method and
     * device type, and posts the logout last so it follows all state updates.
     */
    public final void handleLocationResponse(String src, @NonNull Response<LocationResponse> response){
        boolean logout = false;

        //如果用户更换location造成MobilCapability返回false时，logout用户；
        if (!"true".equals(response.body().getMobilCapability())) {
            AppConfig.MOBIL_CAPABILITY = response.body().getMobilCapability();
            logout = true;
        }


        // Both the old method and the old SERVICE_ONLY are read here because applyLocationResponse
        // below overwrites them. For example, a stored "0" against a new "1" forces logout unless
        // the app is PILIP.
        final String currentMethod = AppConfig.MACHINE_METHOD;
        //不是PILIP && 和原来的service_only不相等则logout
        logout = logout || (!AppDict.isPILIP() && !AppConfig.SERVICE_ONLY.equals(response.body().getServiceOnly()));


        // Runs before saveRoomsFromResponse so LOCATION_ID already names the new location when the
        // user's room is looked up.
        applyLocationResponse(response.body());

        // 更新广告
        LiveDataBus.INSTANCE.with("GET_ADS_CONFIG_MAIN",Void.class).postValue(null);

        // Points are shown only when the location has points open, src is null or empty, and the
        // wallet setting is "1".
        boolean showPointAll = AppConfig.LOCATION_OPEN_POINTS && TextUtils.isEmpty(src) && "1".equals(AppConfig.APP_SETTING_WALLET);
                LiveDataBus.INSTANCE.
                with("POINTS_VISIBILITY_MAIN", Boolean.class)
                .postValue( showPointAll);
        // Save Location Open Points status to local
        ConfigManager.saveLocationOpenPoints();

        // Save Machine Method to MEM
        AppConfig.MACHINE_METHOD = response.body().getMethod();
        //Update AppConfig.OFFLINE value
        AppConfig.OFFLINE = response.body().getOffline();
        // Save Rooms Info to local
        saveRoomsFromResponse(response.body());

        // Compared with the method captured before the update; a null new method never counts as a
        // change.
        if (null != AppConfig.MACHINE_METHOD
                && !AppConfig.MACHINE_METHOD.equals(currentMethod)) {
            //如果Method(s)发生变化，则更新InitStartType
            LiveDataBus.INSTANCE.with("INIT_START_TYPE_LOCATION_MAIN" ,Void.class).postValue(null);
            ConfigManager.saveMachineMethod();
        }
        ConfigManager.saveDeviceType();
        //刷新菜单栏房间状态
        LiveDataBus.INSTANCE.with("REFRESH_ROOM_STATUS_MENU",Void.class).postValue(null);


        // Posted with a null payload after every other update, so the logout handler sees the new
        // location's state.
        if (logout)LiveDataBus.INSTANCE.with("USER_LOGOUT",String.class).postValue(null);
    }

    /**
     * Switches the app to the location identified by src when it differs from the current one,
     * then refreshes balance, uploads user info and refreshes the cycle list.
     */
    public void changeLocation(Context context, String src, String locationCallback) {

        // Posted before the guard, so the full-page ad request is sent even when no change
        // follows.
        LiveDataBus.INSTANCE.with("SHOW_ADS_FULL_PAGE_MAIN",Boolean.class).postValue(true);

        // Stops when src is null or empty, matches the current SRC, there is no network, or the
        // app is not a Kiosoft wallet.
        if (TextUtils.isEmpty(src) || AppConfig.SRC.equals(src)
                || !Utils.isNetworkAvailable(context)
                || !Utils.isKiosoftWallet())
            return;


        WbApiModule.getLocationBySRC(src, new Callback() {
            @Override
            public void onFailure(Call call, Throwable e) {
                // A failed request only prints the error; no state changes.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call,  @NonNull Response response) {

                // Responses other than 200 are ignored.
                if (response.code() == 200) {

                    // 第一步，这里需要先判断code 然后判断response.body是否为空。这里不为空说明接口成功，返回结果是正常的
                    if (null == response.body()) {
                        return;
                    }

                    // The new src is saved only after a non-empty 200 response. The next call
                    // passes locationCallback, not src, as handleLocationResponse's src, so points
                    // show only when locationCallback is empty.
                    ConfigManager.saveSrc(src);

                    // 第二步，处理location
                    handleLocationResponse(locationCallback, response);

                    //第三部 非常重要关于用户余额的 这里先刷新余额
                    LiveDataBus.INSTANCE.with("GET_NEW_BALANCE_MAIN",Integer.class).postValue(0);
                    LiveDataBus.INSTANCE.with("REFRESH_BALANCE_MAIN",Void.class).postValue(null);

                    // 第四步，这里上传用户信息
                    uploadUserInfo(src);

                    // 第五步，刷新cycle列表
                    LiveDataBus.INSTANCE.with("REFRESH_MY_CYCLE_LIST",Void.class).postValue(null);
                }
            }
        });
    }



    /**
     * Reloads the current location and keeps the loading and main progress indicators in step with
     * the request.
     */
    public void getLocation(String src) {
        // setValue takes effect at once, unlike postValue, and LiveData requires it to be called
        // on the main thread.
        LiveDataBus.INSTANCE.with("PROGRESSBAR_STATUS_LOADING",Boolean.class).setValue(true);


        WbApiModule.getLocation(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull Throwable e) {
                // On failure both indicators are turned off, and the cycle list still refreshes.
                LiveDataBus.INSTANCE.with("PROGRESSBAR_STATUS_LOADING",Boolean.class).setValue(false);
                LiveDataBus.INSTANCE.with("PROGRESSBAR_STATUS_MAIN", Boolean.class).postValue(false);
                LiveDataBus.INSTANCE.with("REFRESH_MY_CYCLE_LIST", Void.class).postValue(null);
                e.printStackTrace();
            }

            @Override
            public void onResponse(@NonNull Call call,  @NonNull Response response) {
                // The countdown event is posted for every response, whatever its code.
                LiveDataBus.INSTANCE.with("PROGRESSBAR_STATUS_LOADING",Boolean.class).setValue(false);
                LiveDataBus.INSTANCE.with("MAIN_COUNT_DOWN", Void.class).postValue(null);

                if (response.code() == 200) {
                    if (null == response.body()) {
                        LiveDataBus.INSTANCE.with("PROGRESSBAR_STATUS_MAIN", Boolean.class).postValue(false);
                        return;
                    }

                    // The main progress indicator is turned off here only for a null body or a
                    // non-200 code; a successful path leaves it to other handlers.
                    handleLocationResponse(src, response);
                    LiveDataBus.INSTANCE.with("REFRESH_MY_CYCLE_LIST", Void.class).postValue(null);
                }else {
                    LiveDataBus.INSTANCE.with("PROGRESSBAR_STATUS_MAIN", Boolean.class).postValue(false);
                }
            }
        });


    }

    /**
     * Fetches vendor display settings (multiplier, currency symbol, decimal display, thousand
     * separator), saves them, and posts an update prompt when the server names a newer app
     * version.
     */
    public void getVendorDisplayInfo() {

        WbApiModule.getDisplayInfo(new Callback() {
            @Override
            public void onFailure(Call call, Throwable e) {
                LiveDataBus.INSTANCE.with("MAIN_COUNT_DOWN",Void.class).postValue(null);
                LiveDataBus.INSTANCE.with("MAIN_NO_INTERNET",Void.class).postValue(null);
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call,  @NonNull Response response) {
                LiveDataBus.INSTANCE.with("MAIN_COUNT_DOWN",Void.class).postValue(null);
                try{

                    if (response.code() == 200) {
                        // Reads the raw body as text, so this call's response body is a
                        // ResponseBody rather than a parsed model.
                        final String body = ((ResponseBody) response.body()).string();
                        final JSONObject jsonObject = new JSONObject(body);
                        // getString throws when "message" is missing, which lands in the catch
                        // below.
                        if (TextUtils.isEmpty(jsonObject.getString("message"))) {
                            return;
                        }

                        final int multiplierAmount = jsonObject.getJSONObject("message").getInt("multiplier_amount");
                        final String currencySymbol = jsonObject.getJSONObject("message").getString("currency_symbol");
                        final int decimalPointDisplay = jsonObject.getJSONObject("message").getInt("decimal_point_display");
                        final String thousandSeparator = jsonObject.getJSONObject("message").getString("thousand_separator");
                        // Saved before the version is read, so if "android_version_number" is
                        // missing, the display settings stay saved and no prompt is posted.
                        VendorDisplayUtil.INSTANCE.saveVendorDisplayInfo(multiplierAmount, currencySymbol, decimalPointDisplay, thousandSeparator);

                        //升级
                        final String androidVersionNumber = jsonObject.getJSONObject("message").getString("android_version_number");
                        final String currentVersion = ConfigManager.getCurrentVersion();

                        // The versions are compared part by part as numbers, so "1.9.0" is older
                        // than "1.10.0"; a version of fewer than three parts never prompts. The
                        // text "null" is also treated as no version.
                        if (!TextUtils.isEmpty(androidVersionNumber) && Utils.getSuitableversion(currentVersion, androidVersionNumber) && !androidVersionNumber.equals("null")) {
                            LiveDataBus.INSTANCE.with("MAIN_UPDATA_APK" ,Void.class).postValue(null);
                        }
                    }else if(response.code() == 405){
                        // A 405 stores the default display settings; other codes change nothing.
                        VendorDisplayUtil.INSTANCE.saveDefaultVendorDisplayInfo();
                    }

                }catch (Exception e){
                                        // Catches bad JSON, missing keys and body-read errors
                                        // alike, so a partial parse only prints the error.
                                        e.printStackTrace();
                }

            }
        });

    }

    /**
     * Sends the user's info for src; only a 200 response leads to refreshAccountAndMessages, and
     * failures are ignored.
     */
    public final void uploadUserInfo(String src) {

        WbApiModule.uploadUserInfo(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull Throwable e) {

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // If server response 200,then call apis
                if (response.code() == 200) {
                    refreshAccountAndMessages();
                }
            }
        },src);

    }
}

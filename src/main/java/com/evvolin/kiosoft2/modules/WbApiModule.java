/*
 * Sends every backend request asynchronously. Each public method builds a form or query map,
 * passes it through clean so null values become empty strings, and enqueues the Retrofit call with
 * the caller's callback, which gets a parsed Gson model or the raw ResponseBody. The Retrofit
 * instance and the generated Api are built lazily on first use and then reused, so the first call
 * needs the context that AppUtils.getAppContext returns. Methods without a caller map take user_id
 * and token from AppConfig at the moment they run, so they send whatever session is stored then.
 */
package com.evvolin.kiosoft2.modules;

import com.evvolin.kiosoft2.R;
import com.evvolin.kiosoft2.api.data.AccountInfo;
import com.evvolin.kiosoft2.api.data.AdLevel;
import com.evvolin.kiosoft2.api.interceptor.HeadersInterceptor;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.models.AccountInfoResponse;
import com.evvolin.kiosoft2.models.ChangeAccountResponse;
import com.evvolin.kiosoft2.models.ConfirmPhoneCodeResponse;
import com.evvolin.kiosoft2.models.CycleMachineStatusInfo;
import com.evvolin.kiosoft2.models.ForgetPassCodeResponse;
import com.evvolin.kiosoft2.models.RegisterWithPhoneRepository;
import com.evvolin.kiosoft2.models.SelectLanguageResponse;
import com.evvolin.kiosoft2.models.ValidateUserResponse;
import com.evvolin.kiosoft2.responseModels.LanguageResponse;
import com.evvolin.kiosoft2.responseModels.LocationResponse;
import com.evvolin.kiosoft2.responseModels.LoginByPhoneResponse;
import com.evvolin.kiosoft2.responseModels.RefundResponse;
import com.evvolin.kiosoft2.responseModels.SMSModel;
import com.evvolin.kiosoft2.responseModels.ShellKeyResponse;
import com.evvolin.kiosoft2.responseModels.SigninResponse;
import com.evvolin.kiosoft2.responseModels.ThirdPartyRegisterResponse;
import com.evvolin.kiosoft2.responseModels.TransactionResponse;
import com.evvolin.kiosoft2.responseModels.UsageResponse;
import com.evvolin.kiosoft2.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Client of the app's backend. Every call is sent through one OkHttp client carrying the
 * HeadersInterceptor headers; the host is the string resource api_base_url.
 */
public class WbApiModule {

    interface Api {
        @FormUrlEncoded @POST("api/user/validate")
        Call<ValidateUserResponse> validateUser(@FieldMap Map<String, String> data);

        @FormUrlEncoded @POST("api/user/validate_phone")
        Call<ValidateUserResponse> validatePhone(@Field("phone") String phone, @Field("type") int type, @Field("language") String language);

        @FormUrlEncoded @POST("api/sms/send")
        Call<SMSModel> getSMSVerify(@FieldMap Map<String, String> data);

        @FormUrlEncoded @POST("api/email/send")
        Call<SMSModel> sendEmailCode(@FieldMap Map<String, String> data);

        @FormUrlEncoded @POST("api/email/verify")
        Call<ResponseBody> verifyEmailCode(@FieldMap Map<String, String> data);

        @FormUrlEncoded @POST("api/user/register")
        Call<RegisterWithPhoneRepository> registerWithPhone(@FieldMap Map<String, String> data);

        @FormUrlEncoded @POST("api/user/bind_phone")
        Call<RegisterWithPhoneRepository> bindUserPhone(@FieldMap Map<String, String> data);

        @FormUrlEncoded @POST("api/user/third_party_register")
        Call<ThirdPartyRegisterResponse> thirdPartyRegister(@FieldMap Map<String, String> data);

        @FormUrlEncoded @POST("api/user/signin")
        Call<SigninResponse> signin(@FieldMap Map<String, String> data);

        @FormUrlEncoded @POST("api/user/signin_phone")
        Call<LoginByPhoneResponse> loginByPhone(@FieldMap Map<String, String> data);

        @FormUrlEncoded @POST("api/user/signin_code")
        Call<AccountInfo> loginByPhoneCode(@FieldMap Map<String, String> data);

        @FormUrlEncoded @POST("api/password/send_code")
        Call<ForgetPassCodeResponse> sendForgotPassWordCode(@FieldMap Map<String, String> data);

        @FormUrlEncoded @POST("api/password/confirm_code")
        Call<ConfirmPhoneCodeResponse> confirmPhoneCode(@FieldMap Map<String, String> data);

        @FormUrlEncoded @POST("api/password/reset")
        Call<ResponseBody> resetPassword(@FieldMap Map<String, String> data);

        @GET("api/user/account")
        Call<AccountInfoResponse> getAccountInfo(@QueryMap Map<String, String> data);

        @GET("api/user/shell_key")
        Call<ShellKeyResponse> getShellKey(@QueryMap Map<String, String> data);

        @FormUrlEncoded @POST("api/user/language")
        Call<SelectLanguageResponse> selectLanguage(@FieldMap Map<String, String> data);

        @FormUrlEncoded @POST("api/user/location")
        Call<ResponseBody> uploadUserInfo(@FieldMap Map<String, String> data);

        @GET("api/sub_accounts/main")
        Call<ChangeAccountResponse> getMainAccount(@QueryMap Map<String, String> data);

        @GET("api/sub_accounts")
        Call<ResponseBody> getSubAccounts(@QueryMap Map<String, String> data);

        @FormUrlEncoded @POST("api/sub_accounts")
        Call<ResponseBody> addSubAccounts(@FieldMap Map<String, String> data);

        @GET("api/location")
        Call<LocationResponse> getLocation(@QueryMap Map<String, String> data);

        @GET("api/location/display")
        Call<ResponseBody> getDisplayInfo(@QueryMap Map<String, String> data);

        @GET("api/location/ad_level")
        Call<AdLevel> getAdLevel(@QueryMap Map<String, String> data);

        @GET("api/location/languages")
        Call<LanguageResponse> checkLanguage(@QueryMap Map<String, String> data);

        @GET("api/machines/status")
        Call<CycleMachineStatusInfo> getMachineStatus(@Query("token") String token, @Query("uln") String uln,
                                                      @Query("room_number") String roomNumber, @Query("label_id") String labelId);

        @FormUrlEncoded @POST("api/machines/start")
        Call<ResponseBody> machineOffline(@FieldMap Map<String, String> data);

        @FormUrlEncoded @POST("api/service_requests")
        Call<ResponseBody> sendProblem(@FieldMap Map<String, String> data);

        @FormUrlEncoded @POST("api/feedback")
        Call<ResponseBody> sendFeedback(@FieldMap Map<String, String> data);

        @FormUrlEncoded @POST("api/wallet/balance")
        Call<ResponseBody> getNewBalance(@FieldMap Map<String, String> data);

        @GET("api/wallet/add_funds")
        Call<ResponseBody> getAddFundsLists(@QueryMap Map<String, String> data);

        @FormUrlEncoded @POST("api/wallet/auto_refill")
        Call<ResponseBody> setAutoRefill(@FieldMap Map<String, String> data);

        @FormUrlEncoded @POST("api/wallet/refill")
        Call<ResponseBody> refillAccountConfirm(@FieldMap Map<String, String> data);

        @FormUrlEncoded @POST("api/wallet/notify_machine")
        Call<ResponseBody> sendMachineNotification(@FieldMap Map<String, String> data);

        @GET("api/history/refunds")
        Call<RefundResponse> getRefundHistory(@QueryMap Map<String, String> data);

        @GET("api/history/transactions")
        Call<TransactionResponse> getTransactionHistory(@QueryMap Map<String, String> data);

        @GET("api/history/usage")
        Call<UsageResponse> getUsageHistory(@QueryMap Map<String, String> data);
    }

    /**
     * Both are built at most once and then shared; they are only read or written inside the
     * synchronized getters below.
     */
    private static Retrofit retrofit;
    private static Api api;

    /** The one Retrofit instance (one OkHttp client) shared by both API modules. */
    static synchronized Retrofit retrofit() {
        // Lazy creation inside a synchronized method means concurrent first calls still end up
        // with one Retrofit and one OkHttp client.
        if (retrofit == null) {
            // HeadersInterceptor runs on every request from this client, ConfigApiModule's
            // included, because both modules build from this instance.
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new HeadersInterceptor()).build();
            // Retrofit rejects a base URL whose path does not end in '/', so api_base_url must end
            // with one. GsonConverterFactory turns reply JSON into the typed models; ResponseBody
            // replies pass through unparsed.
            retrofit = new Retrofit.Builder()
                    .baseUrl(AppUtils.getAppContext().getString(R.string.api_base_url))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    private static synchronized Api api() {
        if (api == null) api = retrofit().create(Api.class);
        return api;
    }

    /** Copies the map with nulls sent as "", since Retrofit refuses null map values. */
    static Map<String, String> clean(Map<String, String> data) {
        // Builds a fresh map, so the caller's map is never changed, and null data yields an empty
        // map that sends no fields. Example: {phone=null, type=1} becomes {phone=, type=1}.
        Map<String, String> out = new HashMap<>();
        if (data != null) {
            for (Map.Entry<String, String> e : data.entrySet()) {
                out.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        return out;
    }

    /** The signed-in user's id and token, for calls whose callers pass no parameters. */
    private static Map<String, String> session() {
        // AppConfig is read at call time, so signing in or out changes what later calls send, and
        // a missing session goes out as empty strings.
        Map<String, String> m = new HashMap<>();
        m.put("user_id", AppConfig.USER_ID);
        m.put("token", AppConfig.USER_TOKEN);
        // The cleaned result is a mutable HashMap, so callers add their own fields to it and must
        // clean anything they add themselves.
        return clean(m);
    }

    public static void validateUser(Callback<ValidateUserResponse> cb, Map<String, String> data) {
        api().validateUser(clean(data)).enqueue(cb);
    }

    public static void validatePhone(Callback<ValidateUserResponse> cb, String phone, int type, String language) {
        // These arguments are separate @Field values and skip clean, so Retrofit leaves a null one
        // out of the form instead of sending it empty. The int type is always sent as its decimal
        // text.
        api().validatePhone(phone, type, language).enqueue(cb);
    }

    public static void getSMSVerify(Callback<SMSModel> cb, String phone, int countryCode, String language) {
        Map<String, String> m = new HashMap<>();
        // The int goes out as decimal text, so 44 is sent as "44". The two-argument overload below
        // sends no country_code field at all.
        m.put("country_code", String.valueOf(countryCode));
        m.put("phone", phone);
        m.put("language", language);
        api().getSMSVerify(clean(m)).enqueue(cb);
    }

    public static void getSMSVerify(Callback<SMSModel> cb, String phone, String language) {
        Map<String, String> m = new HashMap<>();
        m.put("phone", phone);
        m.put("language", language);
        api().getSMSVerify(clean(m)).enqueue(cb);
    }

    public static void sendEmailCode(Map<String, String> data, Callback<SMSModel> cb) {
        api().sendEmailCode(clean(data)).enqueue(cb);
    }

    public static void verifyEmailCode(Map<String, String> data, Callback<ResponseBody> cb) {
        api().verifyEmailCode(clean(data)).enqueue(cb);
    }

    public static void registerWithPhone(Callback<RegisterWithPhoneRepository> cb, Map<String, String> data) {
        api().registerWithPhone(clean(data)).enqueue(cb);
    }

    public static void bindUserPhone(Callback<RegisterWithPhoneRepository> cb, Map<String, String> data) {
        api().bindUserPhone(clean(data)).enqueue(cb);
    }

    public static void thirdPartyRegisterRequest(Callback<ThirdPartyRegisterResponse> cb, Map<String, String> data) {
        api().thirdPartyRegister(clean(data)).enqueue(cb);
    }

    public static void signinRequest(Callback<SigninResponse> cb, Map<String, String> data) {
        api().signin(clean(data)).enqueue(cb);
    }

    /** The same sign-in; the map also carries the location's srcode. */
    public static void signinPHRequest(Callback<SigninResponse> cb, Map<String, String> data) {
        api().signin(clean(data)).enqueue(cb);
    }

    public static void loginByPhone(Callback<LoginByPhoneResponse> cb, Map<String, String> data) {
        api().loginByPhone(clean(data)).enqueue(cb);
    }

    public static void loginByPhoneCode(Map<String, String> data, Callback<AccountInfo> cb) {
        api().loginByPhoneCode(clean(data)).enqueue(cb);
    }

    public static void sendForgotPassWordCode(Callback<ForgetPassCodeResponse> cb, Map<String, String> data) {
        api().sendForgotPassWordCode(clean(data)).enqueue(cb);
    }

    public static void confirmPhoneCode(Callback<ConfirmPhoneCodeResponse> cb, Map<String, String> data) {
        api().confirmPhoneCode(clean(data)).enqueue(cb);
    }

    /** Sets a new password with the token that confirmPhoneCode handed out (encryptDate). */
    public static void resetPassword(Callback<ResponseBody> cb, Map<String, String> data) {
        api().resetPassword(clean(data)).enqueue(cb);
    }

    public static void getAccountInfo(Callback<AccountInfoResponse> cb) {
        // Only user_id and token from AppConfig go into the query string.
        api().getAccountInfo(session()).enqueue(cb);
    }

    public static void getShellKey(Callback<ShellKeyResponse> cb) {
        Map<String, String> m = session();
        // session() was cleaned before this put, so a null location code has to be turned into ""
        // by hand here.
        m.put("uln", AppConfig.LOCATION_CODE == null ? "" : AppConfig.LOCATION_CODE);
        api().getShellKey(m).enqueue(cb);
    }

    public static void selectLanguageRequest(Callback<SelectLanguageResponse> cb, Map<String, String> data) {
        Map<String, String> m = session();
        // The caller's fields go in after session(), so a user_id or token in data replaces the
        // stored one. Example: data {language=french} sends user_id, token and language=french.
        m.putAll(clean(data));
        api().selectLanguage(m).enqueue(cb);
    }

    public static void uploadUserInfo(Callback<ResponseBody> cb, String src) {
        Map<String, String> m = session();
        // A null src is sent as "" for the same reason as the uln handling in getShellKey.
        m.put("src", src == null ? "" : src);
        api().uploadUserInfo(m).enqueue(cb);
    }

    public static void getMainAccount(Callback<ChangeAccountResponse> cb) {
        api().getMainAccount(session()).enqueue(cb);
    }

    /** The sub-accounts this user invited. */
    public static void getSubAccounts(Callback<ResponseBody> cb) {
        api().getSubAccounts(session()).enqueue(cb);
    }

    public static void addSubAccounts(Map<String, String> data, Callback<ResponseBody> cb) {
        api().addSubAccounts(clean(data)).enqueue(cb);
    }

    /** The stored location. */
    public static void getLocation(Callback<LocationResponse> cb) {
        // A null AppConfig.LOCATION_CODE reaches the server as an empty uln through clean.
        getLocation(cb, AppConfig.LOCATION_CODE);
    }

    public static void getLocation(Callback<LocationResponse> cb, String locationCode) {
        Map<String, String> m = new HashMap<>();
        m.put("uln", locationCode);
        api().getLocation(clean(m)).enqueue(cb);
    }

    public static void getLocationBySRC(String src, Callback<LocationResponse> cb) {
        // This uses the same endpoint as getLocation but sends src instead of uln; only one of the
        // two keys is ever sent.
        Map<String, String> m = new HashMap<>();
        m.put("src", src);
        api().getLocation(clean(m)).enqueue(cb);
    }

    public static void getDisplayInfo(Callback<ResponseBody> cb) {
        Map<String, String> m = new HashMap<>();
        // Unlike most location calls, this one sends no session fields, only the location code.
        m.put("uln", AppConfig.LOCATION_CODE);
        api().getDisplayInfo(clean(m)).enqueue(cb);
    }

    public static void getAdLevel(Callback<AdLevel> cb, Map<String, String> data) {
        api().getAdLevel(clean(data)).enqueue(cb);
    }

    public static void checkLanguage(Callback<LanguageResponse> cb) {
        Map<String, String> m = session();
        m.put("uln", AppConfig.LOCATION_CODE == null ? "" : AppConfig.LOCATION_CODE);
        api().checkLanguage(m).enqueue(cb);
    }

    public static void getMachineStatus(Callback<CycleMachineStatusInfo> cb, String token, String uln, String roomNumber, String labelId) {
        // These arguments go out as separate @Query values without clean, and Retrofit drops a
        // null one from the URL instead of sending it empty.
        api().getMachineStatus(token, uln, roomNumber, labelId).enqueue(cb);
    }

    public static void machineOffline(Callback<ResponseBody> cb, Map<String, String> data) {
        api().machineOffline(clean(data)).enqueue(cb);
    }

    /** A problem report without a machine label. */
    public static void sendProblem(Callback<ResponseBody> cb, String applianceType, String description,
                                   String name, String phone, String email, String labelId) {
        // Passes "" as locationId, so the server still gets a location_id field, only empty.
        sendProblem(cb, applianceType, description, name, phone, email, labelId, "");
    }

    /** The same, with the id of the location that the machine reports. */
    public static void sendProblem(Callback<ResponseBody> cb, String applianceType, String description,
                                   String name, String phone, String email, String labelId, String locationId) {
        // Fields are added after session() and clean runs last, so any null argument, including a
        // null LOCATION_CODE, is sent as "" and the call does not fail.
        Map<String, String> m = session();
        // Because the map is a HashMap, field order on the wire is not the order of these puts.
        m.put("location_id", locationId);
        m.put("uln", AppConfig.LOCATION_CODE);
        m.put("appliance_type", applianceType);
        m.put("description", description);
        m.put("name", name);
        m.put("phone", phone);
        m.put("email", email);
        m.put("label_id", labelId);
        api().sendProblem(clean(m)).enqueue(cb);
    }

    /** A problem report for the machine with the scanned label. */
    public static void sendProblemNew(Callback<ResponseBody> cb, String applianceType, String problem,
                                      String description, String labelId) {
        // This uses the same endpoint and cleaning as sendProblem but adds a problem field and
        // sends no name, phone, email or location_id.
        Map<String, String> m = session();
        m.put("uln", AppConfig.LOCATION_CODE);
        m.put("appliance_type", applianceType);
        m.put("problem", problem);
        m.put("description", description);
        m.put("label_id", labelId);
        api().sendProblem(clean(m)).enqueue(cb);
    }

    public static void sendFeedback(Callback<ResponseBody> cb, String feedback) {
        // Same pattern as sendProblem: session first, then location and text, with clean at the
        // end covering nulls.
        Map<String, String> m = session();
        m.put("uln", AppConfig.LOCATION_CODE);
        m.put("feedback", feedback);
        api().sendFeedback(clean(m)).enqueue(cb);
    }

    public static void getNewBalance(Callback<ResponseBody> cb, Map<String, String> data) {
        // Like the wallet calls below, this sends only what the caller put in data; no user_id or
        // token is added here.
        api().getNewBalance(clean(data)).enqueue(cb);
    }

    public static void getAddFundsLists(Callback<ResponseBody> cb) {
        Map<String, String> m = session();
        m.put("uln", AppConfig.LOCATION_CODE == null ? "" : AppConfig.LOCATION_CODE);
        api().getAddFundsLists(m).enqueue(cb);
    }

    public static void setAutoRefill(Callback<ResponseBody> cb, Map<String, String> data) {
        api().setAutoRefill(clean(data)).enqueue(cb);
    }

    public static void refillAccountConfirm(Callback<ResponseBody> cb, Map<String, String> data) {
        api().refillAccountConfirm(clean(data)).enqueue(cb);
    }

    public static void sendMachineNotification(Callback<ResponseBody> cb, Map<String, String> data) {
        api().sendMachineNotification(clean(data)).enqueue(cb);
    }

    public static void getRefundHistory(Callback<RefundResponse> cb) {
        api().getRefundHistory(session()).enqueue(cb);
    }

    public static void getTrasactionHistory(Callback<TransactionResponse> cb, String wallet) {
        Map<String, String> m = session();
        // session() was already cleaned, so a null wallet is replaced with "" here before the
        // query is sent.
        m.put("wallet", wallet == null ? "" : wallet);
        api().getTransactionHistory(m).enqueue(cb);
    }

    public static void getUsageHistory(Callback<UsageResponse> cb) {
        api().getUsageHistory(session()).enqueue(cb);
    }
}

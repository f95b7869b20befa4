package com.evvolin.kiosoft2.api.interceptor;

import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evvolin.kiosoft2.MyApplication;
import com.evvolin.kiosoft2.ble.uitl.StrUtils;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.utils.AuthorizationUtil;
import com.evvolin.kiosoft2.utils.ULID;
import com.evvolin.kiosoft2.utils.Utils;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeadersInterceptor implements Interceptor {

    /** The printable ASCII that Uri.encode would escape; header values keep it as it is. */
    private static final String HEADER_ASCII = " \"#$%&+,/:;<=>?@[\\]^`{|}";

    /**
     * Builds a User-Agent of space-separated "key/value" fields. Spaces in the OS version,
     * manufacturer, model and app name become underscores so each field stays one token. Package
     * name, app version, network type, resolution and device id are inserted as returned.
     */
    public final String getUserAgent() {
        String system = "Android";
        String systemVersion = Build.VERSION.RELEASE.replaceAll(" ", "_");
        String manufacture = Build.MANUFACTURER.replaceAll(" ", "_");
        String deviceModel = Build.MODEL.replaceAll(" ", "_");
        String appPackageName = MyApplication.getInstance().getPackageName();
        String appVersion = Utils.getCurrentVersion(MyApplication.getInstance());
        String appName = Utils.getAppName(MyApplication.getInstance()).replaceAll(" ", "_");
        String vendorId = AppConfig.VENDOR_ID;
        if (TextUtils.isEmpty(vendorId)) {
            vendorId = "Unknown";
        }
        String src = AppConfig.SRC;
        // SRC is sent only if it is non-empty and purely alphanumeric; otherwise the literal
        // "Unknown" goes out.
        if (TextUtils.isEmpty(src) || !StrUtils.isAlphanumeric(src)) {
            src = "Unknown";
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        String networkType = Utils.getNetworkType(MyApplication.getInstance());
        String resolution = Utils.getScreenResolution(MyApplication.getInstance());
        String androidId = Settings.Secure.getString(MyApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);

        // Locale.US keeps the format independent of the device language.
        return String.format(Locale.US, "system/%s system_version/%s phone_manufacture/%s phone_model/%s app_package_name/%s app_version/%s app_name/%s vendor_id/%s src/%s timestamp/%s network_type/%s device_resolution/%s device_id/%s", system, systemVersion, manufacture, deviceModel, appPackageName, appVersion, appName, vendorId, src, timestamp, networkType, resolution, androidId);
    }


    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        // The ID is generated on the first request of the process. Every later request reuses it
        // until AppConfig.KS_API_UUID is cleared. Requests run on several threads, so one of them
        // at a time checks and sets it.
        synchronized (HeadersInterceptor.class) {
            if (TextUtils.isEmpty(AppConfig.KS_API_UUID)) {
                AppConfig.KS_API_UUID = ULID.generate();
            }
        }


        // The authorization value is derived from this exact User-Agent, timestamp included, so
        // both headers must come from the same call. A header value takes printable ASCII only, so
        // any other character (an app name or device model in another script) goes out as UTF-8
        // percent escapes.
        String userAgent = Uri.encode(getUserAgent(), HEADER_ASCII);
        String authorization = AuthorizationUtil.getAuthorization(userAgent);
        // addHeader appends, so a same-named header already on the request is kept next to these.
        Request newRequest = request.newBuilder().addHeader("KS-API-UUID-SOURCE", Uri.encode(AppConfig.KS_API_UUID_SOURCE, HEADER_ASCII)).addHeader("KS-API-UUID", AppConfig.KS_API_UUID).addHeader("User-Agent", userAgent).addHeader("Authorization-app", authorization).build();
        return chain.proceed(newRequest);
    }
}

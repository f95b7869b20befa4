/*
 * Sends the config/bt_name query through the Retrofit instance that WbApiModule.retrofit builds,
 * so this call shares that client, its headers and its base URL. The caller's callback gets the
 * raw, unparsed ResponseBody.
 */
package com.evvolin.kiosoft2.modules;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * App configuration calls, sent through WbApiModule's client.
 */
public class ConfigApiModule {

    interface Api {
        @GET("config/bt_name")
        Call<ResponseBody> getAppSupportNewBTName(@QueryMap Map<String, String> data);
    }

    private static Api api;

    /**
     * Created on first use under the class lock, so two threads making the first call together
     * still share one generated Api.
     */
    private static synchronized Api api() {
        if (api == null) api = WbApiModule.retrofit().create(Api.class);
        return api;
    }

    public static void getAppSupportNewBTName(Callback<ResponseBody> cb, Map<String, String> data) {
        // A null data map sends no query parameters, because clean returns an empty map.
        api().getAppSupportNewBTName(WbApiModule.clean(data)).enqueue(cb);
    }
}

/*
 * Wraps two machine-related network calls behind callback listeners. cycleMachineStatus normalises
 * its query values and reports the first machine's left_time, or a failure. machineOffline builds
 * an ordered transaction map and encrypts it. It then splits the ciphertext: the last 24
 * characters become both the key for decoding the reply and part of an RSA-encrypted condition
 * string, and the rest is posted. Both methods read credentials and settings from AppConfig, and
 * machineOffline raises and lowers a shared loading flag on LiveDataBus around its request.
 */
package com.evvolin.kiosoft2.helpers.repositorys

import android.text.TextUtils
import android.util.Base64
import com.alibaba.fastjson.JSON
import com.evvolin.kiosoft2.bus.LiveDataBus
import com.evvolin.kiosoft2.callbacks.ApiCallBackListener
import com.evvolin.kiosoft2.config.AppConfig
import com.evvolin.kiosoft2.models.BaseCallBackModel
import com.evvolin.kiosoft2.models.CycleMachineStatusInfo
import com.evvolin.kiosoft2.models.MachineOfflineResponse
import com.evvolin.kiosoft2.models.QRCodeResponse
import com.evvolin.kiosoft2.modules.WbApiModule
import com.evvolin.kiosoft2.utils.Encrypt
import com.evvolin.kiosoft2.utils.StrUtils
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.LinkedHashMap

object MachineRepository {
    @JvmField
    val LOG_TAG: String = "robin"

    /**
     * cycle machine status
     */
    fun cycleMachineStatus(
        room_number: String?,
        location_id: String?,
        labelid: String?,
        callback: ApiCallBackListener<String>
    ) {
        // Null arguments become empty strings so neither the request nor the log carries null;
        // labelid is then passed through StrUtils.removeLeadingZeros.
        var room_number = room_number
        var location_id = location_id
        var labelid = labelid
        if (room_number == null) {
            room_number = ""
        }
        if (location_id == null) {
            location_id = ""
        }
        if (labelid == null) {
            labelid = ""
        }
        labelid = StrUtils.removeLeadingZeros(labelid)
        // This map only feeds the log line, with the token filtered out; the request takes the
        // same values as separate arguments.
        val allData = HashMap<String, String?>()
        allData["room_number"] = room_number
        allData["uln"] = location_id
        allData["label_id"] = labelid
        allData["token"] = AppConfig.USER_TOKEN
        Timber.tag(LOG_TAG).d("cycleMachineStatus allData: ${allData.filterKeys { it != "token" }}")
        WbApiModule.getMachineStatus(object : Callback<CycleMachineStatusInfo> {
            override fun onResponse(
                call: Call<CycleMachineStatusInfo>,
                response: Response<CycleMachineStatusInfo>
            ) {
                Timber.tag("LoadingDialogasdasdasd").d("f --------cycleMachineStatus")
                // onSuccess fires only for status 200 with at least one machine. Any other
                // response calls onFailed.
                if (response.body() != null && response.body()!!.status == 200) {
                    val data = response.body()
                    // Only the first machine's left_time is reported, even when several machines
                    // come back.
                    if (data != null && data.data.machines != null && data.data.machines.size > 0) {
                        callback.onSuccess(data.data.machines[0].left_time)
                        return
                    }
                }
                callback.onFailed()
            }

            override fun onFailure(call: Call<CycleMachineStatusInfo>, t: Throwable) {
                Timber.tag("LoadingDialogasdasdasd").d("f --------cycleMachineStatus")
                callback.onFailed()
            }
        }, AppConfig.USER_TOKEN, location_id, room_number, labelid)
    }

    /**
     * machine offline
     */
    fun machineOffline(
        mainId: String?,
        qrCodeResponse: QRCodeResponse,
        supplementTransId: String?,
        callback: ApiCallBackListener<BaseCallBackModel<MachineOfflineResponse>>
    ) {
        val transKey: String
        var sb = StringBuilder()
        // A LinkedHashMap keeps insertion order, so main_id, when given, comes first in the
        // serialized JSON and the other fields follow in the order written below.
        val dataMap: LinkedHashMap<String, String?> = linkedMapOf()
        if (TextUtils.isEmpty(mainId)) {
            sb = StringBuilder(AppConfig.USER_ID)
        } else {
            dataMap["main_id"] = mainId
        }
        while (sb.length < 12) sb.insert(
            0, "0"
        )

        // Both timestamps are formatted from this one Calendar instance, so the readable datetime
        // and the compact transTime describe the same second.
        val calendar = Calendar.getInstance()

        val app_trans_datetime =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.time).toString()
        val transTime = SimpleDateFormat("yyyyMMddHHmmss").format(calendar.time).toString()
        val random = SecureRandom()
        // nextInt(9) yields 0 to 8, so random_number is the 14-digit transTime followed by two
        // such digits, 16 characters in all.
        val random_number = transTime + random.nextInt(9) + random.nextInt(9)
        dataMap["account_number"] = AppConfig.USER_ID
        dataMap["amount"] = qrCodeResponse.vp
        dataMap["app_trans_datetime"] = app_trans_datetime
        dataMap["uln"] = AppConfig.LOCATION_CODE
        dataMap["bluetooth"] = qrCodeResponse.bt
        dataMap["random_number"] = random_number
        // "0" marks a request without mainId, "1" one sent with a main_id.
        dataMap["sign_sub_account"] = if (TextUtils.isEmpty(mainId)) "0" else "1"
        // card_number is added only when the wallet setting is anything other than "1"; the
        // setting itself is always sent as trans_type.
        if ("1" != AppConfig.APP_SETTING_WALLET) dataMap["card_number"] =
            AppConfig.APP_SETTING_CARDNUM
        dataMap["trans_type"] = AppConfig.APP_SETTING_WALLET
        dataMap["supplement_trans_id"] = supplementTransId
        Timber.tag(LOG_TAG).i("QRCodeScanner deduct money:  $dataMap")
        val encryption_data = JSON.toJSONString(dataMap)
        val encryStr = Encrypt.encryString(encryption_data)
        // The ciphertext must be at least 24 characters long or substring throws. Its last 24
        // characters are kept as transKey for decoding the reply, go into the RSA conditions
        // below, and are cut off the encryption_data that is posted.
        transKey = encryStr.substring(encryStr.length - 24)

        Timber.tag(LOG_TAG).d("QRCodeScanner public key: ${AppConfig.USER_PUBLIC_KEY}")

        // Without a public key the method returns here, before any request, loading flag or
        // callback.
        if (TextUtils.isEmpty(AppConfig.USER_PUBLIC_KEY)) return
        // The key is Base64-decoded and stripped of line breaks, and its first 26 and last 24
        // characters are dropped; the remainder is the key RsaEncrypt receives.
        val pubKeys = Base64.decode(AppConfig.USER_PUBLIC_KEY, Base64.NO_WRAP)
        val enKeys = String(pubKeys).replace("(\r\n|\r|\n|\n\r)".toRegex(), "")
            .substring(26, String(pubKeys).replace("(\r\n|\r|\n|\n\r)".toRegex(), "").length - 24)
        var transConditions = ""
        val timestamp = System.currentTimeMillis() / 1000
        // The conditions are "FF", then the current Unix time in seconds, then the same 24
        // characters held in transKey.
        val conditions =
            "FF" + timestamp + encryStr.substring(encryStr.length - 24)
        Timber.tag(LOG_TAG).d("QRCodeScanner transConditions:$conditions")
        try {
            transConditions = Encrypt.RsaEncrypt(conditions, enKeys)
        } catch (e: Exception) {
            e.printStackTrace()
            // An RSA failure reports onInterrupt(0) and stops before the loading flag is raised,
            // so there is no flag to clear.
            callback.onInterrupt(0)
            return
        }
        val allData = HashMap<String, String?>()
        allData["user_id"] = AppConfig.USER_ID
        allData["encryption_data"] = encryStr.substring(0, encryStr.length - 24)
        allData["trans_conditions"] = transConditions
        if (!TextUtils.isEmpty(mainId)) allData["main_id"] = mainId
        allData["token"] = AppConfig.USER_TOKEN
        Timber.tag(LOG_TAG).d("QRCodeScanner allData: ${allData.filterKeys { it != "token" }}")
        // The flag is set true here and reset to false in both onResponse and onFailure, so every
        // completed call clears it.
        LiveDataBus.with("PROGRESSBAR_STATUS_LOADING", Boolean::class.java)
            .value = true
        Timber.tag("LoadingDialogasdasdasd").d("t --------machineOffline")
        WbApiModule.machineOffline(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                LiveDataBus.with(
                    "PROGRESSBAR_STATUS_LOADING",
                    Boolean::class.java
                ).value = false
                Timber.tag("LoadingDialogasdasdasd").d("f --------machineOffline")
                // A 200 with a body is parsed. A 200 without a body, or any other status code,
                // still reaches onSuccess with the code and null data, so callers must check both.
                if (response.code() == 200) {
                    if (null != response.body()) {
                        try {
                            val result = JSONObject(response.body()!!.string())

                            // Only an error_type of "0" has its message decoded with transKey, and
                            // the decoded text is only logged. The callback below gets the raw
                            // message via optString, which gives an empty string when the key is
                            // absent.
                            if (result.getString("error_type") == "0") {
                                val messages = result.getString("message")
                                val message = Encrypt.decodeString(messages, transKey)
                                Timber.tag(LOG_TAG).e("QRCodeScanner message=: $message")
                            }

                            callback.onSuccess(
                                BaseCallBackModel(
                                    response.code(),
                                    MachineOfflineResponse(
                                        result.getString("error_type"),
                                        result.optString("message"),
                                        qrCodeResponse
                                    )
                                )
                            )
                        } catch (e: Exception) {
                            // Unparseable JSON, a missing error_type or a failed body read ends
                            // here as onFailed.
                            callback.onFailed()
                        }
                    } else callback.onSuccess(
                        BaseCallBackModel(
                            response.code(),
                            null
                        )
                    )
                } else callback.onSuccess(
                    BaseCallBackModel(
                        response.code(),
                        null
                    )
                )
            }

            // Network or conversion failures clear the loading flag and report onFailed, with no
            // response code.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                LiveDataBus.with(
                    "PROGRESSBAR_STATUS_LOADING",
                    Boolean::class.java
                ).value = false
                Timber.tag("LoadingDialogasdasdasd").d("f --------machineOffline")
                callback.onFailed()
            }
        }, allData)
    }
}

/*
 * Runs the app side of a Bluetooth reader start-up handshake, sitting between a weakly held view
 * and a BTMainModel that keeps decoded replies under their command names. After a VI reply it
 * either sends the configured shell key as CS, when the reader reports RSA support, or sends a
 * four-byte token as GP. A CS reply leads to an AR request built from the reader serial, a fresh
 * random value and the current time. An AR or AE reply with error code 0 turns RSA on in
 * EncryptionFilter and then sends GP. Each failed step shows the start-failure dialog and then
 * disconnects; an FC reply instead sends GV, with its own failure dialog.
 */
package com.evvolin.kiosoft2.refactor.bt.impl;

import android.os.Handler;
import android.os.Looper;

import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.refactor.bt.IBTMainModel;
import com.evvolin.kiosoft2.refactor.bt.IBTMainPresenter;
import com.evvolin.kiosoft2.refactor.bt.IBTMainView;
import com.evvolin.kiosoft2.refactor.bt.response.ARResponse;
import com.evvolin.kiosoft2.refactor.bt.response.CSResponse;
import com.evvolin.kiosoft2.refactor.bt.response.VIResponse;
import com.evvolin.kiosoft2.utils.ByteUtils;
import com.evvolin.kiosoft2.utils.EncryptionFilter;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * V only bounds the constructor argument; getView hands the view back as the IBTMainView
 * interface, so handlers can only call what that interface declares.
 */
public class BTMainPresenter<V extends IBTMainView> implements IBTMainPresenter {

    /**
     * 打开DEBUG LOG
     */
    public static final boolean Open_Log_Debug = false;

    /**
     * DEBUG LOG 的 TAG
     */
    public static final String Tag_Debug = "Bluetooth_Debug";

    /**
     * 打开UI层的Check Data LOG
     */
    public static final boolean Open_Log_Check = false;

    /**
     * CHECK DATA LOG 的 TAG
     */
    public static final String Tag_Check = "Bluetooth_CheckData";

    /**
     * 是否使用新的重构后的蓝牙流程
     */
    public static final boolean Open_Refactor = false;

    /**
     * 绑定的View
     */
    public WeakReference<V> viewRef;

    /**
     * 绑定的Model
     */
    public IBTMainModel model;

    /**
     * ui线程的Handler
     */
    public Handler mainHandler;

    /**
     * GP命令发送成功后的超时时间点
     */
    public long timeoutAt;

    /**
     * 创建Presenter 并绑定与之管理的View
     *
     * @param view 与Presenter绑定的View
     */
    public BTMainPresenter(V view) {
        // The view is held weakly so this presenter does not keep it alive; once it is collected,
        // or after onDestroy, getView yields null.
        viewRef = new WeakReference<>(view);
        // The model is built with this presenter as its argument, and the handlers read its stored
        // replies through getResponse with the command name as key.
        model = new BTMainModel(this);

        // 创建ui线程的Handler
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 获取与Presenter绑定的View的对象
     *
     * @return 与Presenter绑定的View的对象
     */
    public final IBTMainView getView() {
        // viewRef is null only after onDestroy; before that, get() can still return null if the
        // view has been collected.
        if (viewRef != null) {
            return viewRef.get();
        }
        return null;
    }

    /**
     * 蓝牙数据返回时的回调
     *
     * @param data 返回的原始数据
     */
    @Override
    public void onBtDataReturned(byte[] data) {

    }

    /**
     * 发送蓝牙数据
     *
     * @param data 蓝牙数据的字节数组
     * @param cmd  发送哪个命令
     * @return 是否发送成功
     */
    @Override
    public boolean sendBtData(byte[] data, String cmd) {
        return false;
    }

    /**
     * 处理VI命令 <p/>
     * 获取VI数据后触发的Presenter行为
     */
    @Override
    public void handleVI() {
        // 获取VI对应的VIResponse型变量
        VIResponse viResponse = (VIResponse) model.getResponse("VI");

        // 是否使用RSA加密
        boolean isRsaEncrypt = viResponse.isSupport_RSA_Encryption();
        // The VI reply's RSA flag picks the path: RSA readers first get the shell key (CS), the
        // others go straight to GP with the token.
        if (isRsaEncrypt) { // TRUE -> 有的Reader会支持RSA加密
            String shellKey = AppConfig.SHELL_KEY;

            // 若不存在Shell Key或长度不对
            if (shellKey == null || shellKey.length() != 38) {
                getView().ui_dialog_start_fail();
                getView().disconnectBt();
                return;
            }
            // The key is read again from AppConfig rather than from the checked local; both refer
            // to the same static value at this point.
            byte[] shellKeyHex = ByteUtils.hexStringToByteArray(AppConfig.SHELL_KEY);
            boolean isSuccess = sendBtData(shellKeyHex, "CS");

            // 若发送Shell Key命令失败 -> 提示失败并断开连接
            if (!isSuccess) {
                getView().ui_dialog_start_fail();
                getView().disconnectBt();
            }

        } else {  // FALSE -> Reader 是不使用RSA加密的
            // A token that decodes to fewer than 10 bytes is replaced by four zero bytes;
            // otherwise subByteArray(token, 6, 10) picks the part that is sent. The same
            // derivation appears in handleAR and handleAE, so a change must be made in all three.
            byte[] token = ByteUtils.hexStringToByteArray(AppConfig.VALUE_TOKEN);
            if (token.length < 10) {
                token = new byte[]{0x00, 0x00, 0x00, 0x00};
            } else {
                token = ByteUtils.subByteArray(token, 6, 10);
            }
            boolean isSuccess = sendBtData(token, "GP");
            // On success the GP deadline is set 60 000 ms ahead: a send at 1 000 000 ms gives
            // timeoutAt = 1 060 000 ms.
            if (isSuccess) {
                // Declare TimeOut
                this.timeoutAt = System.currentTimeMillis() + 60000L;
            } else {
                getView().ui_dialog_start_fail();
                getView().disconnectBt();
            }
        }
    }

    /**
     * 处理AR命令 <p/>
     * 获取AR数据后触发的Presenter行为
     */
    @Override
    public void handleAR() {
        // 获取AR对应的ARResponse型变量
        ARResponse arResponse = (ARResponse) model.getResponse("AR");

        // 指令成功
        if (arResponse.getErrorCode() == 0) {
            // RSA ability is switched on in the shared EncryptionFilter before GP is sent, so it
            // already holds when the GP exchange runs.
            EncryptionFilter.get().setRSAEncryptAbility(true); // 设置Encrypt Ability

            byte[] token = ByteUtils.hexStringToByteArray(AppConfig.VALUE_TOKEN);
            if (token.length < 10) {
                token = new byte[]{0x00, 0x00, 0x00, 0x00};
            } else {
                token = ByteUtils.subByteArray(token, 6, 10);
            }
            boolean isSuccess = sendBtData(token, "GP");
            if (isSuccess) {
                // Declare TimeOut
                this.timeoutAt = System.currentTimeMillis() + 60000L;
            } else {
                getView().ui_dialog_start_fail();
                getView().disconnectBt();
            }

        } else {
            // A non-zero error code switches RSA ability off before the session is ended.
            EncryptionFilter.get().setRSAEncryptAbility(false); // 设置Encrypt Ability

            getView().ui_dialog_start_fail();
            getView().disconnectBt();
        }
    }

    /**
     * 处理AE命令 <p/>
     * 获取AE数据后触发的Presenter行为
     */
    @Override
    public void handleAE() {
        // 获取AE对应的ARResponse型变量
        ARResponse arResponse = (ARResponse) model.getResponse("AE");

        // 指令成功
        if (arResponse.getErrorCode() == 0) {
            // The AE reply is read as an ARResponse and takes exactly the same steps as handleAR.
            EncryptionFilter.get().setRSAEncryptAbility(true); // 设置Encrypt Ability

            byte[] token = ByteUtils.hexStringToByteArray(AppConfig.VALUE_TOKEN);
            if (token.length < 10) {
                token = new byte[]{0x00, 0x00, 0x00, 0x00};
            } else {
                token = ByteUtils.subByteArray(token, 6, 10);
            }
            boolean isSuccess = sendBtData(token, "GP");
            if (isSuccess) {
                // Declare TimeOut
                this.timeoutAt = System.currentTimeMillis() + 60000L;
            } else {
                getView().ui_dialog_start_fail();
                getView().disconnectBt();
            }

        } else {
            EncryptionFilter.get().setRSAEncryptAbility(false); // 设置Encrypt Ability

            getView().ui_dialog_start_fail();
            getView().disconnectBt();
        }
    }

    /**
     * 处理GV命令 <p/>
     * 获取GV数据后触发的Presenter行为
     */
    @Override
    public void handleGV() {

    }

    /**
     * 处理GI命令 <p/>
     * 获取GI数据后触发的Presenter行为
     */
    @Override
    public void handleGI() {

    }

    /**
     * 处理FC命令 <p/>
     * 获取FC数据后触发的Presenter行为
     */
    @Override
    public void handleFC() {
        // GV is sent with no payload; success only hides the progress bar, while failure shows the
        // no-info dialog rather than the start-failure one.
        boolean success  = sendBtData(null, "GV");
        if (success) {
            getView().progressBarOff();
        } else {
            getView().ui_dialog_get_noInfo();
            getView().disconnectBt();
        }
    }

    /**
     * 处理CS命令 <p/>
     * 获取CS数据后触发的Presenter行为 <p/>
     * (随后发送AR命令)
     */
    @Override
    public void handleCS() {
        // 获取CS对应的CSResponse型变量
        CSResponse csResponse = (CSResponse) model.getResponse("CS");

        // Shell Key
        byte[] shell_key = ByteUtils.subByteArray(csResponse.getReader_Shell_key(), 3);
        // The part of the reader's shell key that subByteArray returns from offset 3 is
        // hex-encoded and passed to EncryptionFilter to derive the RSA key, so this must run
        // before any RSA use.
        String hexShellKey = ByteUtils.byteArrayToHexString(shell_key);
        EncryptionFilter.get().initShellKeyEncrypt(hexShellKey); // 根据Shell Key生成RSA Key

        // ReaderSn
        byte[] readerSn_byte = csResponse.getReader_SN();

        // Random数
        String random = EncryptionFilter.get().getRandom(16);
        // The same random string both initialises the random-number encryption and, decoded to
        // bytes, goes into the AR payload, so the payload carries the value the filter was set up
        // with.
        EncryptionFilter.get().initRandomNumEncrypt(random); // 根据生成的Random数生成RandomNumEncrypt
        byte[] random_Bytes = ByteUtils.hexStringToByteArray(random);

        // 当前时间
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");//设置日期格式
        // SimpleDateFormat uses the device's default time zone; the 14-digit result is then passed
        // to hexStringToByteArray as if it were hex text.
        String time = df.format(new Date());// new Date()为获取当前系统时间
        byte[] time_Bytes = ByteUtils.hexStringToByteArray(time);

        // 发送AR命令
        byte[] cmd_AR = ByteUtils.joinByteArray(readerSn_byte, random_Bytes, time_Bytes);
        // The AR payload is the reader serial, then the random bytes, then the time bytes, in that
        // order.
        boolean success = sendBtData(cmd_AR, "AR");

        if (!success) {
            getView().ui_dialog_start_fail();
            getView().disconnectBt();
        }
    }

    /**
     * 处理CO命令
     */
    @Override
    public void handleCO() {

    }

    /**
     * 处理GP命令 <p/>
     * 获取GP数据后触发的Presenter行为
     */
    @Override
    public void handleGP() {

    }

    /**
     * 处理SE命令 <p/>
     * 获取SE数据后触发的Presenter行为
     */
    @Override
    public void handleSE() {

    }

    /**
     * 当Presenter对象被销毁时的行为
     */
    @Override
    public void onDestroy() {
        // 解除弱引用
        if (viewRef != null) {
            // Clearing and then nulling the reference makes getView return null from now on, so
            // handlers that run after this get no view.
            viewRef.clear();
            viewRef = null;
        }

        // 释放Model
        if (model != null) {
            // The model is told to release its own resources before the reference is dropped.
            model.onDestroy();
            model = null;
        }

        // System.gc() is only a request; the runtime may ignore it.
        System.gc();
    }
}

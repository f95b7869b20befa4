/*
 * Application subclass that sets up process-wide state once at startup and keeps the app language
 * in step with configuration changes. onCreate stores the singleton in instance and opens the
 * shared preferences that ConfigManager reads. It then fills AppConfig and seeds the washboard URL
 * from the api_base_url resource when that URL is empty. After that it starts logging, applies the
 * language, records campus mode and registers activity lifecycle callbacks. initLanguage resolves
 * the stored setting against the system language and writes the result to
 * AppConfig.CURRENT_LANGUAGE and to ConfigManager. Other classes read the static fields here, so
 * those fields hold their values only once onCreate has run.
 */
package com.evvolin.kiosoft2;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.tencent.mmkv.MMKV;
import com.evvolin.kiosoft2.ads.AdvertisingManager;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.config.ConfigManager;
import com.evvolin.kiosoft2.ga.utils.FirebaseAnalyticsUtil;
import com.evvolin.kiosoft2.managers.ActivityCallcycleManager;
import com.evvolin.kiosoft2.utils.AppDict;
import com.evvolin.kiosoft2.utils.AppUtils;
import com.evvolin.kiosoft2.utils.Utils;

public class MyApplication extends Application {
    /**
     * Set in onCreate and null before then, so getInstance and getLanguageContext depend on
     * onCreate having run.
     */
    public static MyApplication instance;


    public static boolean IF_LANGUAGE_CHANGED = false;
    public static boolean IS_AUTOMATION = true;
    public boolean isSelectedLanguage = true;

    public static boolean IsCallingAutoRefillAPI = false;

    public static SharedPreferences sharedPref;

    public static MyApplication getInstance(){
        return instance;
    }

    /**
     * The wrapper's applyOverrideConfiguration replaces any non-null override with the application
     * configuration captured when this method was called. Resources built from the wrapper
     * therefore follow the application's current locale.
     */
    public static Context getLanguageContext(){
        Configuration config  = MyApplication.getInstance().getResources().getConfiguration();
        return (new ContextThemeWrapper(MyApplication.getInstance(),R.style.Theme_MyApp_Empty) {
            @Override
            public void applyOverrideConfiguration(Configuration overrideConfiguration) {
                if (overrideConfiguration != null) {
                    overrideConfiguration.setTo(config);
                }
                super.applyOverrideConfiguration(overrideConfiguration);
            }
        });
    }


    public static String CycleFinishedInfo = "";

    /**
     * Output goes through one Android adapter tagged "robin", with no thread info and no method
     * stack lines. It is called once, from onCreate.
     */
    public final void initLogger(){
        PrettyFormatStrategy strategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .methodCount(0)
                .methodOffset(7)
                .tag("robin")
                .build();

        Logger.addLogAdapter(new AndroidLogAdapter(strategy));
    }

    // FA analytics
    public static FirebaseAnalyticsUtil mFirebaseAnalyticsUtil;

    /**
     * Example: stored setting "auto" with system language "fr" gives "fr". "auto" with a system
     * language outside the switch, such as "de", falls to the default and gives "en". A stored
     * "es" is used as is, whatever the system says. GetAppLocalLanguage is called before
     * AppConfig.APP_SETTING_LANGUAGE is read.
     */
    public void initLanguage(){
        String sysLangs = Utils.GetSysDefaultLanguage();
        Utils.GetAppLocalLanguage(this);
        String storedLang = AppConfig.APP_SETTING_LANGUAGE;

        if(AppConfig.APP_SETTING_LANGUAGE.equals("auto")){
            // 如果app存的是auto，那么应用系统语言
            switch (sysLangs){
                case "es":
                    // 如果系统西班牙
                    storedLang = "es";
                    break;
                case "in":
                    storedLang = "in";
                    break;
                case "fr":
                    // 法语
                    storedLang = "fr";
                    break;
                case "en":
                default:
                    // 其他只认英文
                    storedLang = "en";
                    break;

            }
        } else {
            storedLang = AppConfig.APP_SETTING_LANGUAGE;
        }
        String appliedLang = storedLang.equals("auto") ? "en" : storedLang;
        Utils.SwitchLanguage(getLanguageContext(), appliedLang);
        if(storedLang.equals("auto")){
            AppConfig.CURRENT_LANGUAGE = "en";
        }
        else
            AppConfig.CURRENT_LANGUAGE = storedLang;

        // The resolved code is saved, not the "auto" setting, so readers of the saved value get a
        // concrete language.
        ConfigManager.saveCurrentLanguage(AppConfig.CURRENT_LANGUAGE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        newConfig.locale.toString();

        initLanguage();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppUtils.init(this);
        MMKV.initialize(this);

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        mFirebaseAnalyticsUtil = FirebaseAnalyticsUtil.init(instance, true);
        // The preference file name depends on AppDict.isTLC(). Both branches assign the same
        // static field.
        if (AppDict.isTLC()) {
            sharedPref = this.getSharedPreferences(
                    "com.kiosoft.kiosoft.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        } else {
            sharedPref = this.getSharedPreferences(
                    "com.evvolin.kiosoft.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        }
        // ConfigManager has to receive the preferences before initData loads values into
        // AppConfig, and the washboard check below reads those values.
        ConfigManager.initConfigManager(sharedPref);
        ConfigManager.initData();
        if ("".equals(AppConfig.WASHBOARD_URL)) {
            // The web portal and the credit server are served where the API is (setting api_base_url).
            AppConfig.WASHBOARD_URL = AppConfig.VALUE_URL = getString(R.string.api_base_url).replaceAll("/+$", "");
            // Saving the URL means the next start finds it set and skips this branch.
            ConfigManager.saveWashboardConfig();
        }
        com.evvolin.kiosoft2.utils.Logger.init();
        int build = Build.VERSION.SDK_INT;

        if (build >= Build.VERSION_CODES.N) {
            LocaleList list = LocaleList.getDefault();
            list.toString();
        }


        MMKV.initialize(this);

        // log init
        initLogger();
        // language config
        initLanguage();

        // campus mode
        AppConfig.APP_IS_CAMPUS = AppDict.isCampus();

        // register activity lifecycle listener
        ActivityCallcycleManager.getInstance().registerActivityLifecycleCallbacks(this);

        // init AD SDK
        AdvertisingManager.getInstance().init(this);

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Undoes the lifecycle registration made in onCreate.
        ActivityCallcycleManager.getInstance().unregisterActivityLifecycleCallbacks();
    }
}

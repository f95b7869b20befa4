/*
 * Language settings screen. Rows for English, French, Spanish and a fourth code "in" each carry a
 * check icon, and tapping one updates the icons and calls switchLanguage. switchLanguage changes
 * the locale, saves the choice in AppConfig and ConfigManager, posts EventSwitchLanguage on the
 * EventBus, and sends the numeric language id for the user to the server; languageCallback then
 * hides the progress bar. onResume picks the starting icon from the saved setting, or from the
 * system language when the setting is "auto", and hides rows by supported languages and region.
 * The row layouts wired in onCreate go through onClick, which requires MyApplication's
 * isSelectedLanguage flag, while the option views wired in onResume call applyLanguageOption
 * without that check.
 */
package com.evvolin.kiosoft2;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.drawerlayout.widget.DrawerLayout;

import com.evvolin.kiosoft2.RoomStatus.NewRoomStatusActivityV8;
import com.evvolin.kiosoft2.activity.BaseActivityV8;
import com.evvolin.kiosoft2.activity.MainActivityV8;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.config.ConfigManager;
import com.evvolin.kiosoft2.models.SelectLanguageResponse;
import com.evvolin.kiosoft2.modules.WbApiModule;
import com.evvolin.kiosoft2.utils.AppDict;
import com.evvolin.kiosoft2.utils.Utils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class SettingsActivity extends BaseActivityV8 implements View.OnClickListener {

    public static final String SETTING_SIMPLE_NAME = "SettingsActivity";
    /**
     * Option views whose listeners are attached in onResume; they are separate from the row
     * layouts that onClick handles.
     */
    public LinearLayout frOption;
    public LinearLayout enOption;

    /**
     * Check icons, one per language. Whichever is visible is the screen's record of the current
     * choice, and onClick and the option listeners read it to ignore a tap on the language already
     * chosen.
     */
    public ImageView enIcon;
    public ImageView frIcon;
    public LinearLayout frLangLayout;
    public LinearLayout enLangLayout;
    public LinearLayout inLangLayout;
    public LinearLayout spLangLayout;
    public LinearLayout spOption;
    public ImageView spIcon;
    public LinearLayout inOption;
    public ImageView inIcon;

    public RadioButton followSystemRadio;
    public Bundle savedState;

    /**
     * Empty marker event posted by switchLanguage after the new language is saved; subscribers
     * learn only that a switch happened.
     */
    public static class EventSwitchLanguage {
    }

    /**
     * Sets which language rows show, with later checks overriding earlier ones. The "in" row
     * starts hidden and is shown only for UWash, which also hides Spanish and French even when
     * "es" is supported. Latin America hides French and "in" again. The English row is never
     * changed here.
     */
    public final void updateLanguageVisibility() {
        inLangLayout.setVisibility(View.GONE);

        if(AppConfig.APP_SUPPORT_LANGUAGE.contains("es")){
            spLangLayout.setVisibility(View.VISIBLE);
        }else{
            spLangLayout.setVisibility(View.GONE);
        }

        if (AppDict.isUWash()){
            spLangLayout.setVisibility(View.GONE);
            frLangLayout.setVisibility(View.GONE);
            inLangLayout.setVisibility(View.VISIBLE);
        }

        if(AppDict.isLatinAmerica()){
            frLangLayout.setVisibility(View.GONE);
            inLangLayout.setVisibility(View.GONE);
        }


    }

    /**
     * Applies a language code and reports it to the server. Only "en", "fr", "es" and "in" change
     * APP_SETTING_LANGUAGE; any other code leaves the old setting, which is still copied, saved,
     * posted and sent.
     */
    public final void switchLanguage(String language) {
        MyApplication.IF_LANGUAGE_CHANGED = true;
        // languageCallback turns this progress bar off on either a response or a failure, again
        // only when mContext is set.
        if(mContext != null) {
            progressBarOn();
        }

        switch (language) {
            case "en":
                // The locale is switched on the application's language context rather than on this
                // activity.
                Utils.SwitchLanguage(MyApplication.getLanguageContext(), "en");
                AppConfig.APP_SETTING_LANGUAGE = "en";

                break;
            case "fr":
                Utils.SwitchLanguage(MyApplication.getLanguageContext(), "fr");
                AppConfig.APP_SETTING_LANGUAGE = "fr";

                break;
            case "es":
                Utils.SwitchLanguage(MyApplication.getLanguageContext(), "es");
                AppConfig.APP_SETTING_LANGUAGE = "es";
                break;
            case "in":
                Utils.SwitchLanguage(MyApplication.getLanguageContext(), "in");
                AppConfig.APP_SETTING_LANGUAGE = "in";
                break;
        }

        // Both stored values get the explicit code, so an earlier "auto" setting is replaced by
        // the chosen language.
        AppConfig.CURRENT_LANGUAGE = AppConfig.APP_SETTING_LANGUAGE;
        ConfigManager.saveLanguage(AppConfig.APP_SETTING_LANGUAGE);
        ConfigManager.saveCurrentLanguage(AppConfig.APP_SETTING_LANGUAGE);
        EventBus.getDefault().post(new EventSwitchLanguage());

        HashMap<String, String> data = new HashMap<>();
        // If CURRENT_LANGUAGE matches none of the cases below, no language entry is added and only
        // user_id is sent. Example: "es" adds language "5".
        data.put("user_id",AppConfig.USER_ID);
        // Language ids expected by the select-language request
        switch (AppConfig.CURRENT_LANGUAGE) {
            case "en":
                data.put("language","1");
                break;
            case "fr":
                data.put("language","2");
                break;
            case "in":
                data.put("language","4");
                break;
            case "es":
                data.put("language","5");
                break;
        }

        // The reply arrives in languageCallback, which enables the row taps again through
        // isSelectedLanguage.
        WbApiModule.selectLanguageRequest(languageCallback,data);
    }

    @Override
    public void onBackPressed() {
            DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawer(Gravity.START);
            } else {
                Intent gotoHome;
                if (AppConfig.APP_IS_CAMPUS) {
                    gotoHome = new Intent(this, NewRoomStatusActivityV8.class);
                } else {
                    gotoHome = new Intent(this, MainActivityV8.class);
                }
                startActivity(gotoHome);
                finish();
                super.onBackPressed();
            }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_fr_lang) {
            if(!MyApplication.getInstance().isSelectedLanguage)
                return;
            if (frIcon.getVisibility() == View.VISIBLE) {
                return;
            }
            enIcon.setVisibility(View.GONE);
            frIcon.setVisibility(View.VISIBLE);
            spIcon.setVisibility(View.GONE);
            inIcon.setVisibility(View.GONE);
            switchLanguage("fr");
        }else if (v.getId() == R.id.ll_en_lang) {
            if(!MyApplication.getInstance().isSelectedLanguage)
                return;
            if (enIcon.getVisibility() == View.VISIBLE) {
                return;
            }
            enIcon.setVisibility(View.VISIBLE);
            frIcon.setVisibility(View.GONE);
            spIcon.setVisibility(View.GONE);
            inIcon.setVisibility(View.GONE);
            switchLanguage("en");

        }else if (v.getId() == R.id.ll_sp_lang) {
            if(!MyApplication.getInstance().isSelectedLanguage)
                return;
            if (spIcon.getVisibility() == View.VISIBLE) {
                return;
            }
            enIcon.setVisibility(View.GONE);
            frIcon.setVisibility(View.GONE);
            spIcon.setVisibility(View.VISIBLE);
            inIcon.setVisibility(View.GONE);
            switchLanguage("es");

        }else if (v.getId() == R.id.ll_in_lang) {
            if(!MyApplication.getInstance().isSelectedLanguage)
                return;
            if (inIcon.getVisibility() == View.VISIBLE) {
                return;
            }
            enIcon.setVisibility(View.GONE);
            frIcon.setVisibility(View.GONE);
            spIcon.setVisibility(View.GONE);
            inIcon.setVisibility(View.VISIBLE);
            switchLanguage("in");

        }
    }
    /**
     * Any response, whatever its status code, sets isSelectedLanguage so that row taps in onClick
     * work, and it hides the progress bar. A failure only hides the bar and leaves the flag
     * unchanged.
     */
    public retrofit2.Callback languageCallback = new retrofit2.Callback() {
        @Override
        public void onResponse(Call call, Response response) {
            MyApplication.getInstance().isSelectedLanguage = true;
            if(mContext!=null){
                progressBarOff();
            }
            int code = response.code();
            Utils.getErrorFromResponse(response);
            if (code == 200) {
                String msg = ((SelectLanguageResponse) response.body()).getMessage();
                String status = ((SelectLanguageResponse) response.body()).getStatus();
            }

        }
        @Override
        public void onFailure(Call call, Throwable t) {
            if(mContext!=null){
                progressBarOff();
            }
            t.printStackTrace();
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        initFrame(R.layout.activity_setttings);
        mTitle.setText(getText(R.string.navi_language));

        enOption = findViewById(R.id.rb_en);
        frOption = findViewById(R.id.rb_fr);
        spOption = findViewById(R.id.rb_sp);
        enIcon = findViewById(R.id.ig_en);
        frIcon = findViewById(R.id.ig_fr);
        spIcon = findViewById(R.id.ig_sp);
        followSystemRadio = findViewById(R.id.rb_follow_sys);
        enLangLayout = findViewById(R.id.ll_en_lang);
        frLangLayout = findViewById(R.id.ll_fr_lang);
        spLangLayout = findViewById(R.id.ll_sp_lang);
        inOption = findViewById(R.id.rb_in);
        inIcon = findViewById(R.id.ig_in);

        inLangLayout = findViewById(R.id.ll_in_lang);
        mMenuBtn.setImageResource(R.mipmap.icon_home);
        titleView.setLeftIconClick(homeClickListener);

        findViewById(R.id.get_locals).setOnClickListener(this);
        findViewById(R.id.ll_fr_lang).setOnClickListener(this);
        findViewById(R.id.get_locals).setOnClickListener(this);
        findViewById(R.id.ll_en_lang).setOnClickListener(this);

        findViewById(R.id.ll_sp_lang).setOnClickListener(this);

        findViewById(R.id.ll_in_lang).setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        progressBarOff();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateLanguageVisibility();

        String language;
        String sysLang = Utils.GetSysDefaultLanguage();
        if (AppConfig.APP_SETTING_LANGUAGE.equals("auto")) {
            switch (sysLang) {
                case "en":
                    language = "en";
                    break;
                case "fr":
                    language = "fr";
                    break;
                case "in":
                    language = "in";
                    break;
                case "es":
                    language = "es";
                    break;
                default:
                    language = AppConfig.APP_SETTING_LANGUAGE;
            }
        } else {
            language = AppConfig.APP_SETTING_LANGUAGE;
        }
        // All icons are hidden first, so at most one ends up visible.
        enIcon.setVisibility(View.GONE);
        frIcon.setVisibility(View.GONE);
        spIcon.setVisibility(View.GONE);
        inIcon.setVisibility(View.GONE);
        switch (language) {

            case "auto":
            case "en":
                enIcon.setVisibility(View.VISIBLE);
                break;
            case "fr":
                frIcon.setVisibility(View.VISIBLE);
                break;
            case "in":
                inIcon.setVisibility(View.VISIBLE);
                break;
            case "es":
                spIcon.setVisibility(View.VISIBLE);

                break;
        }
        // These option listeners skip the isSelectedLanguage check that onClick applies; they
        // return early only when the tapped icon is already showing.
        enOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enIcon.getVisibility() == View.VISIBLE)
                    return;
                enIcon.setVisibility(View.VISIBLE);
                frIcon.setVisibility(View.GONE);
                spIcon.setVisibility(View.GONE);
                inIcon.setVisibility(View.GONE);
                applyLanguageOption(SettingsActivity.this, "en");
            }
        });
        frOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (frIcon.getVisibility() == View.VISIBLE)
                    return;
                enIcon.setVisibility(View.GONE);
                frIcon.setVisibility(View.VISIBLE);
                spIcon.setVisibility(View.GONE);
                inIcon.setVisibility(View.GONE);
                applyLanguageOption(SettingsActivity.this, "fr");
            }
        });

        spOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spIcon.getVisibility() == View.VISIBLE)
                    return;
                enIcon.setVisibility(View.GONE);
                frIcon.setVisibility(View.GONE);
                spIcon.setVisibility(View.VISIBLE);
                inIcon.setVisibility(View.GONE);
                applyLanguageOption(SettingsActivity.this, "es");
            }
        });

        inOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inIcon.getVisibility() == View.VISIBLE)
                    return;
                enIcon.setVisibility(View.GONE);
                frIcon.setVisibility(View.GONE);
                spIcon.setVisibility(View.GONE);
                inIcon.setVisibility(View.VISIBLE);
                applyLanguageOption(SettingsActivity.this, "in");
            }
        });
    }

    /**
     * Static entry point for the option listeners; it only forwards to the activity's
     * switchLanguage.
     */
    public static void applyLanguageOption(SettingsActivity activity, String language) {
        activity.switchLanguage(language);
    }
}

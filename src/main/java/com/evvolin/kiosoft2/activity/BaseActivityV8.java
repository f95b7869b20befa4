/*
 * Builds the shared frame for signed-in screens. A subclass calls initFrame with its content, and
 * bindFrame then wires the title bar, the progress overlay and the drawer's menu. Drawer picks
 * open the other screens, go home, switch accounts or sign out. A session-expired reply (401, or
 * result 102 from the add-sub screen) goes through logout, which shows a dialog before signOut
 * clears the stored user and restarts at sign-in. The instance registers with EventBus for the
 * whole of its life, so that a language switch recreates it.
 */
package com.evvolin.kiosoft2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.evvolin.kiosoft2.FeedbackActivity;
import com.evvolin.kiosoft2.HistoryActivity;
import com.evvolin.kiosoft2.MyServiceRequestActivity;
import com.evvolin.kiosoft2.R;
import com.evvolin.kiosoft2.RefillActivity;
import com.evvolin.kiosoft2.RefundActivity;
import com.evvolin.kiosoft2.RoomStatus.NewRoomStatusActivityV8;
import com.evvolin.kiosoft2.SettingsActivity;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.config.ConfigManager;
import com.evvolin.kiosoft2.dialog.TipDialog;
import com.evvolin.kiosoft2.modules.WbApiModule;
import com.evvolin.kiosoft2.subaccount.AddNewSubActivityV8;
import com.evvolin.kiosoft2.subaccount.ChangeAccountActivity;
import com.evvolin.kiosoft2.utils.SharedPreferencesUtils;
import com.evvolin.kiosoft2.utils.Utils;
import com.evvolin.kiosoft2.widget.TitleView;
import com.google.android.material.navigation.NavigationView;

import kotlin.Unit;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Frame of the signed-in screens: title bar, content, progress overlay and a start drawer with
 * the main destinations. Leaving the screen clears AppConfig.KS_API_UUID unless isClearUuid is
 * false.
 */
public class BaseActivityV8 extends AppCompatActivity {
    /**
     * Request codes for startActivityForResult; onActivityResult here and in subclasses tells the
     * replies apart by them.
     */
    public static final int REQUEST_CHANGE_ACCOUNT = 1;
    public static final int REQUEST_ADD_SUB = 2;

    /** Set once the base context is attached; null while the screen is being constructed. */
    public Context mContext;
    public TitleView titleView;
    public TextView mTitle;
    public ImageView mMenuBtn;
    public View mTitleImg;
    public View toolbar;
    public View actionbar_back_icon;
    public View progressBar;
    public RelativeLayout mRlRootFrame;
    public NavigationView mNavigationView;
    /**
     * Set by bindFrame, so it is usable only after initFrame.
     */
    public DrawerItem item;
    /**
     * Mirrors whether the overlay is showing; progressBarOn and progressBarOff keep the two in
     * step.
     */
    public boolean progressIsOn;
    public boolean isClearUuid = true;
    /**
     * The default action of the title bar's left icon; a subclass may replace it after initFrame.
     */
    public View.OnClickListener homeClickListener = v -> goHome();

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by Utils before the frame uses it, and mContext is set once
        // that is done.
        super.attachBaseContext(Utils.attachBaseContext(newBase));
        mContext = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is needed for the @Subscribe method to receive events; onDestroy
        // unregisters so the bus stops delivering to a destroyed screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** Settings posts this after a language change: the screen is made again in the new language. */
    @Subscribe
    public void onSwitchLanguage(SettingsActivity.EventSwitchLanguage event) {
        recreate();
    }

    /**
     * Must run before any frame field is read: it sets the frame layout, inflates the screen's
     * layout into fl_content and only then binds the fields.
     */
    public void initFrame(@LayoutRes int layoutRes) {
        setContentView(R.layout.activity_base_frame);
        getLayoutInflater().inflate(layoutRes, findViewById(R.id.fl_content), true);
        bindFrame();
    }

    /**
     * Same as the layout variant, but for a view that is already built, which fills the whole
     * content area.
     */
    public void initFrame(View content) {
        setContentView(R.layout.activity_base_frame);
        ((ViewGroup) findViewById(R.id.fl_content)).addView(content,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bindFrame();
    }

    /**
     * Finds the frame's views; it assumes activity_base_frame is already the content view.
     */
    private void bindFrame() {
        titleView = findViewById(R.id.title_view);
        toolbar = titleView;
        mTitle = findViewById(R.id.tv_title_top);
        mMenuBtn = findViewById(R.id.actionbar_menu_icon);
        mTitleImg = findViewById(R.id.iv_title_img);
        actionbar_back_icon = findViewById(R.id.actionbar_back_icon);
        progressBar = findViewById(R.id.frame_progress);
        mRlRootFrame = findViewById(R.id.rl_root_frame);
        mNavigationView = findViewById(R.id.nav_view);
        // The menu is inflated in code before the selection listener is set.
        mNavigationView.inflateMenu(R.menu.nav_menu);
        // The drawer starts locked closed; DrawableCanOpen or setDrawerSwipe unlocks it.
        item = new DrawerItem(findViewById(R.id.drawer_layout));
        titleView.setLeftIconClick(homeClickListener);
        mNavigationView.setNavigationItemSelectedListener(menuItem -> {
            // The drawer is closed first, whichever item is picked.
            item.closeDrawerLayout();
            int id = menuItem.getItemId();
            if (id == R.id.nav_home) {
                goHome();
            } else if (id == R.id.nav_history) {
                startActivity(new Intent(this, HistoryActivity.class));
            } else if (id == R.id.nav_language) {
                startActivity(new Intent(this, SettingsActivity.class));
            } else if (id == R.id.nav_feedback) {
                startActivity(new Intent(this, FeedbackActivity.class));
            } else if (id == R.id.nav_sign_out) {
                signOut();
            } else if (id == R.id.nav_room_status) {
                startActivity(new Intent(this, NewRoomStatusActivityV8.class));
            } else if (id == R.id.nav_service_request) {
                startActivity(new Intent(this, MyServiceRequestActivity.class));
            } else if (id == R.id.nav_refill) {
                startActivity(new Intent(this, RefillActivity.class));
            } else if (id == R.id.nav_add_funds_web) {
                // The web page gets the refill URL under VALUE_URL, the time it was opened and an
                // optional price type.
                startActivity(new Intent(this, AddFundsWebActivity.class)
                        .putExtra("url", AppConfig.VALUE_URL + "/tenant/refill_account")
                        .putExtra("startTime", System.currentTimeMillis())
                        .putExtra("priceType", "optional"));
            } else if (id == R.id.nav_refund) {
                // HIDE_REFUND "1" greys the refund entry out.
                if (!"1".equals(AppConfig.HIDE_REFUND)) startActivity(new Intent(this, RefundActivity.class));
            } else if (id == R.id.nav_my_account) {
                startActivity(new Intent(this, MyAccountActivityV8.class));
            } else if (id == R.id.nav_change_account) {
                changeAccount();
            } else if (id == R.id.nav_add_sub_account) {
                openAddSubAccount();
            }
            // Returning true marks every pick as handled, including ids not listed here.
            return true;
        });
    }

    /** Home passes the main account it acts for; a pick elsewhere opens home with it. */
    public void changeAccount() {
        startActivityForResult(ChangeAccountActivity.getCallingIntent(this, AppConfig.USER_NAME), REQUEST_CHANGE_ACCOUNT);
    }

    /** The invite screen checks nicknames against the existing sub-accounts, so they load first. */
    public final void openAddSubAccount() {
        // The overlay stays up until either callback runs.
        progressBarOn();
        WbApiModule.getSubAccounts(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressBarOff();
                // A 401 ends the session instead of opening the invite screen.
                if (response.code() == 401) {
                    logout(getString(R.string.err_session_expired_msg));
                    return;
                }
                // Starts empty, so a body that fails to parse, or is missing, still opens the
                // invite screen with an empty list.
                JSONArray subs = new JSONArray();
                try {
                    subs = new JSONObject(response.body().string()).getJSONArray("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivityForResult(new Intent(BaseActivityV8.this, AddNewSubActivityV8.class)
                        .putExtra("subList", subs.toString()), REQUEST_ADD_SUB);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressBarOff();
                showNoInternetDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The add-sub screen answers 102 when the session has ended, and that leads to the same
        // logout as a 401.
        if (requestCode == REQUEST_ADD_SUB && resultCode == 102) {
            logout(getString(R.string.err_session_expired_msg));
        }
    }

    public void goHome() {
        // The home is the room-status screen on a campus build and MainActivityV8 otherwise;
        // finishing keeps screens from piling up.
        startActivity(new Intent(this, AppConfig.APP_IS_CAMPUS ? NewRoomStatusActivityV8.class : MainActivityV8.class));
        finish();
    }

    public void progressBarOn() {
        progressIsOn = true;
        progressBar.setVisibility(View.VISIBLE);
    }

    public void progressBarOff() {
        progressIsOn = false;
        progressBar.setVisibility(View.GONE);
    }

    /** The loading bar as a loading channel (PROGRESSBAR_STATUS_*) asks. */
    public void showProgress(Boolean on) {
        // Null counts as off, so an empty post hides the overlay.
        if (Boolean.TRUE.equals(on)) {
            progressBarOn();
        } else {
            progressBarOff();
        }
    }

    /** Lets the drawer be opened by a swipe from the start edge. */
    public void DrawableCanOpen() {
        setDrawerSwipe(true);
    }

    public void setDrawerSwipe(boolean enabled) {
        // Locked-closed also keeps the drawer from being swiped open.
        item.drawer.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public boolean isNetworkAvailable() {
        return Utils.isNetworkAvailable(this);
    }

    public void showNoInternetDialog() {
        TipDialog.Companion.onShow(this, this, 1, getString(R.string.err_title_server_new),
                getString(R.string.err_msg_try_again_new), getString(R.string.dialog_ok), null, null, null);
    }

    /** Ends the session: the message is shown, then the sign-in screen opens. */
    public void logout(String message) {
        // signOut runs only when OK is pressed; the lambda returns Unit because the callback is a
        // Kotlin function.
        TipDialog.Companion.onShow(this, this, 1, message, "", getString(R.string.dialog_ok), () -> {
            signOut();
            return Unit.INSTANCE;
        }, null, null);
    }

    private void signOut() {
        signOut(this);
    }

    /** Ends the stored session and opens sign-in in a new task; a password reset ends it the same way. */
    public static void signOut(Activity activity) {
        // The user info is removed and "from_sign_out" is flagged before sign-in opens, so the
        // sign-in screen can read that flag.
        ConfigManager.removeUserInfo();
        SharedPreferencesUtils.putBoolean(activity, "from_sign_out", true);
        Intent intent = SignInActivityV8.getCallingIntent(activity);
        // NEW_TASK with CLEAR_TASK drops every screen below, so Back can't return to a signed-in
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs each time the screen pauses, including when it opens another screen; a subclass
        // sets isClearUuid to false to keep the id.
        if (isClearUuid) {
            AppConfig.KS_API_UUID = "";
        }
    }

    /** The drawer of the frame. */
    public static class DrawerItem {
        final DrawerLayout drawer;

        /**
         * The lock is applied as soon as the drawer is wrapped, so the drawer starts closed and
         * can't be swiped open.
         */
        DrawerItem(DrawerLayout drawer) {
            this.drawer = drawer;
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        public void closeDrawerLayout() {
            drawer.closeDrawer(Gravity.START);
        }
    }
}

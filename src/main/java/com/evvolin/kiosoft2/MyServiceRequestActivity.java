/*
 * Service request screen that shows up to five fragment pages in one container and moves between
 * them through the listener methods it implements. Each page is added with replace and
 * addToBackStack, and the left title icon switches between home and back to match the depth.
 * onBackPressed first closes the drawer or the progress bar. From page 1 it leaves for the main or
 * room status screen; otherwise it pops one page. On resume it fetches an ad level for the stored
 * location code and shows a banner from the result.
 */
package com.evvolin.kiosoft2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.evvolin.kiosoft2.RoomStatus.NewRoomStatusActivityV8;
import com.evvolin.kiosoft2.activity.BaseActivityV8;
import com.evvolin.kiosoft2.activity.MainActivityV8;
import com.evvolin.kiosoft2.ads.AdvertisingManager;
import com.evvolin.kiosoft2.api.data.AdLevel;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.fragment.MyServiceRequest1Fragment;
import com.evvolin.kiosoft2.fragment.MyServiceRequest2Fragment;
import com.evvolin.kiosoft2.fragment.MyServiceRequest3Fragment;
import com.evvolin.kiosoft2.fragment.MyServiceRequest4Fragment;
import com.evvolin.kiosoft2.fragment.MyServiceRequest5Fragment;
import com.evvolin.kiosoft2.modules.WbApiModule;
import com.evvolin.kiosoft2.responseModels.LocationResponse;
import com.evvolin.kiosoft2.utils.EncryptionFilter;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class MyServiceRequestActivity extends BaseActivityV8 implements
        MyServiceRequest1Fragment.OnFragment1InteractionListener,
        MyServiceRequest2Fragment.OnFragment2InteractionListener,
        MyServiceRequest3Fragment.OnFragment3InteractionListener,
        MyServiceRequest4Fragment.OnFragment4InteractionListener{




    /**
     * These page fields are assigned only when this activity opens the page. After a recreation
     * they stay null until the page is opened again.
     */
    public MyServiceRequest1Fragment serviceFragment1;
    public MyServiceRequest2Fragment serviceFragment2;

    public MyServiceRequest5Fragment serviceFragment5;
    public MyServiceRequest3Fragment serviceFragment3;

    public MyServiceRequest4Fragment serviceFragment4;

    /** 显示对话框 */
    public static AlertDialog dialog = null;

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                // open the "other" service request page
                case 16:{
                    onClickOther();
                 }
                break;

                default:
                    break;

            }
        }
    };

    /**
     * The home state is used on page 1. It is restored when backing out of page 2 or page 5, since
     * those sit directly above page 1.
     */
    public final void setHomeIcon() {
        mMenuBtn.setImageResource(R.mipmap.icon_home);
        mMenuBtn.setContentDescription(getString(R.string.accessibility_back_home));
        titleView.setLeftIconClick(homeClickListener);
    }

    /**
     * The back state is set when page 2 or page 5 opens. Pages 3 and 4 open on top of those and
     * keep it.
     */
    public final void setBackIcon() {
        mMenuBtn.setImageResource(R.mipmap.icon_back);
        mMenuBtn.setContentDescription(getString(R.string.accessibility_back_last_page));
        titleView.setLeftIconClick(backClickListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initFrame(R.layout.activity_service_request);

        ButterKnife.bind(this);
        // frames to the reader start plain, without RSA
        EncryptionFilter.get().disableRSA();

        mTitle.setText(getString(R.string.navi_sr));
        setHomeIcon();

        DrawableCanOpen();

        // Page 1 is put on the back stack too. onBackPressed therefore handles page 1 itself
        // instead of letting the pop leave the container empty. A recreated activity (rotation)
        // keeps the pages the fragment manager restores, and their back icon.
        if (savedInstanceState == null) {
            serviceFragment1 = MyServiceRequest1Fragment.newInstance("", "");
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.replace(R.id.service_request_fragment_container,serviceFragment1);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } else if (!(getSupportFragmentManager().findFragmentById(R.id.service_request_fragment_container) instanceof MyServiceRequest1Fragment)) {
            setBackIcon();
        }

        // The action bar back icon goes through onBackPressed, the same path as the title icon in
        // its back state.
        actionbar_back_icon.setOnClickListener(backClickListener);
    }

    public View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (serviceFragment2!=null) {
            serviceFragment2.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dialog is static, so clearing it keeps a later instance from holding a dialog tied to
        // this destroyed one.
        mHandler.removeCallbacksAndMessages(null);
        dialog = null;
     }

    @Override
    public void onBackPressed() {

        Fragment currentFragment =getSupportFragmentManager().findFragmentById(R.id.service_request_fragment_container);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }
        if(progressIsOn){
            progressBarOff();
            return;
        }

        // From page 1 the target screen starts and this activity finishes. The super call still
        // runs afterwards and pops page 1.
        if (currentFragment instanceof MyServiceRequest1Fragment) {
            Intent intent = AppConfig.APP_IS_CAMPUS ? new Intent(this, NewRoomStatusActivityV8.class) : new Intent(this, MainActivityV8.class);
            startActivity(intent);
            finish();
            super.onBackPressed();
        } else if (currentFragment instanceof MyServiceRequest2Fragment || currentFragment instanceof MyServiceRequest5Fragment) {
            setHomeIcon();
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }




    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (serviceFragment2!=null) {
            serviceFragment2.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }




    @Override
    public void onClickMachine() {
        setBackIcon();
        serviceFragment2 = MyServiceRequest2Fragment.newInstance("", "");
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.replace(R.id.service_request_fragment_container,serviceFragment2);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }

    @Override
    public void onClickOther() {
        setBackIcon();
        serviceFragment5 = MyServiceRequest5Fragment.newInstance("", "");
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.replace(R.id.service_request_fragment_container,serviceFragment5);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }

    /**
     * The location request starts before page 3 is shown. Its callback later adds "locationid" to
     * the arguments of serviceFragment3.
     */
    @Override
    public void onConnectMachineSuccess(String fullname, String phoneNumber, String email, String message, String locationCode) {
        // serviceFragment3 must be assigned before getLocation, because the location callback
        // writes into this fragment's arguments.
        serviceFragment3 = MyServiceRequest3Fragment.newInstance(fullname,phoneNumber,email,message,locationCode);
        WbApiModule.getLocation(locationCallback,locationCode);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.replace(R.id.service_request_fragment_container,serviceFragment3);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!TextUtils.isEmpty(AppConfig.LOCATION_CODE)) {
            Map<String, String> extraData = new HashMap<>();
            extraData.put("uln", AppConfig.LOCATION_CODE);
            WbApiModule.getAdLevel(adLevelCallback, extraData);
        }
    }

    /**
     * getStatus is the body's own status field, not the HTTP code. StartAppAD equal to "1" turns
     * ads on. Level "High" gives 3, "Medium" gives 2, and anything else gives 1. A null body, a
     * body status other than 200, or a failure turns ads off. The banner load runs in every case.
     */
    public retrofit2.Callback<AdLevel> adLevelCallback = new retrofit2.Callback<AdLevel>() {
        @Override
        public void onResponse(Call<AdLevel> call, Response<AdLevel> response) {
            if (response.body() != null) {
                if (response.body().getStatus() == 200) {
                    AdLevel ad = response.body();
                    AdvertisingManager.sAdFlag = ad.getStartAppAD().equals("1");
                    switch (ad.getStartAppLevel()) {
                        case "High":
                            AdvertisingManager.getInstance().setLevel(3);
                            break;
                        case "Medium":
                            AdvertisingManager.getInstance().setLevel(2);
                            break;
                        default:
                            AdvertisingManager.getInstance().setLevel(1);
                            break;
                    }
                } else {
                    //status code isn't 200
                    AdvertisingManager.sAdFlag = false;
                }
            } else {
                AdvertisingManager.sAdFlag = false;
            }
            loadBannerAd(MyServiceRequestActivity.this);
        }

        @Override
        public void onFailure(Call<AdLevel> call, Throwable t) {
            AdvertisingManager.sAdFlag = false;
            loadBannerAd(MyServiceRequestActivity.this);
        }

    };

    /**
     * Static entry point the ad callbacks use with the outer activity.
     */
    public static void loadBannerAd(MyServiceRequestActivity activity) {
        activity.initBannerAd();
    }

    public final void initBannerAd() {
        // The banner is added to mRlRootFrame under this class's simple name, in campus and
        // non-campus mode alike.
        if (AppConfig.APP_IS_CAMPUS) {
            AdvertisingManager.getInstance().addBannerToRelativeLayout(this, MyServiceRequestActivity.class.getSimpleName(), mRlRootFrame);
        } else {
            AdvertisingManager.getInstance().addBannerToRelativeLayout(this, MyServiceRequestActivity.class.getSimpleName(), mRlRootFrame);
        }
    }


    @Override
    public void onClickSubmitSuccess() {

        serviceFragment4 = MyServiceRequest4Fragment.newInstance("","");
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.replace(R.id.service_request_fragment_container,serviceFragment4);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();

    }

    @Override
    public void onPageClose() {
        if (MyServiceRequestActivity.dialog != null) {
            dialog.cancel();//取消消息框
        }
        Intent intent = AppConfig.APP_IS_CAMPUS ? new Intent(this, NewRoomStatusActivityV8.class) : new Intent(this, MainActivityV8.class);
        startActivity(intent);
        finish();
    }

    /**
     * Wash board API
     */
    public retrofit2.Callback locationCallback = new retrofit2.Callback() {
        // On failure the progress bar is hidden and the trace printed. Page 3 then gets no
        // locationid argument.
        @Override
        public void onFailure(Call call, Throwable t) {
            progressBar.setVisibility(View.GONE);
            t.printStackTrace();
        }

        // The progress bar is hidden for every response. Only HTTP 200 copies the location id into
        // page 3's arguments under "locationid".
        @Override
        public void onResponse(Call call, Response response) {
            progressBar.setVisibility(View.GONE);
            int status = response.code();

            if (status==200) {

                ((LocationResponse) response.body()).getServiceOnly();
                String locationId = ((LocationResponse) response.body()).getLocationId();
                Bundle bundle = new Bundle();
                bundle.putString("locationid",locationId);
                // putAll adds locationid to the fragment's existing arguments rather than
                // replacing them.
                getFragment3(MyServiceRequestActivity.this).getArguments().putAll(bundle);
            }
        }
    };

    /**
     * Shows one non-cancelable dialog with an OK button through the static field. A dialog already
     * showing is dismissed first, so the check below finds none showing. If that dismiss throws,
     * the old dialog stays and no new one is built.
     */
    public void openSingleDialog(Context context, String strTitle, String msg, @Nullable DialogInterface.OnDismissListener onDismissListener) {
        try {
            if (MyServiceRequestActivity.dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ( MyServiceRequestActivity.dialog == null || (MyServiceRequestActivity.dialog !=null && !MyServiceRequestActivity.dialog.isShowing()) ) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setTitle(strTitle);
            builder.setMessage(msg);
            builder.setPositiveButton(R.string.dialog_ok, null);
            if (onDismissListener != null) {
                builder.setOnDismissListener(onDismissListener);
            }
            MyServiceRequestActivity.dialog = builder.create();
            try {
                MyServiceRequestActivity.dialog.show();
                // The button exists only after show, so its color is set afterwards. A failure in
                // either step is caught, and the field keeps the new dialog.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.color_button_back));

            } catch (Exception e) {
                e.getMessage();
            }

        }

    }

    /**
     * Returns null until onConnectMachineSuccess has run in this instance.
     */
    public static MyServiceRequest3Fragment getFragment3(MyServiceRequestActivity activity) {
        return activity.serviceFragment3;
    }


}

package com.evvolin.kiosoft2;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.evvolin.kiosoft2.activity.BaseActivityV8;
import com.evvolin.kiosoft2.fragment.ServiceOnly2Fragment;
import com.evvolin.kiosoft2.utils.CommonDialog;

/**
 * Problem report of a service-only location: the machine label (scanned or typed) and a description.
 */
public class ServiceOnlyActivity extends BaseActivityV8 implements ServiceOnly2Fragment.OnFragment2InteractionListener {

    /**
     * The description typed so far; it refills the page when the page is built again.
     */
    public String content = "";

    public ServiceOnly2Fragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFrame(R.layout.activity_service_only);
        mTitle.setText(getString(R.string.navi_sr));
        DrawableCanOpen();
        showReportPage();
    }

    /**
     * The problem is "Other" (index 3 of machine_type_en), so a labelled report needs a description.
     */
    public void showReportPage() {
        fragment = ServiceOnly2Fragment.newInstance("", getString(R.string.spinner_other), content, 3);
        getSupportFragmentManager().beginTransaction().replace(R.id.service_only_fragment_container, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onClickSubmit() {
        content = "";
        CommonDialog.openSingleDialog(this, "", getString(R.string.sr_done));
        showReportPage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

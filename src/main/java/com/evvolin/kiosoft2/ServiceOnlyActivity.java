/*
 * Runs a service request through two pages that share one fragment container. The first page
 * (MyServiceRequest1Fragment) calls back onClickMachine or onClickOther, and each of these builds
 * the report page through showReportPage. The report page calls back onClickSubmit. The field
 * content carries the typed description into every newly built report page; submitting clears it
 * and pops back to the first page. Activity results and permission results are handed on to the
 * report page that was built last.
 */
package com.evvolin.kiosoft2;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.evvolin.kiosoft2.activity.BaseActivityV8;
import com.evvolin.kiosoft2.fragment.MyServiceRequest1Fragment;
import com.evvolin.kiosoft2.fragment.ServiceOnly2Fragment;
import com.evvolin.kiosoft2.utils.CommmonPopWindow;
import com.evvolin.kiosoft2.utils.CommonDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Problem report of a service-only location: first a machine's problem (with its appliance) or another problem, as
 * the service request's first page offers them, then the machine label (scanned or typed) and a description.
 */
public class ServiceOnlyActivity extends BaseActivityV8 implements ServiceOnly2Fragment.OnFragment2InteractionListener,
        MyServiceRequest1Fragment.OnFragment1InteractionListener {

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
        // The first page is added without a back-stack entry, so Back from it leaves the activity
        // instead of showing an empty container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.service_only_fragment_container, MyServiceRequest1Fragment.newInstance("", "")).commitAllowingStateLoss();
    }

    /**
     * A machine's problem: the user picks its appliance among those of machine_type_en before "Other".
     */
    @Override
    public void onClickMachine() {
        String[] types = getResources().getStringArray(R.array.machine_type_en);
        List<String> names = new ArrayList<>();
        // Stops one short of the array's end, so the last entry is left out; with four entries the
        // list offers indices 0 to 2.
        for (int i = 0; i < types.length - 1; i++) {
            names.add(CommmonPopWindow.translateMachineType(this, types[i]));
        }
        CommmonPopWindow.selectSimpleList(this, findViewById(R.id.btn_machine), -1, names, new CommmonPopWindow.UserClickListener() {
            @Override
            public void getUserPosition(int position) {
                // The names are built in array order, so the tapped position is also the
                // appliance's machine_type_en index: tapping position 1 passes names.get(1) and
                // typeIndex 1.
                showReportPage(names.get(position), getString(R.string.sr_machine_problem), position);
            }

            @Override
            public void onDismissL() {
            }
        });
    }

    /**
     * The problem is "Other" (index 3 of machine_type_en), so a labelled report needs a description.
     */
    @Override
    public void onClickOther() {
        showReportPage("", getString(R.string.spinner_other), 3);
    }

    public void showReportPage(String appliance, String problem, int typeIndex) {
        // A new report page is built on every call, and it is seeded with the description typed so
        // far.
        fragment = ServiceOnly2Fragment.newInstance(appliance, problem, content, typeIndex);
        // The back-stack entry lets Back return to the first page, and onClickSubmit pops this
        // entry to get back there.
        getSupportFragmentManager().beginTransaction().replace(R.id.service_only_fragment_container, fragment)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void onClickSubmit() {
        // Emptied before the pop, so the next report page starts with no description.
        content = "";
        CommonDialog.openSingleDialog(this, "", getString(R.string.sr_done));
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Scan results go to the report page that showReportPage built last.
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Camera or other permission answers are passed on to that same report page.
        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

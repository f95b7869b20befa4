/*
 * Lists the accounts the user can switch to: an entry built from AppConfig comes first, followed
 * by the main accounts returned by WbApiModule.getMainAccount, and the entry whose email equals
 * the "mainSub" extra is flagged as selected. Tapping an account that is not selected either hands
 * its email and user id back to a MainActivityV8 caller as a result, or starts MainActivityV8 with
 * them. Any tap saves whether the first entry was picked, then closes the screen after a short
 * delay. Callers build the intent with getCallingIntent, which records in a static flag whether
 * the caller was MainActivityV8.
 */
package com.evvolin.kiosoft2.subaccount;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvolin.kiosoft2.R;
import com.evvolin.kiosoft2.activity.BaseActivityV8;
import com.evvolin.kiosoft2.activity.MainActivityV8;
import com.evvolin.kiosoft2.adapters.ChangeAccountAdapter;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.models.ChangeAccountResponse;
import com.evvolin.kiosoft2.modules.WbApiModule;
import com.evvolin.kiosoft2.utils.CommonDialog;
import com.evvolin.kiosoft2.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangeAccountActivity extends BaseActivityV8 {
    /** The result a calling MainActivityV8 gets when another account was picked. */
    public static final int RESULT_ACCOUNT_CHANGED = 102;
    /**
     * The same list object is passed to the adapter, so additions here show after
     * notifyDataSetChanged.
     */
    private List<ChangeAccountResponse.DataBean> accounts = new ArrayList<>();
    private RecyclerView recyclerView;
    private ChangeAccountAdapter adapter;
    /**
     * Static, so it is shared by every instance and keeps the value from the last getCallingIntent
     * call; it is false if that method was never called.
     */
    private static boolean isCallerMain;
    private String mainSub;

    private void onLeftIconClick(View v) {
        finish();
    }

    /**
     * No-op handler, paired with a null content description for the right icon.
     */
    private static void onRightIconClick(View v) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFrame(R.layout.activity_change_account);
        recyclerView = findViewById(R.id.rv_account);
        mTitle.setText(getText(R.string.title_change_account));
        mMenuBtn.setImageResource(R.mipmap.icon_back);
        mMenuBtn.setContentDescription(getString(R.string.accessibility_back_last_page));
        titleView.setLeftIconClick(this::onLeftIconClick);
        titleView.setRightIconClick(ChangeAccountActivity::onRightIconClick);
        titleView.setRightIconContentDescription(null);
        // Email of the account to flag as selected once the list loads; it may be absent.
        mainSub = getIntent().getStringExtra("mainSub");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new ChangeAccountAdapter(this, accounts);
        recyclerView.setAdapter(adapter);
        adapter.setOnMainSubOnclick(new ChangeAccountAdapter.onMainSubOnclick() {
            @Override
            public void onItemClick(int position) {
                // Tapping an already selected account sends nothing back, but the preference below
                // is still written and the screen still closes.
                if (!accounts.get(position).isSeleted()) {
                    Intent result = new Intent();
                    // If the caller was MainActivityV8, the choice goes back as
                    // RESULT_ACCOUNT_CHANGED. Otherwise MainActivityV8 is started with the account
                    // and "change" set to true. CLEAR_TOP with SINGLE_TOP reuses an existing
                    // instance and removes the activities above it.
                    if (isCallerMainActivity()) {
                        result.putExtra("mainName", accounts.get(position).getEmail());
                        result.putExtra("mainId", accounts.get(position).getUser_id());
                        setResult(RESULT_ACCOUNT_CHANGED, result);
                    } else {
                        Intent intent = new Intent(ChangeAccountActivity.this, MainActivityV8.class);
                        intent.putExtra("mainName", accounts.get(position).getEmail());
                        intent.putExtra("mainId", accounts.get(position).getUser_id());
                        intent.putExtra("change", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
                // Position 0 is the AppConfig entry inserted in onResponse, so "main_account"
                // becomes true only when that entry is tapped.
                if (position == 0) {
                    SharedPreferencesUtils.putBoolean(ChangeAccountActivity.this, "main_account", true);

                } else {
                    SharedPreferencesUtils.putBoolean(ChangeAccountActivity.this, "main_account", false);

                }
                // Finish after a short delay
                new Handler(Looper.getMainLooper()).postDelayed(() -> finishActivity(), 200);
            }

            private void finishActivity() {
                finish();
            }
        });

        progressBarOn();
        WbApiModule.getMainAccount(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                progressBarOff();
                CommonDialog.openSingleDialog(ChangeAccountActivity.this, getString(R.string.err_title_server), getString(R.string.err_msg_try_again_new), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                progressBarOff();
                // Any other status only hides the progress bar, leaving the list empty.
                if (response.code() == 200) {
                    ChangeAccountResponse changeAccountResponse = (ChangeAccountResponse) response.body();
                    ChangeAccountResponse.DataBean mAccountBean = new ChangeAccountResponse.DataBean();
                    mAccountBean.setEmail(AppConfig.USER_NAME);
                    // The local entry has an empty user_id, so picking it sends "" as mainId.
                    mAccountBean.setUser_id("");
                    mAccountBean.setAccount_number(AppConfig.ACCOUNT_NO);
                    accounts.add(0, mAccountBean);
                    accounts.addAll(changeAccountResponse.getData());
                    adapter.notifyDataSetChanged();

                    // With no mainSub, no entry's selection flag is changed here.
                    if (!TextUtils.isEmpty(mainSub)) {
                        for (ChangeAccountResponse.DataBean bean : accounts) {
                            if (bean.getEmail().equals(mainSub)) {
                                bean.setSeleted(true);
                            } else {
                                bean.setSeleted(false);
                            }
                        }

                    }

                }

            }
        });


    }


    public static boolean isCallerMainActivity() {
        return isCallerMain;
    }

    public static Intent getCallingIntent(Context context, String mainSub) {
        // Compares the simple class name of the passed context with MainActivityV8's; any other
        // context, such as an application context, sets the flag to false.
        if (context.getClass().getSimpleName().equals(MainActivityV8.class.getSimpleName())) {
            isCallerMain = true;
        } else {
            isCallerMain = false;
        }
        Intent i = new Intent(context, ChangeAccountActivity.class);
        i.putExtra("mainSub", mainSub);
        return i;
    }
}

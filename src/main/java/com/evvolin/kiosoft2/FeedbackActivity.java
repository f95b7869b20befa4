/*
 * Lets the user type free-text feedback and send it through WbApiModule.sendFeedback. Submit
 * checks connectivity and non-empty text first. On either a reply or a failure, the form is
 * swapped for a message view and redirectTimer starts; after three seconds it opens
 * NewRoomStatusActivityV8 for campus builds or MainActivityV8 otherwise. Back follows the same
 * campus rule unless the side drawer is open.
 */
package com.evvolin.kiosoft2;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.ButterKnife;

import com.evvolin.kiosoft2.RoomStatus.NewRoomStatusActivityV8;
import com.evvolin.kiosoft2.activity.BaseActivityV8;
import com.evvolin.kiosoft2.activity.MainActivityV8;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.modules.WbApiModule;
import com.evvolin.kiosoft2.utils.CommonDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackActivity extends BaseActivityV8 implements View.OnClickListener {
    @Override
    public void onResume() {
        super.onResume();
    }

    public EditText contentEditText;
    public TextView wordCountView;
    public TextView submitView;
    public RelativeLayout contentLayout;
    public TextView messageView;
    /**
     * Counts down 3000 ms with 1000 ms ticks that do nothing. Only onFinish acts, choosing the
     * destination by AppConfig.APP_IS_CAMPUS and then finishing this screen.
     */
    public CountDownTimer redirectTimer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            Intent intent;
            if (AppConfig.APP_IS_CAMPUS){
                intent = new Intent(FeedbackActivity.this, NewRoomStatusActivityV8.class);
            }else {
                intent = new Intent(FeedbackActivity.this, MainActivityV8.class);
            }
            startActivity(intent);
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initFrame and the inherited mTitle, mMenuBtn and titleView belong to BaseActivityV8. The
        // form starts visible and the message hidden.
        initFrame(R.layout.activity_feedback);
        ButterKnife.bind(this);
        contentEditText = findViewById(R.id.et_content);
        wordCountView = findViewById(R.id.tv_number);
        submitView = findViewById(R.id.submit);
        contentLayout = findViewById(R.id.rl_content);
        messageView = findViewById(R.id.tv_message);
        submitView.setOnClickListener(this);
        mTitle.setText(getText(R.string.title_feedback));
        contentLayout.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
        mMenuBtn.setImageResource(R.mipmap.icon_home);
        titleView.setLeftIconClick(this.homeClickListener);
        DrawableCanOpen();

        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field's current length on every change and shows it as "(n/400)". The
                // 400 is only displayed; no length limit is set here.
                wordCountView.setText("(" + contentEditText.getText().length() + "/400)");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * A screen left before the timer ends starts nothing more.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        redirectTimer.cancel();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);//左侧菜单栏（左侧点击切换）
        // An open drawer is only closed, and the screen stays.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Campus builds return to room status and others to the main screen. Only the
            // non-campus branch also calls super.onBackPressed after finish.
            if (AppConfig.APP_IS_CAMPUS){
                startActivity(new Intent(FeedbackActivity.this, NewRoomStatusActivityV8.class));
                finish();
            }else {
                Intent intent = new Intent(FeedbackActivity.this, MainActivityV8.class);
                startActivity(intent);
                finish();

                super.onBackPressed();

            }
        }
    }

    @Override
    public void onClick(View v) {
        //检查网络
        if (!isNetworkAvailable()) {
            CommonDialog.openSingleDialog(mContext, getString(R.string.submit_failed), getString(R.string.check_internet));
            return;
        }

        // Whitespace-only text counts as empty and prompts for a description instead of sending.
        if (!TextUtils.isEmpty(contentEditText.getText().toString().trim())) {
            progressBarOn();
            String feedback = contentEditText.getText().toString().trim();
            WbApiModule.sendFeedback(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    progressBarOff();
                    messageView.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    redirectTimer.start();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    progressBarOff();
                    messageView.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    redirectTimer.start();
                }
            }, feedback);
        } else {
            CommonDialog.openSingleDialog(mContext, "", getString(R.string.enter_description));
        }


    }
}

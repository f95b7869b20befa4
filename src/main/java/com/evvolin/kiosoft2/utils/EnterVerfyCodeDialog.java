/*
 * A dialog fragment for entering a 4-digit verification code, with a resend link held behind a
 * one-second countdown. Callers build it with newInstance and register the OK, cancel and resend
 * listeners. onViewCreated wires the views from the arguments, and onStart then recomputes the
 * countdown from AppConfig.verifyCodeEndTime and starts timerTask on the handler. The task reposts
 * itself each second until the count reaches zero, then unlocks resend. onStop cancels the task,
 * so the countdown survives being hidden by recomputing from the shared end time on the next
 * start.
 */
package com.evvolin.kiosoft2.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvolin.kiosoft2.R;
import com.evvolin.kiosoft2.config.AppConfig;

public class EnterVerfyCodeDialog extends BaseDialogFragment implements View.OnClickListener {

    public TextView titleView;
    public TextView tipView;
    public EditText inputView;
    public TextView timeView;
    public TextView resendView;
    public TextView errorView;
    public TextView okButton;// 发送
    public TextView cancelButton;// 取消

    public Unbinder unbinder;

    public static final String TAG = "EnterVerfyCodeDialog";
    /**
     * Not read by any code in this class.
     */
    public int mode = 1;


    /**
     * When true, OK leaves the dialog open and the caller must dismiss it, e.g. after checking the
     * code; cancel always dismisses.
     */
    public boolean closeBySelf = false;
    /**
     * Seeded from the "times" argument in onViewCreated, but onStart replaces it through
     * refreshSecondsLeft before the timer first runs.
     */
    public int secondsLeft = 60;
    public OnButtonOkClickListener okListener;
    public OnButtonCancelClickListener cancelListener;
    public OnSendCodelClickListener sendCodeListener;
    /**
     * Created with the no-argument constructor, so it is tied to the looper of the thread that
     * builds the fragment.
     */
    public Handler handler = new Handler();
    /**
     * Each run shows the current count and posts itself again 1000 ms later. Once the count is at
     * or below zero, it hides the time label and makes resend clickable instead of reposting.
     */
    public Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            if (secondsLeft <= 0) {
                timeView.setVisibility(View.GONE);
                resendView.setClickable(true);
                resendView.setTextColor(getContext().getResources().getColor(R.color.login_text_click_color));
            } else { // 点击后， 时间递减
                resendView.setClickable(false);
                timeView.setText("(" + secondsLeft + getString((R.string.register_confirm_num_time)) + ")");
                secondsLeft -= 1;
                handler.postDelayed(timerTask, 1000);
            }

        }
    };

    public static EnterVerfyCodeDialog newInstance(String title, String tips, String errorTip, int times) {

        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("tips", tips);
        args.putString("error_tip", errorTip);
        args.putInt("times", times);

        EnterVerfyCodeDialog fragment = new EnterVerfyCodeDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the other factory, but also stores isCloseBySelf, which onViewCreated reads into
     * closeBySelf (default false).
     */
    public static EnterVerfyCodeDialog newInstance(String title, String tips, String errorTip, int times, boolean closeBySelf) {

        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("tips", tips);
        args.putString("error_tip", errorTip);
        args.putInt("times", times);
        args.putBoolean("isCloseBySelf", closeBySelf);

        EnterVerfyCodeDialog fragment = new EnterVerfyCodeDialog();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * 刷新当前最新时间秒数
     */
    public final void refreshSecondsLeft(){
        // Whole seconds left until the shared end time, truncated. Example: 45,800 ms remaining
        // gives 45. A past end time gives a negative value, and the timer then unlocks resend on
        // its first run.
        secondsLeft = (int) ((AppConfig.verifyCodeEndTime - System.currentTimeMillis()) / 1000);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            String inputs = inputView.getText().toString();
            // An empty field is passed to the listener as "", never null.
            if (TextUtils.isEmpty(inputs)) {
                inputs = "";
            }
            if (okListener != null) {
                okListener.onButtonOkClicked(inputs);
            }
            if (!closeBySelf) {
                dismiss();
            }

        } else if (v.getId() == R.id.btn_cancel) {
            if (cancelListener != null) {
                cancelListener.onButtonCancelClicked();
            }
            dismiss();
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The style must be set before super.onCreate so the dialog is built with it.
        setStyle(STYLE_NORMAL, R.style.dialog_alert_input);
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // show软键盘
        inputView.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputView.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) inputView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(inputView, 0);
            }
        }, 200);


    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretches the window to full size first; DialogWindowUtil then adjusts it, so the
        // helper's sizing takes effect last.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        DialogWindowUtil.INSTANCE.setCenterDialogWindowSize(getDialog().getWindow());
        // 重新计算 倒计时时间
        refreshSecondsLeft();
        // Posted each time the dialog starts; onStop removes it, so only one chain runs across a
        // stop and start.
        handler.post(timerTask);
    }

    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacks(timerTask);
    }

    /**
     * The parameter is not used; the count always comes from AppConfig.verifyCodeEndTime. This
     * also restores the label and colour that the expired timer hid.
     */
    public void reStartTimer(int second) {
        refreshSecondsLeft();
        timeView.setVisibility(View.VISIBLE);
        resendView.setTextColor(getContext().getResources().getColor(R.color.main_account_type));
        handler.post(timerTask);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_enter_verfy_code;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.title);
        tipView = view.findViewById(R.id.tip);
        errorView = view.findViewById(R.id.tv_error_tip);
        inputView = view.findViewById(R.id.item_input_vendorid);
        timeView = view.findViewById(R.id.dialog_time);
        resendView = view.findViewById(R.id.dialog_resend);
        okButton = view.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        cancelButton = view.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        // Views are already found by hand above; binding happens after that and is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        Bundle args = getArguments();
        if (args != null) {
            // OK stays unclickable until VerifyCodeWatcher sees exactly 4 characters.
            okButton.setClickable(false);
            String title = args.getString("title");
            titleView.setText(title);
            String tips = args.getString("tips");
            final int times = args.getInt("times");
            secondsLeft = times;
            closeBySelf = args.getBoolean("isCloseBySelf", false);
            String error = args.getString("error_tip");
            if (!TextUtils.isEmpty(error)) {
                errorView.setText(error);
                errorView.setVisibility(View.VISIBLE);
            } else {
                errorView.setVisibility(View.GONE);
            }
            tipView.setText(tips);
            InputFilter[] filters = new InputFilter[1];
            // Caps input at 4 characters, so the watcher only ever sees lengths 0 to 4.
            InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(4);
            filters[0] = lengthFilter;
            inputView.setFilters(filters);
            inputView.addTextChangedListener(new VerifyCodeWatcher());

            // 设置输入文字的颜色
            int txt_color = getContext().getResources().getColor(R.color.src_text_color);
            inputView.setTextColor(txt_color);

        }
        // Registered even without arguments. sendCodeListener must be set before a tap, because it
        // is called without a null check.
        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setText("");
                errorView.setVisibility(View.GONE);
                sendCodeListener.onSendCodeClicked();
            }
        });
    }

    public interface OnButtonOkClickListener {
        void onButtonOkClicked(String code);
    }

    public interface OnButtonCancelClickListener {
        void onButtonCancelClicked();
    }

    public interface OnSendCodelClickListener {
        void onSendCodeClicked();
    }

    /**
     * 设置错误提示语
     *
     * @param errorTip
     */
    public void setErrorTip(String errorTip) {
        if (!TextUtils.isEmpty(errorTip)) {
            errorView.setText(errorTip);
            errorView.setVisibility(View.VISIBLE);
        } else {
            errorView.setVisibility(View.GONE);
        }
    }

    public void setOnButtonOkClickListener(OnButtonOkClickListener listener) {
        okListener = listener;
    }

    public void setOnButtonCancelClickListener(OnButtonCancelClickListener listener) {
        cancelListener = listener;
    }

    public void setOnSendCodeClickListener(OnSendCodelClickListener listener) {
        sendCodeListener = listener;
    }

    public class VerifyCodeWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Exactly 4 characters enables OK with the active colour; fewer disables it with the
            // muted colour.
            if (s.length() == 4) {
                okButton.setClickable(true);
                int txt_color = getContext().getResources().getColor(R.color.tip_ercode);
                okButton.setTextColor(txt_color);
            } else if (s.length() < 4) {
                okButton.setClickable(false);
                int txt_color = getContext().getResources().getColor(R.color.add_sub_account_type_bg);
                okButton.setTextColor(txt_color);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }


    }
}

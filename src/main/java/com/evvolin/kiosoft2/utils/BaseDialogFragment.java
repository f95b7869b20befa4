/*
 * Base class for non-cancelable dialogs: subclasses supply a layout id, and the window is sized
 * from the screen width with a transparent surround.
 */
package com.evvolin.kiosoft2.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Dialog Fragment 基类
 */
public abstract class BaseDialogFragment extends DialogFragment {

    //获取布局ID
    public abstract int getLayoutId();

    @Override
    public void dismiss() {
        // Uses dismissAllowingStateLoss, so dismissing after the host has saved its state does not
        // throw.
        super.dismissAllowingStateLoss();
    }

    public boolean isShowing() {
        if (getDialog() != null) {
            return getDialog().isShowing();
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Back presses and outside taps will not close the dialog, so code must close it
        // explicitly.
        setCancelable(false);
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        /*屏幕宽度*/
        int screenWidth = AppUtils.getScreenWidth();
        // Width is 84% of the screen and height is 92% of that width. A 1080-px screen gives 907
        // by 834.
        int width = (int) (screenWidth * 0.84f);
        int height = (int) (width * 0.92f);

        //设置宽度和高度
        getDialog().getWindow().setLayout(width, height);

        //表示设置Dialog以外背景为透明
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // An IllegalStateException from showing, for example after state is saved, is swallowed,
        // and the dialog simply does not appear.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException ex) {
        }
    }

}

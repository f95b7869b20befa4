package com.evvolin.kiosoft2;

import com.evvolin.kiosoft2.activity.BaseActivityV8;

/** The older screens' base: the same frame, drawer menu included (mNavigationView). */
public class BaseActivity extends BaseActivityV8 {
}

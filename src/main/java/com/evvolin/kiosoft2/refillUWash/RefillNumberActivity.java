package com.evvolin.kiosoft2.refillUWash;

import com.evvolin.kiosoft2.RefillActivity;

/**
 * UWash refill: the account is refilled through the same web page flow as RefillActivity.
 */
public class RefillNumberActivity extends RefillActivity {
}

package com.evvolin.kiosoft2;

import com.evvolin.kiosoft2.activity.SrcActivityV8;

/**
 * Location code scan for another brand; this package opens SrcActivityV8 instead.
 */
public class SrcAutoScanActivity extends SrcActivityV8 {
}

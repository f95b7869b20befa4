package com.evvolin.kiosoft2.activity;

/**
 * Location picker on a map for another brand; this package opens SrcActivityV8 instead.
 */
public class LocationMapsActivity extends SrcActivityV8 {
}

/*
 * Keeps one shared ad state, the static flag plus a level, and uses it to reserve an empty 50dp
 * view in a RelativeLayout. init clears both values, so a slot appears only after sAdFlag is set
 * true and setLevel gets a positive value. Each add call first removes the slot it left before,
 * found by its tag. As a result, repeated calls never stack slots, and a call made after
 * permission is lost still clears the old slot.
 */
package com.evvolin.kiosoft2.ads;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Banner slots that follow the location's ad level (sAdFlag and level come from the ad-level
 * reply). No ad SDK: a slot is reserved, nothing is fetched into it.
 */
public class AdvertisingManager {

    /**
     * Public and static, so any code may set it; a slot needs both this flag and a level above
     * zero.
     */
    public static boolean sAdFlag = false;

    private static final AdvertisingManager INSTANCE = new AdvertisingManager();
    private static final String SLOT_TAG = "banner_slot";
    private int level;

    public static AdvertisingManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        sAdFlag = false;
        level = 0;
    }

    /** 1 low, 2 medium, 3 high. */
    public void setLevel(int level) {
        this.level = level;
    }

    public boolean checkBannerAdPermission(String screenName) {
        // True only when both conditions hold: the flag set with level 0 still gives false.
        return sAdFlag && level > 0;
    }

    public void addBannerToRelativeLayout(Activity activity, String screenName, RelativeLayout parent) {
        addBannerToRelativeLayoutLocByWidget(activity, screenName, parent, View.NO_ID, RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    /** Places the slot by the rule verb (e.g. RelativeLayout.ABOVE) against anchorId, or at the bottom without one. */
    public void addBannerToRelativeLayoutLocByWidget(Activity activity, String screenName, RelativeLayout parent, int anchorId, int verb) {
        if (parent == null) return;
        View old = parent.findViewWithTag(SLOT_TAG);
        if (old != null) parent.removeView(old);
        if (!checkBannerAdPermission(screenName)) return;
        View slot = new View(activity);
        slot.setTag(SLOT_TAG);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(50 * activity.getResources().getDisplayMetrics().density));
        // Without an anchor the verb is ignored and the slot always goes to the bottom.
        if (anchorId == View.NO_ID) params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        else params.addRule(verb, anchorId);
        parent.addView(slot, params);
    }
}

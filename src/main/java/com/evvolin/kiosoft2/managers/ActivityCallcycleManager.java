/*
 * Tracks the lifecycle stage of every activity in the app so other code can pick a window for a
 * dialog, test whether an activity is visible, or finish all of them. An inner listener, once
 * registered on the Application, writes one stage string per activity into a single shared map and
 * removes the entry when the activity is destroyed. The query methods only read that map, and
 * killAllActivities empties it. Register first: until then the map stays empty, so
 * getActivityForDialog returns null and isVisible returns false.
 */
package com.evvolin.kiosoft2.managers;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 全局的activity生命周期管理类
 */
public class ActivityCallcycleManager {
    //用于缓存所有activity的生命周期的状态
    public HashMap activityStates = new HashMap();
    /**
     * Created once in the constructor and reused, so unregister removes the same listener object
     * that register added.
     */
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Stored by registerActivityLifecycleCallbacks even when it is null; unregister reads it and
     * does nothing while it is null.
     */
    public Application application;

    /**
     * volatile lets the double-checked lock in getInstance hand other threads a fully built
     * instance.
     */
    public volatile static ActivityCallcycleManager instance = null;

    //单例模式
    public static ActivityCallcycleManager getInstance() {
        // The first check skips locking once the instance exists; the second check inside the lock
        // stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (ActivityCallcycleManager.class) {
                if (instance == null) {
                    instance = new ActivityCallcycleManager();
                }
            }
        }
        return instance;
    }


    public ActivityCallcycleManager() {
        lifecycleCallbacks = new ActivityLifecycleListener();
    }

    /**
     * 获取可用于弹框的Activity，依次查找onResumed、onPaused、onStopped状态的
     */
    public Activity getActivityForDialog() {
        //获取有效的activity
        List<Activity> activities = new ArrayList<>();
        // The same entry set is scanned up to three times, one stage per pass, so the priority is
        // onResumed, then onPaused, then onStopped. Activities in onCreated or onStarted are never
        // returned. HashMap order is unspecified, so when two activities are resumed either one
        // may come back.
        Set<Map.Entry<Activity, String>> entries = activityStates.entrySet();
        for (Map.Entry<Activity, String> entry : entries) {
            Activity key = entry.getKey();
            String value = entry.getValue();
            if (isActivityAlive(key)
                    && "onResumed".equals(value)) {
                activities.add(key);
            }
        }
        if (!activities.isEmpty()) {
            return activities.get(0);
        } else {
            //没有onResumed状态的，就找出来一个onPaused状态的
            for (Map.Entry<Activity, String> entry : entries) {
                Activity key = entry.getKey();
                String value = entry.getValue();
                if (isActivityAlive(key)
                        && "onPaused".equals(value)) {
                    activities.add(key);
                }
            }
            if (!activities.isEmpty()) {
                return activities.get(0);
            } else {
                //没有onPaused状态的，就找出来一个onStopped状态的
                for (Map.Entry<Activity, String> entry : entries) {
                    Activity key = entry.getKey();
                    String value = entry.getValue();
                    if (isActivityAlive(key)
                            && "onStopped".equals(value)) {
                        activities.add(key);
                    }
                }
                if (!activities.isEmpty()) {
                    return activities.get(0);
                } else {
                    // Reached when no live activity is resumed, paused or stopped, including when
                    // nothing has been tracked yet.
                    return null;
                }
            }
        }
    }

    /**
     * 判断当前Activity是否活动
     */
    public static boolean isActivityAlive(Activity activity) {
        // An activity that has called finish but has not yet been destroyed is still in the map,
        // so this check keeps such entries from being chosen.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Returns the live map itself, so changes a caller makes affect every later query here.
     */
    public HashMap<Activity, String> getActivityMap() {
        return activityStates;
    }

    public boolean isVisible(Activity activity) {

        if (activity == null) {
            return false;
        }
        if (activity.isFinishing()) {
            return false;
        }
        if (activityStates.isEmpty()) {
            return false;
        }
        // Any tracked stage other than onStopped counts as visible, so onCreated, onStarted and
        // onPaused all give true; an activity that is not in the map gives false.
        if (activityStates.containsKey(activity)) {
            if ("onStopped".equals(activityStates.get(activity))) {
                //处于onStopped状态时视为不可见
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * 关闭全部可能存活的Activity
     */
    public void killAllActivities() {
        if (activityStates.isEmpty()) {
            return;
        }
        // Removing through the iterator instead of the map avoids ConcurrentModificationException
        // during the loop. Each activity is asked to finish and dropped at once; if its
        // onActivityDestroyed arrives later, the containsKey check there finds nothing to remove.
        Iterator iterator = activityStates.keySet().iterator();
        while (iterator.hasNext()) {
            Activity key = (Activity) iterator.next();
            key.finish();
            iterator.remove();
        }

    }

    /**
     * app is stored before the null check, so a call with null also clears the Application that a
     * later unregister would use.
     */
    public void registerActivityLifecycleCallbacks(Application app) {
        application = app;
        if (app == null) {
            return;
        }
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public void unregisterActivityLifecycleCallbacks() {
        if (application == null) {
            return;
        }
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Each callback overwrites the activity's entry with the name of the stage it just reached;
     * these strings must match the literals the query methods compare against.
     */
    public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            activityStates.put(activity, "onCreated");
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activityStates.containsKey(activity)) {
                activityStates.remove(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            activityStates.put(activity, "onPaused");
        }

        @Override
        public void onActivityResumed(Activity activity) {
            activityStates.put(activity, "onResumed");
        }

        /**
         * Nothing is stored here, so saving instance state leaves the activity's last recorded
         * stage unchanged.
         */
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            activityStates.put(activity, "onStarted");
        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityStates.put(activity, "onStopped");
        }
    }
}

/*
 * Wraps one FirebaseAnalytics instance. The constructor is private, so instances come only from
 * init, which fetches the instance and switches collection on or off. logEvent with an object
 * turns its fields into a Bundle by reflection, walking from the object's class up to, but not
 * including, Object.
 */
package com.evvolin.kiosoft2.ga.utils;

import android.content.Context;
import android.os.Bundle;

import com.evvolin.kiosoft2.ga.annotations.ParameterName;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Logs analytics events. An event's parameters are the non-null fields of a request object,
 * its superclasses' included, named by @ParameterName or else by the field name.
 */
public class FirebaseAnalyticsUtil {
    private final FirebaseAnalytics analytics;

    private FirebaseAnalyticsUtil(FirebaseAnalytics analytics) {
        this.analytics = analytics;
    }

    public static FirebaseAnalyticsUtil init(Context context, boolean enabled) {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        analytics.setAnalyticsCollectionEnabled(enabled);
        return new FirebaseAnalyticsUtil(analytics);
    }

    public void logEvent(String name) {
        analytics.logEvent(name, null);
    }

    /**
     * params must not be null, since getClass would throw.
     */
    public void logEvent(String name, Object params) {
        Bundle bundle = new Bundle();
        for (Class<?> c = params.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Static and synthetic fields are never parameters.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) continue;
                ParameterName parameterName = field.getAnnotation(ParameterName.class);
                String key = parameterName != null ? parameterName.value() : field.getName();
                Object value;
                try {
                    // Needed to read private fields; a field that still cannot be read is skipped.
                    field.setAccessible(true);
                    value = field.get(params);
                } catch (Exception e) {
                    continue;
                }
                // A subclass field shadows a superclass field of the same name.
                if (value == null || bundle.containsKey(key)) continue;
                // Integer widens to long and Float to double; anything else is sent as its string,
                // e.g. a Boolean true becomes "true".
                if (value instanceof Long || value instanceof Integer) {
                    bundle.putLong(key, ((Number) value).longValue());
                } else if (value instanceof Double || value instanceof Float) {
                    bundle.putDouble(key, ((Number) value).doubleValue());
                } else {
                    bundle.putString(key, String.valueOf(value));
                }
            }
        }
        analytics.logEvent(name, bundle);
    }
}

/*
 * RUNTIME retention lets FirebaseAnalyticsUtil read it by reflection when it builds event keys.
 */
package com.evvolin.kiosoft2.ga.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Analytics parameter name of a field, used instead of the field's own name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ParameterName {
    /**
     * The exact event key, e.g. "app_user_id".
     */
    String value();
}

/*
 * Plants one Timber debug tree at start-up. The tree-count check means a repeated init adds no
 * second tree, so log lines are not duplicated.
 */
package com.evvolin.kiosoft2.utils;

import timber.log.Timber;

/** Plants the Timber tree that the Timber.tag(..) calls log through. */
public class Logger {

    public static void init() {
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
    }
}

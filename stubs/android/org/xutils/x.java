/*
 * Stand-in for xUtils3's org.xutils.x (not served by any registry here): the app initialises it in
 * App.onCreate and uses none of its services, so both members do nothing.
 */
package org.xutils;

import android.app.Application;

public final class x {

    public static class Ext {

        public static void init(Application application) {
        }

        public static void setDebug(boolean debug) {
        }
    }
}

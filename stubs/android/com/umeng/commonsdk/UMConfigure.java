/*
 * Stand-in for Umeng's com.umeng.commonsdk.UMConfigure (a remote analytics service, not served by
 * any registry here): App initialises it once; nothing is sent, so init does nothing.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, int deviceType, String pushSecret) {
    }
}

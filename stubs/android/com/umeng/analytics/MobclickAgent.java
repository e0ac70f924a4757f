/*
 * Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent (a remote analytics service, not
 * served by any registry here): BasicActivity reports its pauses and resumes; nothing is sent, so
 * both members do nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}

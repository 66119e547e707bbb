package com.tencent.bugly;

import android.content.Context;

/**
 * Stand-in for Tencent Bugly's entry point. The real SDK reports crashes to and fetches upgrades
 * and patches from a remote service that nothing here can reach, so init only keeps its settings
 * and sends nothing.
 */
public class Bugly {
    static Context applicationContext;
    static String appId;
    static boolean isDebug;

    public static void init(Context context, String appId, boolean isDebug) {
        Bugly.applicationContext = context.getApplicationContext();
        Bugly.appId = appId;
        Bugly.isDebug = isDebug;
    }
}

package com.tencent.bugly.beta;

import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;

/**
 * Stand-in for Tencent Bugly's Beta (upgrade and hot-patch settings). It holds the settings the
 * app assigns; with no remote service to reach, no upgrade or patch ever arrives, so the
 * listeners are kept but never called.
 */
public class Beta {
    public static boolean enableHotfix;
    public static boolean canAutoDownloadPatch;
    public static boolean canNotifyUserRestart;
    public static boolean canAutoPatch;
    public static UpgradeStateListener upgradeStateListener;
    public static BetaPatchListener betaPatchListener;
    /** Label shown before the download percentage. */
    public static String strNotificationDownloading = "正在下载";
    static boolean tinkerInstalled;

    /** The real one installs the Tinker patch loader; with no patches to load it only notes the call. */
    public static void installTinker() {
        tinkerInstalled = true;
    }
}

package com.tencent.bugly.beta.upgrade;

/** Stand-in for Tencent Bugly's UpgradeStateListener: the app-upgrade state callbacks. */
public interface UpgradeStateListener {
    void onUpgradeFailed(boolean isManual);

    void onUpgradeSuccess(boolean isManual);

    void onUpgradeNoVersion(boolean isManual);

    void onUpgrading(boolean isManual);

    void onDownloadCompleted(boolean isManual);
}

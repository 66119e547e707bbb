package com.tencent.bugly.beta.interfaces;

/** Stand-in for Tencent Bugly's BetaPatchListener: the hot-patch progress callbacks. */
public interface BetaPatchListener {
    void onPatchReceived(String patchFileUrl);

    void onDownloadReceived(long savedLength, long totalLength);

    void onDownloadSuccess(String msg);

    void onDownloadFailure(String msg);

    void onApplySuccess(String msg);

    void onApplyFailure(String msg);

    void onPatchRollback();
}

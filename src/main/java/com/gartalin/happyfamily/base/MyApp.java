/*
 * Application entry point that sets up process-wide services. attachBaseContext installs multidex
 * and the Beta patch runtime before anything else runs. onCreate then publishes the singleton,
 * initialises the database and QR library, and relaxes StrictMode. It next configures Beta's
 * upgrade and patch behaviour, with listeners that mostly show toasts, and finally initialises
 * Bugly while timing the call. Other classes reach the application through getInstance, which only
 * works once onCreate has run.
 */
package com.gartalin.happyfamily.base;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.widget.Toast;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.util.Locale;

public class MyApp extends Application {
    static MyApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because MyCache's constructor calls getInstance to open its preferences file.
        instance = this;
        // Must precede any database access, since MyCache builds a model adapter in a field
        // initialiser.
        FlowManager.init(this);//数据库初始化
        ZXingLibrary.initDisplayOpinion(this);//二维码初始化;
        setStrictMode();
        /***** Beta高级设置 *****/
        /**
         * 开启热更新
         */
        Beta.enableHotfix = true;
        /**
         * 自动下载补丁
         */
        Beta.canAutoDownloadPatch = true;

        /**
         * 补丁应用后提示用户重启
         */
        Beta.canNotifyUserRestart = true;

        /**
         * 自动合成补丁
         */
        Beta.canAutoPatch = true;

        /**
         *  设置升级状态回调接口(可选)
         *
         */
        Beta.upgradeStateListener = new UpgradeStateListener() {
            @Override
            public void onUpgradeFailed(boolean b) {

            }

            @Override
            public void onUpgradeSuccess(boolean b) {


            }

            @Override
            public void onUpgradeNoVersion(boolean b) {
                Toast.makeText(getApplicationContext(), "最新版本", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUpgrading(boolean b) {
                Toast.makeText(getApplicationContext(), "onUpgrading", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDownloadCompleted(boolean b) {


            }
        };

        /**
         * 补丁回调接口，可以监听补丁接收、下载、合成的回调
         */
        Beta.betaPatchListener = new BetaPatchListener() {
            @Override
            public void onPatchReceived(String patchFileUrl) {
                Toast.makeText(getApplicationContext(), patchFileUrl, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDownloadReceived(long savedLength, long totalLength) {
                // The percentage is computed in long arithmetic before the cast: 512 of 2048 bytes
                // gives 25%, and a zero total shows 0% instead of dividing by zero.
                Toast.makeText(getApplicationContext(),
                        String.format(Locale.getDefault(), "%s %d%%",
                                Beta.strNotificationDownloading,
                                (int) (totalLength == 0 ? 0 : savedLength * 100 / totalLength)), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDownloadSuccess(String msg) {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDownloadFailure(String msg) {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onApplySuccess(String msg) {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onApplyFailure(String msg) {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPatchRollback() {
                Toast.makeText(getApplicationContext(), "onPatchRollback", Toast.LENGTH_SHORT).show();
            }
        };


        // All Beta fields and listeners above are assigned before Bugly.init runs. The two
        // timestamps bracket only that call, and the difference is logged at error level.
        long start = System.currentTimeMillis();

        //初始化bugly
        Bugly.init(this, "YOUR_BUGLY_APP_ID", true);

        long end = System.currentTimeMillis();

        Log.e("init time--->", (end - start) + "ms");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate. Multidex must be installed before classes from secondary dex files
        // are loaded, and the patch runtime is installed right after it.
        MultiDex.install(base);
        Beta.installTinker();
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    protected void setStrictMode() {
        // The thread policy permits everything, so disk or network work on the main thread is not
        // flagged. The VM policy enables every check but only logs violations.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static MyApp getInstance() {
        return instance;
    }
}

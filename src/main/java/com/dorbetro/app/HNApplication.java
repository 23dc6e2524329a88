/*
 * Sets up process-wide services for the app. Key-value storage, screen density and font scale are
 * set while the base context is attached. onCreate then starts analytics in every process, and in
 * the main process alone it sets up skins, image loading, activity tracking, toasts and a
 * StrictMode VM policy. attachBaseContext runs before onCreate, so MMKV is initialized before any
 * of the onCreate work starts.
 */
package com.dorbetro.app;

import android.app.ActivityManager;
import android.content.Context;
import android.os.StrictMode;

import skin.engine.core.loader.manager.SkinManager;
import com.dorbetro.app.utils.DisplayDensityUtils;
import com.dorbetro.common.ElvisBase.CommonBaseApplication;
import com.dorbetro.common.switchserver.DefaultServerEntry;
import com.dorbetro.common.utils.ActivityStack;
import com.dorbetro.common.utils.AppContextHolder;
import com.dorbetro.common.utils.FontScaleHelper;
import com.dorbetro.common.utils.ImageLoaderHelper;
import com.dorbetro.common.utils.ToastUtils;
import com.meituan.android.walle.WalleChannelReader;
import com.tencent.mmkv.MMKV;
import com.umeng.commonsdk.UMConfigure;

public class HNApplication extends CommonBaseApplication {

    /**
     * Uses the raw base context, which is all that exists this early, and prints the storage root
     * directory MMKV returns.
     */
    private void initMmkv(Context base) {
        String dir = MMKV.initialize(base);
        System.out.println("mmkv root: " + dir);
    }

    /**
     * Analytics setup runs in every process of the app, while the rest is guarded by isMainProcess
     * so other processes skip skins, images, toasts and activity tracking.
     */
    private void initApp() {
        initUmeng();
        if (isMainProcess()) {
            initSkin();
            //图片管理器
            ImageLoaderHelper.init(appContext,
                    R.drawable.ic_common_default_img, R.drawable.ic_common_default_img,
                    R.drawable.ic_common_default_img, R.string.app_name);
            ActivityStack.getInstance();
            AppContextHolder.setContext(appContext);
            ToastUtils.initToast(appContext);
            ActivityStack.registerHolder(new DefaultServerEntry());
            //设置空的VmPolicy
            applyVmPolicy();
        }
    }


    private void initSkin() {
        SkinManager.getInstance().init(this);
        SkinManager.getInstance().load();
    }

    private void applyVmPolicy() {
        StrictMode.VmPolicy.Builder vmPolicy = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(vmPolicy.build());
        vmPolicy.detectFileUriExposure();
    }

    /**
     * Passes the packaging channel read by WalleChannelReader to UMConfigure.init. Any exception
     * is printed and swallowed, so startup continues without analytics.
     */
    private void initUmeng() {
        try {
            String channel = WalleChannelReader.getChannel(appContext);
            /*初始化友盟统计*/
            UMConfigure.init(appContext, "YOUR_UMENG_APPKEY", channel, UMConfigure.DEVICE_TYPE_PHONE, "");
            UMConfigure.setLogEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * True when the current process name equals the package name, the name Android gives the
     * default process. An empty name from getCurrentProcessName yields false.
     */
    private boolean isMainProcess() {
        if (appContext.getPackageName().equals(getCurrentProcessName())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        initMmkv(base);
        DisplayDensityUtils.setStableDensity(base);
        // Density is fixed first, and the context returned by FontScaleHelper.applyFontScale
        // becomes the application's base context.
        super.attachBaseContext(FontScaleHelper.applyFontScale(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initApp();
    }

    /**
     * Scans the running app processes for this pid. The last match wins, and "" is returned when
     * none matches.
     */
    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        String currentProcessName = "";
        ActivityManager manager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                currentProcessName = processInfo.processName;
            }
        }
        return currentProcessName;
    }
}

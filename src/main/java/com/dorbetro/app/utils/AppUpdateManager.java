/*
 * Drives the in-app update flow. It asks the server for the latest version, shows an update
 * dialog, downloads the APK with a progress dialog, then installs it. On Android O and newer,
 * installation first routes through the unknown-sources permission screen. The host is re-read
 * from the top of ActivityStack on every call and counts only when it implements BaseView, so each
 * step works against whichever screen is current. The singleton holds the two dialog references
 * across these steps.
 */
package com.dorbetro.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dorbetro.app.R;
import com.dorbetro.app.activity.InitActivity;
import com.dorbetro.app.api.CommonApi;
import com.dorbetro.app.dialog.AppDownloadProgressDialog;
import com.dorbetro.app.dialog.AppUpdateDialog;
import com.dorbetro.app.models.MAppUpdateData;
import com.dorbetro.app.models.response.ResponseUpdate;
import com.dorbetro.app.network.LoginRedirectObserver;
import com.dorbetro.common.common_base.ExtendedTagged;
import com.dorbetro.common.common_base.PermissionConstants;
import com.dorbetro.common.common_model.BaseResponse;
import com.dorbetro.common.retrofit.ApiClient;
import com.dorbetro.common.shake.LogUtil;
import com.dorbetro.common.utils.ActivityStack;
import com.dorbetro.common.utils.BaseView;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.FileDownloader;
import com.dorbetro.common.utils.MmkvStore;
import com.dorbetro.common.utils.RxUtils;
import com.dorbetro.common.utils.ThreadPoolHelper;
import com.dorbetro.common.utils.ToastUtils;

import rx.functions.Action1;

/**
 * app更新管理类
 *
 */

public class AppUpdateManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile AppUpdateManager instance = null;

    //app更新弹框
    private AppUpdateDialog updateDialog;

    //app更新下载进度弹窗
    private AppDownloadProgressDialog progressDialog;

    private AppUpdateManager() {
    }

    /**
     * Null when the top activity is missing or is not a BaseView.
     */
    private FragmentManager getFragmentManager() {
        if(getHostActivity() != null){
            return getHostActivity().getActivity().getSupportFragmentManager();
        }
        return null;
    }

    /**
     * Re-evaluated on each call, so two calls in one method can see different activities if the
     * stack changes in between.
     */
    private BaseView getHostActivity() {
        Activity activity = ActivityStack.getTopActivity();
        if(activity != null && activity instanceof BaseView){
            return (BaseView) activity;
        }
        return null;
    }

    public static AppUpdateManager getInstance() {
        if (instance == null) {
            synchronized (AppUpdateManager.class) {
                if (instance == null) {
                    instance = new AppUpdateManager();
                }
            }
        }
        return instance;
    }

    private void hideLoading(){
        if(getHostActivity() != null){
            getHostActivity().hideLoading();
        }
    }

    private void dismissProgressDialog(){
        if(progressDialog != null){
            // State-loss variant, so dismissal does not throw when it runs after the host saved
            // its state, e.g. from the delayed download callback.
            progressDialog.dismissAllowingStateLoss();
        }
    }
    private boolean isActivityUnavailable(){
        // True when there is no BaseView on top or it has no backing activity.
        return getHostActivity() == null || getHostActivity().getActivity() == null;
    }

    private void showLoading(){
        if(getHostActivity() != null){
            getHostActivity().showLoading();
        }
    }

    private void showProgressDialog(){
        // The progress dialog is built once and reused by later downloads; the update dialog is
        // dismissed first so only one of the two is visible.
        if(progressDialog == null){
            progressDialog = AppDownloadProgressDialog.Companion.newInstance();
        }
        if(updateDialog != null && updateDialog.isDialogShowing()){
            updateDialog.dismissAllowingStateLoss();
        }
        progressDialog.show(getFragmentManager(),"ProgressDialog");
    }


    private void installApk(final String path) {
        // Installation is abandoned, not retried, when there is no host or ActivityStack reports
        // the host is not the top activity.
        if (isActivityUnavailable()) {
            return;
        }
        Activity activity = getHostActivity().getActivity();
        if(!ActivityStack.isTopActivity(activity,activity.getClass().getName())){
            LogUtil.logWarn(AppUpdateManager.class.getSimpleName(),"当前activity没有在前台显示");
            return;
        }

        // From Android O, installing needs the per-app unknown-sources permission; without it the
        // path is handed to requestInstallPermission and this call ends.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean hasInstallPermission = activity.getPackageManager().canRequestPackageInstalls();
            if (!hasInstallPermission) {
                requestInstallPermission(path);
                return;
            }
        }
        ActivityStack.installApk(activity,path);
    }

    public void checkUpdate(){
        //ExtendedTagged页面不展示加载框
        Activity topActivity = ActivityStack.getTopActivity();
        // The loading indicator is skipped when the top activity is an ExtendedTagged screen;
        // hideLoading still runs on both outcomes.
        if(topActivity != null && !(topActivity instanceof ExtendedTagged)){
            showLoading();
        }
        ApiClient.createService(CommonApi.class)
                .getAppVersion()
                .compose(RxUtils.observableScheduler())
                .subscribe(new LoginRedirectObserver<ResponseUpdate>() {
                    @Override
                    public void onData(ResponseUpdate responseUpdate) {
                        hideLoading();
                        // Only status "200" counts. Other statuses close the loading indicator and
                        // show neither a dialog nor a toast.
                        if (isResponseSuccess(responseUpdate)) {
                            MAppUpdateData updateData = responseUpdate.getData();
                            // isUpdate() equal to 1 opens the update dialog; any other value means
                            // up to date, shown as a toast except on non-updatable pages.
                            if (updateData.isUpdate() == 1) {
                                showUpdateDialog(updateData);
                            } else {
                                if (!isOnNonUpdatablePage()) {
                                    ToastUtils.showShortCenter(R.string.current_version_is_least);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // A failed request shows the same up-to-date toast as a successful "no
                        // update" answer.
                        hideLoading();
                        if (!isOnNonUpdatablePage()) {
                            ToastUtils.showShortCenter(R.string.current_version_is_least);
                        }
                    }
                });
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    private void requestInstallPermission(String apkPath) {
        if (isActivityUnavailable()) {
            return;
        }
        FragmentActivity activity = getHostActivity().getActivity();
        // Opens the unknown-sources settings screen for this package with request code 10086. The
        // APK path is saved in MmkvStore first, since this call ends here and the result is
        // delivered to the activity.
        Uri packageUri = Uri.parse("package:" + activity.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
        MmkvStore.saveApkPath(apkPath);
        activity.startActivityForResult(intent, 10086);
    }

    private void showUpdateDialog(MAppUpdateData updateData) {
        // Nothing is shown when no fragment manager is available. The dialog field is replaced on
        // each call, so showProgressDialog dismisses only the latest one.
        if (getFragmentManager() != null) {
            updateDialog = AppUpdateDialog.Companion.newInstance(updateData, new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if(getHostActivity() != null){
                        //如果没有存储权限
                        if(!getHostActivity().hasPermissions(PermissionConstants.STORAGE_PERMISSIONS)){
                            // Missing storage permission triggers a request with code 6; this
                            // click then does not start the download.
                            getHostActivity().requestPermissions2(6,PermissionConstants.STORAGE_PERMISSIONS);
                        }else{
                            downloadApk(updateData.getInstallUrl());
                        }
                    }
                }
            });
            updateDialog.show(getFragmentManager(),"AppUpdateDialog");
        }
    }

    /**
     * 在ExtendedTagged页面和InitActivity不需要显示提示
     *
     * @return 是否在这些页面
     */
    public boolean isOnNonUpdatablePage() {
        // getHostActivity returns only BaseView instances, so a top activity that is not a
        // BaseView gives null here and the method returns false.
        Object hostActivity = getHostActivity();
        if (hostActivity instanceof ExtendedTagged) {
            return true;
        }
        if (hostActivity instanceof InitActivity) {
            return true;
        }
        return false;
    }

    private void updateProgress(int progress){
        if(progressDialog != null){
            progressDialog.postProgress(progress);
        }
    }

    private void downloadApk(final String url) {
        // The progress dialog is shown on the calling thread; the download itself runs on a
        // ThreadPoolHelper worker.
        showProgressDialog();
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                FileDownloader.downloadApk(url, new FileDownloader.ProgressListener() {
                    @Override
                    public long onProgress(final long currentBytes, long totalBytes) {
                        // Multiplies in long before dividing, so large files do not overflow:
                        // 3,500,000 of 7,000,000 bytes gives 50. It expects totalBytes above zero.
                        final int currentProgress = (int) (currentBytes * 100 / totalBytes);
                        LogUtil.logWarn("BindRouterNoteFragment: progress: "+currentBytes," total: "+totalBytes + " currentProgress: " + currentProgress);
                        //下载进度展示
                        updateProgress(currentProgress);
                        return currentBytes;
                    }
                }).compose(RxUtils.observableScheduler())
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(final String apkPath) {
                                //下载完成
                                ActivityStack.postOnMainDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtil.logWarn("BindRouterNoteFragment: call: " + apkPath);
                                        dismissProgressDialog();
                                        installApk(apkPath);
                                    }
                                },500);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                LogUtil.logWarn(AppUpdateManager.class.getSimpleName(), "downloadApk error: " + throwable);
                                // On a download error only the progress dialog is closed, with no
                                // message to the user.
                                dismissProgressDialog();
                            }
                        });
            }
        });
    }


    protected boolean isResponseSuccess(BaseResponse responseUpgradeInfo) {
        // A null response counts as failure; the status is compared as the string "200".
        return responseUpgradeInfo != null && "200".equals(responseUpgradeInfo.getStatus());
    }
}

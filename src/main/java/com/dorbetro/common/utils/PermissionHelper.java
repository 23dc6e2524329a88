/*
 * Implements BaseView for a FragmentActivity: it shows and hides a loading dialog, shows toasts,
 * resolves string resources, forwards getDataSource to the given provider, and checks and requests
 * runtime permissions. onPermissionsResult maps each known request code either to a grant
 * callback, which is passed on when the activity is a PermissionRequester, or to a deny dialog
 * naming the permission group. Dialog work is posted through ActivityStack's handler.
 * dismissLoading also clears the activity reference, so it belongs at the end of the helper's use.
 */
package com.dorbetro.common.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.dorbetro.common.R;
import com.dorbetro.common.common_base.DataSourceProvider;
import com.dorbetro.common.common_base.HNPermissionDenyDialog;
import com.dorbetro.common.shake.LogUtil;

import rx.Observable;

public class PermissionHelper implements BaseView {

    private FragmentActivity activity;

    /**
     * Created on the first show and reused afterwards. Only dismissLoading sets it back to null.
     */
    private LoadingProgressDialog loadingDialog;

    /**
     * Applied to the dialog on every showLoading, so setCancelable takes effect at the next show.
     */
    private boolean cancelable = true;

    /**
     * Both show paths require this to be true.
     */
    private boolean dialogEnabled = true;

    private DataSourceProvider dataSourceProvider;

    public PermissionHelper(@NonNull FragmentActivity activity, DataSourceProvider callback) {
        this.activity = activity;
        this.dataSourceProvider = callback;
    }

    /**
     * Resolves the text only while the activity still has a window. Any exception, such as an
     * unknown resource id, is logged and swallowed.
     */
    public void showLoadingRes(@StringRes int resId) {
        try {
            if (dialogEnabled && getActivity() != null && getActivity().getWindow() != null) {
                showLoading(getStringRes(resId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Dismisses and drops the dialog, then clears the activity even when no dialog existed.
     * Afterwards getActivity returns null, and startActivity or provideResources would throw.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        activity = null;
    }

    @Override
    public FragmentActivity getActivity() {
        return activity;
    }

    @Override
    public void startActivity(Intent intent) {
        getActivity().startActivity(intent);
    }


    /**
     * The window check runs inside the posted runnable, so it sees the state when the handler
     * runs, not when this is called. An existing dialog is retitled and reshown only if it is
     * hidden. A dialog already showing keeps its old title.
     */
    public void showLoading(final CharSequence message) {
        try {
            ActivityStack.postOnMain(new Runnable() {
                @Override
                public void run() {
                    if (dialogEnabled && getActivity() != null
                            && getActivity().getWindow() != null && getActivity().getWindow().isActive()) {

                        if (loadingDialog == null) {
                            loadingDialog = LoadingProgressDialog.show(getActivity(), null, message);
                        } else {
                            if (!loadingDialog.isShowing()) {
                                loadingDialog.setTitle(message);
                                loadingDialog.show();
                            }
                        }
                        loadingDialog.setCancelable(cancelable);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Resources provideResources() {
        return activity.getResources();
    }

    /**
     * A null parent gives null. The result is cast to the caller's T, so asking for the wrong type
     * throws ClassCastException at the call site.
     */
    public <T extends View> T findViewById(View parent, @IdRes int id) {
        if (parent == null) {
            return null;
        } else {
            return parent.findViewById(id);
        }
    }

    public String getStringRes(int resId) {
        return provideResources().getString(resId);
    }

    @Override
    public void showToastRes(@StringRes int resId) {
        showToast(getStringRes(resId));
    }

    /**
     * The runnable reads loadingDialog when it runs 200 ms later, so after a dismissLoading in
     * between it finds nothing to dismiss. The dialog object is kept so showLoading can show it
     * again.
     */
    @Override
    public void hideLoading() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (loadingDialog != null && loadingDialog.getWindow() != null) {
            ActivityStack.postOnMainDelayed(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            }, 200);
        }
    }

    @Override
    public void showToast(CharSequence message) {
        ToastUtils.showShortCenter(message.toString());
    }

    @Override
    public Observable getDataSource() {
        return dataSourceProvider.getDataSource();
    }

    @Override
    public void showLoading() {
        showLoading(getStringRes(R.string.loading));
    }

    /**
     * Only the first result decides grant or deny, so a multi-permission request counts as granted
     * when its first permission was granted. An empty grantResults, as for an interrupted request,
     * takes the deny path, which then shows nothing. Codes other than 1-3, 5-9 and 16 are ignored.
     * Each deny case passes its own description of the permission group to the dialog.
     */
    @Override
    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    onPermissionGranted(1);
                } else {
                    handlePermissionDenied(permissions, grantResults, "读写存储卡、定位、读取手机状态");
                }
                break;
            case 2:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    onPermissionGranted(2);
                } else {
                    handlePermissionDenied(permissions, grantResults, "相机");
                }
                break;
            case 3:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    onPermissionGranted(3);
                } else {
                    handlePermissionDenied(permissions, grantResults, "手机状态或者电话");
                }
                break;
            case 5:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    onPermissionGranted(5);
                } else {
                    handlePermissionDenied(permissions, grantResults, "定位");
                }
                break;
            case 6:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    onPermissionGranted(6);
                } else {
                    handlePermissionDenied(permissions, grantResults, "读写存储卡");
                }
                break;
            case 7:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    onPermissionGranted(7);
                } else {
                    handlePermissionDenied(permissions, grantResults, "读写联系人");
                }
                break;
            case 8:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    onPermissionGranted(8);
                } else {
                    handlePermissionDenied(permissions, grantResults, "读取手机状态、读取存储卡");
                }
                break;
            case 9:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    onPermissionGranted(9);
                } else {
                    handlePermissionDenied(permissions, grantResults, "拨打电话");
                }
                break;
            case 16:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    onPermissionGranted(16);
                } else {
                    handlePermissionDenied(permissions, grantResults, "更改WIFI状态");
                }
                break;
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        LogUtil.logWarn(PermissionHelper.class.getSimpleName(), "获取权限： " + requestCode);
        if ((this.activity != null) && ((this.activity instanceof PermissionRequester))) {
            ((PermissionRequester) this.activity).onPermissionGranted(requestCode);
        }
    }

    /**
     * Reads permissions and grantResults by the same index. It shows the dialog once, for the
     * first denied permission the system would not explain again, which is how a denial with
     * "don't ask again" appears. A denial that can still be asked again shows nothing.
     */
    public void handlePermissionDenied(String[] permissions, int[] grantResults, String permissionDesc) {
        LogUtil.logWarn("permissionResult fragment: permission denied");
        int size = grantResults.length;
        for (int i = 0; i < size; i++) {
            if ((grantResults[i] == PackageManager.PERMISSION_DENIED) && (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i]))) {
                HNPermissionDenyDialog permissionDenyDialog = HNPermissionDenyDialog.newInstance(permissionDesc);
                permissionDenyDialog.show(getActivity().getSupportFragmentManager(), "permissionDenyDialog");
                break;
            }
        }
    }

    @Override
    public void requestPermissions2(int requestCode, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getActivity().requestPermissions(permissions, requestCode);
        }
    }

    @Override
    public boolean hasPermissions(String... permissions) {
        for (String permission : permissions) {
            int result = ContextCompat.checkSelfPermission(getActivity(), permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }
}

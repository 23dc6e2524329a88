package com.dorbetro.common.utils;

import android.content.Intent;
import android.content.res.Resources;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import com.dorbetro.common.common_base.DataSourceProvider;

/**
 * Contract a screen implements for loading state, toasts, navigation and resource access. It also
 * carries the data-source and permission methods it inherits.
 */
public interface BaseView extends DataSourceProvider, PermissionRequester {
    /**
     * showLoading to indicate data loading,show loading view
     */
    void showLoading();

    /**
     * hideLoading to indicate data load finished,hide loading view
     */
    void hideLoading();

    /**
     * get FragmentActivity to be used
     */
    FragmentActivity getActivity();

    Resources provideResources();

    /**
     * show toast message
     */
    void showToast(CharSequence message);

    /**
     * show toast message
     *
     * @param messageResId string R.string.id
     */
    void showToastRes(@StringRes int messageResId);

    /**
     * start Activity
     */
    void startActivity(Intent intent);



}

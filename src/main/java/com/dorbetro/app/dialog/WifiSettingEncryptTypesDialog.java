/*
 * Shows a list of wireless encryption types fetched from the server for one setting and marks the
 * one currently in use. newInstance stores a callback and an MEncryptMethodData whose extra must
 * be an MWifiSettingItemData; initViews then builds the list, requests the types for that
 * setting's category and binds the close icon. The response is checked by status, the current type
 * is flagged and the rows go to the adapter, and onViewCleared later releases the adapter and
 * drops the stored references.
 */
package com.dorbetro.app.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;

import com.dorbetro.app.R;
import com.dorbetro.app.api.WifiApi;
import com.dorbetro.app.holders.WifiSettingEncryptItemHolder;
import com.dorbetro.app.models.BaseResponseList;
import com.dorbetro.app.models.MCommonLabelValue;
import com.dorbetro.app.models.MCommonListData;
import com.dorbetro.app.models.MEncryptMethodData;
import com.dorbetro.app.models.MWifiSettingItemData;
import com.dorbetro.app.network.LoginRedirectObserver;
import com.dorbetro.common.baseListView.BaseRVAdapter;
import com.dorbetro.common.common_base.elvis_base.HNBaseAnimationDialogFragment;
import com.dorbetro.common.retrofit.ApiClient;
import com.dorbetro.common.utils.BaseView;
import com.dorbetro.common.utils.CollectionUtils;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.RxUtils;

import java.util.List;

/**
 * <p>
 * TITLE:无线网络加密方式弹窗
 */
public class WifiSettingEncryptTypesDialog extends HNBaseAnimationDialogFragment {
    /**
     * 布局管理器
     */
    private LinearLayoutManager layoutManager;

    /**
     * 数据展示对象
     */
    private BaseRVAdapter adapter;

    /**
     * 回调对象
     */
    private BaseView parentCallback;

    /**
     * 加密方法
     */
    private MEncryptMethodData encryptMethod;

    /**
     * 无线setting data
     */
    private MWifiSettingItemData settingItem;

    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.iv_close)
    ImageView mIvClose;

    @Override
    public void initViews() {
        // The adapter has to exist before the request is sent so the response has somewhere to go.
        setupRecyclerView();

        loadEncryptTypes();

        // 绑定监听器
        bindClickListeners();
    }

    @Override
    public void onViewCleared() {
        super.onViewCleared();
        // Releasing and nulling the adapter lets a response that arrives after the views are gone
        // skip the update through the null check in onData.
        if (null != adapter) {
            adapter.release();
            adapter = null;
        }
        this.encryptMethod = null;
        this.parentCallback = null;
        this.settingItem = null;
    }

    /**
     * 请求加密方式列表
     */
    private void loadEncryptTypes() {
        // Without a setting item there is no category to ask for, so the dialog closes at once and
        // no request is made; this also happens when setEncryptMethod received an extra of another
        // type.
        if (null == settingItem) {
            dismissAllowingStateLoss();
            return;
        }
        ApiClient.createService(WifiApi.class)
                .getWifiEncryptTypes(settingItem.getCategory())
                .compose(RxUtils.observableScheduler())
                .subscribe(new LoginRedirectObserver<BaseResponseList<MCommonLabelValue>>() {
                    @Override
                    public void onData(BaseResponseList<MCommonLabelValue> mCommonListDataBaseResponse) {
                        // Only a non-null response with status "200" and a non-empty list changes
                        // the rows; any other reply leaves the list as it was.
                        if (null != mCommonListDataBaseResponse && "200".equals(mCommonListDataBaseResponse.getStatus())) {
                            MCommonListData<MCommonLabelValue> listData = mCommonListDataBaseResponse.getData();
                            if (null != listData) {
                                List<MCommonLabelValue> commonLIst = listData.getList();
                                if (!CollectionUtils.isCollectionEmpty(commonLIst)) {
                                    applySelection(commonLIst);
                                    if (adapter != null) {
                                        adapter.setData(commonLIst);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // A failure only calls hideLoading, so the list stays as it was.
                        hideLoading();
                    }
                });

    }

    /**
     * 数据展示
     */
    private void setupRecyclerView() {
        if (adapter == null) {
            // Created once and reused; holders get the parent callback, or this dialog when none
            // was set.
            adapter = new BaseRVAdapter(parentCallback == null ? this : parentCallback);
            adapter.register(MCommonLabelValue.class, new WifiSettingEncryptItemHolder());
        }

        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        }

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

    }

    /**
     * 绑定监听
     */
    private void bindClickListeners() {
        mIvClose.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * 实例化的方法
     * @param callback
     * @param encryptMethod
     * @return WifiSettingEncryptTypesDialog
     */
    public static WifiSettingEncryptTypesDialog newInstance(BaseView callback, MEncryptMethodData encryptMethod) {
        WifiSettingEncryptTypesDialog mode = new WifiSettingEncryptTypesDialog();
        mode.setParentCallback(callback);
        mode.setEncryptMethod(encryptMethod);
        return mode;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_wifi_setting_encrypt_types_layout;
    }

    /**
     * 弹窗回调
     *
     * @param parentCallback
     */
    public void setParentCallback(BaseView parentCallback) {
        this.parentCallback = parentCallback;
    }

    /**
     * encryptMethod
     *
     * @param encryptMethod
     */
    public void setEncryptMethod(MEncryptMethodData encryptMethod) {
        this.encryptMethod = encryptMethod;
        // The setting item is taken from the extra only when it is an MWifiSettingItemData;
        // otherwise settingItem keeps its previous value.
        if (null != this.encryptMethod) {
            Object extra = this.encryptMethod.getExtra();
            if (null != extra && extra instanceof MWifiSettingItemData) {
                this.settingItem = (MWifiSettingItemData) extra;
            }
        }
    }

    /**
     * 初始化选择的方法
     *
     * @param commonLIst
     */
    private void applySelection(List<MCommonLabelValue> commonLIst) {
        // Nothing is changed when no method was given or its type is empty, so rows keep whatever
        // flags and extras they arrived with.
        if (null != this.encryptMethod) {
            String encryptType = this.encryptMethod.getEncryptionType();
            if (!TextUtils.isEmpty(encryptType)) {
                for (int i = 0, len = commonLIst.size(); i < len; i++) {
                    MCommonLabelValue methodItem = commonLIst.get(i);
                    // Every row is tagged with the setting item's id as its extra.
                    methodItem.setExtra(settingItem.getId());
                    // Exactly the rows whose value equals the current type are selected and all
                    // others cleared; with type "b" and values "a", "b", "c" only the second row
                    // is selected.
                    if (encryptType.equals(methodItem.getValue())) {
                        methodItem.setSelect(true);
                    } else {
                        methodItem.setSelect(false);
                    }
                }
            }
        }
    }
}

/*
 * Paged list of protected entries below a search box, where each entry's protection switch can be
 * turned on or off singly or all at once. createListObservable fetches a page over HTTP with the
 * search text, puts a title row at the top of page one, and sets each entry's close-button flag
 * from the safe status taken from the activity intent. Switch changes go out through editProtect,
 * and the HTTP reply only signals errors; the outcome arrives on the set_auto_protect_result MQTT
 * topic. pendingSwitchAction records the change in flight so that onMessage can apply it to the
 * loaded items when the result reports success.
 */
package com.dorbetro.app.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.dorbetro.app.R;
import com.dorbetro.app.api.RouterApi;
import com.dorbetro.app.dialog.ProtectDetailDialog;
import com.dorbetro.app.dialog.ProtectedListStatusDialog;
import com.dorbetro.app.fragment.MQTTBase.MQTTBaseListFragment;
import com.dorbetro.app.holders.ProtectedItemHolder;
import com.dorbetro.app.holders.ProtectedTitleHolder;
import com.dorbetro.app.models.MBaseResultData;
import com.dorbetro.app.models.MProtectItemData;
import com.dorbetro.app.models.MProtectedData;
import com.dorbetro.app.models.MProtectedTitle;
import com.dorbetro.app.models.MRouterSafeStatus;
import com.dorbetro.app.models.response.ResponseProtectListData;
import com.dorbetro.app.mqtt.TopicUtils;
import com.dorbetro.app.network.LoginRedirectObserver;
import com.dorbetro.app.views.ClearEditTextView;
import com.dorbetro.common.common_model.BaseModel;
import com.dorbetro.common.common_model.BaseResponse;
import com.dorbetro.common.retrofit.ApiClient;
import com.dorbetro.common.utils.MmkvStore;
import com.dorbetro.common.utils.RxUtils;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.ScreenUtils;
import com.dorbetro.common.utils.CollectionUtils;

import rx.Observable;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseModel lets the list hold both the title row and the entry rows.
 */
public class ProtectedListFragment extends MQTTBaseListFragment<BaseModel> implements ProtectedItemHolder.ProtectedItemCallback, ProtectedListStatusDialog.ClickStatusListener {

    @Bind(R.id.cetv_search)
    ClearEditTextView mCetvSearch;
    @Bind(R.id.ll_search)
    LinearLayout mLlSearch;

    /**
     * Change in flight: -1 means none, -2 means all on, -3 means all off, and 0 or more is the
     * list index of the single entry being toggled. onMessage resets it to -1 after each parsed
     * result.
     */
    private int pendingSwitchAction = -1;


    /**
     * Kept in a field so that onMessage can dismiss the confirmation when the result arrives.
     */
    private CommonWithIconDialog confirmDialog;
    /**
     * Set in onInitViews; while it is null, applyCloseButtonVisibility leaves the entries'
     * close-button flags as they are.
     */
    private MRouterSafeStatus safeStatus;

    private RouterApi getApiService() {
        return ApiClient.createService(RouterApi.class);
    }


    /**
     * True when the first item is the title row, which only page one adds, at index 0.
     */
    private boolean hasTitleItem() {
        if (!CollectionUtils.isCollectionEmpty(this.getItems())) {
            BaseModel data = this.getItems().get(0);
            return data != null && data instanceof MProtectedTitle;
        }
        return false;
    }

    /**
     * The number of leading rows that are not entries (1 or 0), used to skip the title when all
     * entries are updated.
     */
    private int getTitleOffset() {
        return hasTitleItem() ? 1 : 0;
    }


    @Override
    public void initAdapter() {
        adapter.register(MProtectedTitle.class, new ProtectedTitleHolder());
        adapter.register(MProtectItemData.class, new ProtectedItemHolder());
    }


    @Override
    protected Observable<List<BaseModel>> createListObservable() {


        // Without a unique code, null is returned and no request is made.
        if (TopicUtils.isUniqueCodeEmpty()) {
            return null;
        }


        return getApiService().getProtectList(MmkvStore.getCurrentRouterId(),
                mCetvSearch.getText().toString(),
                pageIndex,
                pageSize)
                .map(new Func1<ResponseProtectListData, List<BaseModel>>() {
                    @Override
                    public List<BaseModel> call(ResponseProtectListData model) {

                        if (isSuccess(model)) {
                            List<BaseModel> data = new ArrayList<>();

                            MProtectedData listData = model.getData();

                            // Only the first page gets the title row; later pages append entries
                            // only.
                            if (pageIndex == 1) {
                                data.add(new MProtectedTitle(getString(R.string.intercept_list),
                                        getString(R.string.operation)));
                            }

                            if (listData != null) {
                                List<MProtectItemData> list = listData.getList();
                                //设置关闭按钮的显示
                                list = applyCloseButtonVisibility(list);

                                data.addAll(list);

                                // A first page with no entries would hold only the title, so an
                                // empty list is returned instead. For example, page 1 with 3
                                // entries gives 4 items, and page 1 with 0 entries gives none.
                                if (!CollectionUtils.isCollectionEmpty(data)
                                        && data.size() == 1
                                        && data.get(0) instanceof MProtectedTitle) {
                                    return new ArrayList<>();

                                } else {
                                    return data;
                                }

                            }
                        }

                        // An unsuccessful response or missing data yields null.
                        return null;
                    }


                });
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();
        if (getActivity() != null && getActivity().getIntent() != null) {
            this.safeStatus = (MRouterSafeStatus) getActivity().getIntent().getSerializableExtra("safe_status");
        }
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        mLlSearch.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ScreenUtils.hideSoftInput(getActivity());
                // A search resets paging to page one with the first-load and refresh flags set, so
                // the reload reads the current text from mCetvSearch in createListObservable.
                isFirstLoad = true;
                isRefresh = true;
                pageIndex = 1;
                loadData();
            }
        });
    }

    @Override
    public void onStatusSelected(int type) {
        // Dialog type 1 means all on and type 0 means all off. The matching sentinel is stored,
        // and the type itself is sent as the switch flag with no host. Any other type leaves
        // pendingSwitchAction unchanged but is still sent.
        if (type == 1) {
            //全部开启
            pendingSwitchAction = -2;
        } else if (type == 0) {
            //全部关闭
            pendingSwitchAction = -3;
        }
        setProtectSwitch(null, type);
    }


    @Override
    protected void initToolbar() {
        super.initToolbar();
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.auto_protected_list));
            // opens the open-all / close-all choice that onStatusSelected answers
            toolbar.createTextMenuItem(getString(R.string.protect_all), 14, provideResources().getColor(R.color.common_app_black), new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    ProtectedListStatusDialog.Companion.newInstance(ProtectedListFragment.this).show(getChildFragmentManager(), "ProtectedListStatusDialog");
                }
            });
        }
    }


    @Override
    public String[] getSubscribeTopics() {
        return new String[]{
                TopicUtils.userPath(new String[]{"set_auto_protect_result"})
        };

    }


    /**
     * 根据安全模式设置每条数据是否显示关闭按钮
     */
    private List<MProtectItemData> applyCloseButtonVisibility(List<MProtectItemData> data) {
        if (CollectionUtils.isCollectionEmpty(data)) {
            return data;
        }
        if (this.safeStatus == null) {
            return data;
        }

        int safeMode = this.safeStatus.getSafeModeType();

        // Safe mode type 1 shows the close button on every entry of the page; any other mode hides
        // it.
        for (int i = 0; i < data.size(); i++) {
            MProtectItemData item = data.get(i);
            if (safeMode == 1) {
                item.setShowCloseButton(true);
            } else {
                item.setShowCloseButton(false);
            }
        }

        return data;
    }


    @Override
    public void call(final MProtectItemData data, final Integer position) {
        boolean isProtected = (data.getSpSwitch() == 1);
        // Turning protection off asks for confirmation first, and pendingSwitchAction is only set
        // when the user confirms, so dismissing the dialog sends nothing. Turning protection on is
        // sent at once.
        if (isProtected) {
            confirmDialog = CommonWithIconDialog.createSimple(getString(R.string.off_protected_notify),
                    R.string.make_sure, new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            pendingSwitchAction = position;
                            toggleProtectSwitch(data);
                        }
                    });
            confirmDialog.show(getChildFragmentManager(), "OffProtectedDialog");
        } else {
            this.pendingSwitchAction = position;
            toggleProtectSwitch(data);
        }

    }

    private void toggleProtectSwitch(final MProtectItemData data) {
        // Sends the opposite of the current switch: 1 becomes 0, and any other value becomes 1.
        setProtectSwitch(data, data.getSpSwitch() == 1 ? 0 : 1);
    }

    @Override
    public void onDetailClick(MProtectItemData data) {
        ProtectDetailDialog.factory.newInstance(data).show(getChildFragmentManager(), "ProtectDetailDialog");
    }


    /**
     * A null data sends no host; this is how the all-on and all-off requests from onStatusSelected
     * go out.
     */
    private void setProtectSwitch(MProtectItemData data, final int switchFlag) {

        showLoading();

        getApiService().editProtect(
                (data == null ? null : data.getHost()),
                switchFlag,
                MmkvStore.getCurrentRouterId())
                .compose(RxUtils.observableScheduler())
                .subscribe(new LoginRedirectObserver<BaseResponse>() {
                    // Only an unsuccessful or failed reply is handled here; success is reported on
                    // set_auto_protect_result.
                    @Override
                    public void onData(BaseResponse response) {
                        if (!isSuccess(response)) {
                            showError();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        showError();
                    }

                });

    }

    @Override
    public void onMessage(String topic, String value) {
        super.onMessage(topic, value);
        if (TextUtils.isEmpty(topic)) return;

        if (topic.equals(TopicUtils.userPath(new String[]{"set_auto_protect_result"}))) {

            MBaseResultData model = parseResult(value);

            if (model != null) {
                hideLoading();

                // The confirmation dialog is closed on every parsed result, whether it reports
                // success or not.
                if (confirmDialog != null && confirmDialog.isDialogShowing()) {
                    confirmDialog.dismissAllowingStateLoss();
                }

                if (model.getResult() == 1) {
                    if (pendingSwitchAction == -1) {
                        return;
                    }
                    List<BaseModel> data = this.getItems();
                    //更新列表状态
                    if (!CollectionUtils.isCollectionEmpty(data)) {
                        //批量更新所有条目
                        if (pendingSwitchAction < -1) {
                            // The bulk update starts after the title row and sets every entry to 0
                            // for -3 or to 1 for -2, then redraws the whole list.
                            for (int i = this.getTitleOffset(); i < data.size(); i++) {
                                MProtectItemData item = (MProtectItemData) this.getItems().get(i);
                                if (pendingSwitchAction == -3) {
                                    item.setSpSwitch(0);
                                } else if (pendingSwitchAction == -2) {
                                    item.setSpSwitch(1);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // The stored index both selects the item and tells the adapter which
                            // row to redraw. For example, toggling the entry at position 3 with
                            // switch 0 sets it to 1 and redraws only position 3.
                            MProtectItemData item = (MProtectItemData) getItems().get(pendingSwitchAction);
                            //取反
                            int oldSwitch = (item.getSpSwitch() == 1) ? 0 : 1;
                            item.setSpSwitch(oldSwitch);
                            adapter.notifyItemChanged(pendingSwitchAction);
                        }


                    }
                }
                // Reset after every parsed result, failures included, so a later result applies
                // nothing until a new action is recorded.
                pendingSwitchAction = -1;
            }
        }

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_protected_list_layout;
    }


    @Override
    protected int getToolbarFlags() {
        return 5;
    }


}

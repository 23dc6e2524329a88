/*
 * Base for lists whose items can be switched into an edit mode, ticked one by one or all at once,
 * and deleted, with an optional add-new row. Loaded data flows from the subclass's
 * createDataObservable2 through wrapSelectable, which stamps each item with the current edit flag
 * and re-ticks items whose id matches an entry in mSelectedList. The toolbar edit item flips
 * mEditMode, empties the selection and updates the items and menus. Holder callbacks and the
 * select-all checkbox then keep mSelectedList, the item flags and the select-all text in step.
 * Deleting asks for confirmation and hands over to onDeleteConfirmed, and deleteSelected can drop
 * the ticked items from the adapter.
 */
package com.dorbetro.app.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.dorbetro.app.R;
import com.dorbetro.app.callback.MarkerCallback;
import com.dorbetro.app.dialog.HNCommonDialog;
import com.dorbetro.app.fragment.MQTTBase.MQTTBaseListFragment;
import com.dorbetro.app.holders.BaseSelectHolder;
import com.dorbetro.app.models.MBaseSelectData;
import com.dorbetro.common.utils.CollectionUtils;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.RxUtils;

import rx.Observable;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.List;

// 基础编辑可选列表页
public abstract class BaseEditSelectListFragment<T extends MBaseSelectData>
        extends MQTTBaseListFragment<MBaseSelectData> implements BaseSelectHolder.OnSelectListener {

    @Bind(R.id.ll_extra_container)
    LinearLayout mLlExtraContainer;
    @Bind(R.id.iv_select_all)
    CheckBox mIvSelectAll;
    @Bind(R.id.tv_select_status)
    TextView mTvSelectStatus;
    @Bind(R.id.tv_delete)
    TextView mTvDelete;
    @Bind(R.id.ll_delete_container)
    LinearLayout mLlDeleteContainer;
    @Bind(R.id.rl_menu_container)
    RelativeLayout mRlMenuContainer;
    @Bind(R.id.rl_add_new_one)
    RelativeLayout mRlAddNewOne;
    @Bind(R.id.fl_bottom_menu)
    FrameLayout mFlBottomMenu;
    @Bind(R.id.ll_select_all)
    LinearLayout mLlSelectAll;

    /**
     * True while the list shows selection controls; toggled only by the toolbar edit item and
     * copied onto every newly loaded item.
     */
    protected boolean mEditMode = false;
    /**
     * Currently ticked items. call and selectAll match entries by equals, while wrapSelectable
     * matches reloaded items by id. The list is cleared when edit mode toggles, on refresh and
     * after deleteSelected, and released in onDestroyView.
     */
    protected List<MBaseSelectData> mSelectedList = new ArrayList<>();
    protected HNCommonDialog mDeleteDialog;
    protected boolean mSelectAllPending = false;
    /**
     * Toolbar text item that reads edit or cancel; assigned only when the toolbar exists.
     */
    private TextView mTvEdit;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_base_edit_list_fragment;
    }

    @Override
    protected int getToolbarFlags() {
        return 5;
    }

    @Override
    protected void onInitData() {
        super.onInitData();

        // The add-new row and its bottom bar appear only for subclasses that implement
        // MarkerCallback.
        if (isAddNewEnabled()) {
            mFlBottomMenu.setVisibility(View.VISIBLE);
            mRlAddNewOne.setVisibility(View.VISIBLE);
        } else {
            mFlBottomMenu.setVisibility(View.GONE);
        }
        initBottomMenu();
        initListeners();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        if (toolbar != null) {
            if (!TextUtils.isEmpty(getTitleText())) {
                toolbar.setTitle(getTitleText());
            }
            mTvEdit = toolbar.createTextMenuItem(getString(R.string.edit), 15, provideResources().getColor(R.color.app_base_red),
                    new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            // The selection is emptied before setEditMode runs, so
                            // updateSelectStatus there always leaves the select-all box unchecked.
                            mEditMode = !mEditMode;
                            mSelectedList.clear();
                            setEditMode(mEditMode);
                        }
                    });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mDeleteDialog != null) {
            mDeleteDialog = null;
        }
        if (mSelectedList != null) {
            mSelectedList.clear();
            mSelectedList = null;
        }
    }

    /**
     * 初始化底部栏
     */
    protected void initBottomMenu() {
    }

    /**
     * Applies the mode to every loaded item and to the menus. Its only caller is the toolbar click
     * handler, which exists only after mTvEdit has been created, so the text updates below always
     * have a target. Every item loses its tick, which matches the emptied mSelectedList.
     */
    private void setEditMode(boolean isEdit) {
        // With no items only the item flags are skipped; menus and the toolbar text still follow
        // the mode.
        if (!CollectionUtils.isCollectionEmpty(getItems())) {
            for (int i = 0; i < getItems().size(); i++) {
                MBaseSelectData data = getItems().get(i);
                data.setEdit(isEdit);
                data.setSelect(false);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateSelectStatus();
        // Edit mode swaps the add-new row for the select and delete menu; leaving edit mode
        // restores the same layout that onInitData chose.
        if (mEditMode) {
            mRlMenuContainer.setVisibility(View.VISIBLE);
            mFlBottomMenu.setVisibility(View.VISIBLE);
            mRlAddNewOne.setVisibility(View.GONE);
            mTvEdit.setText(R.string.cancel);
        } else {
            if (isAddNewEnabled()) {
                mFlBottomMenu.setVisibility(View.VISIBLE);
                mRlAddNewOne.setVisibility(View.VISIBLE);
            } else {
                mFlBottomMenu.setVisibility(View.GONE);
            }
            mRlMenuContainer.setVisibility(View.GONE);
            mTvEdit.setText(R.string.edit);
        }
    }

    private boolean isAddNewEnabled() {
        return this instanceof MarkerCallback;
    }

    /**
     * Ticks or unticks every loaded item. Selecting adds each item not already in mSelectedList,
     * and unselecting empties the list. For example, with three items and none ticked, select true
     * leaves three entries, so isAllSelected is true and the status text becomes un_select_all.
     * With no items nothing changes.
     */
    private void selectAll(boolean select) {
        if (CollectionUtils.isCollectionEmpty(getItems())) {
            return;
        }
        for (int i = 0; i < getItems().size(); i++) {
            MBaseSelectData data = getItems().get(i);
            data.setSelect(select);
            if (select) {
                if (!mSelectedList.contains(data)) {
                    mSelectedList.add(data);
                }
            } else {
                if (!CollectionUtils.isCollectionEmpty(mSelectedList)) {
                    mSelectedList.clear();
                }
            }
        }
        if (adapter != null) {
           adapter.notifyDataSetChanged();
        }
        if (isAllSelected()) {
            mTvSelectStatus.setText(R.string.un_select_all);
        } else {
            mTvSelectStatus.setText(R.string.select_all);
        }
        mIvSelectAll.setChecked(select);
    }

    /**
     * Holder callback for one item's tick change: it updates mSelectedList by equals, redraws only
     * that row, then syncs the select-all box. Example: with four items and three ticked, ticking
     * the fourth makes both counts 4, so the box is checked and the text reads un_select_all.
     */
    @Override
    public void call(MBaseSelectData selectData, Boolean isSelect, Integer position) {
        if (selectData != null) {
            String id = selectData.getId();
            if (isSelect) {
                if (!mSelectedList.contains(selectData)) {
                    mSelectedList.add(selectData);
                }
            } else {
                if (mSelectedList.contains(selectData)) {
                    mSelectedList.remove(selectData);
                }
            }
        }
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
        if (isAllSelected()) {
            mTvSelectStatus.setText(R.string.un_select_all);
            mIvSelectAll.setChecked(true);
        } else {
            mTvSelectStatus.setText(R.string.select_all);
            mIvSelectAll.setChecked(false);
        }
    }

    @Override
    protected Observable<List<MBaseSelectData>> createListObservable() {
        // When the request is skipped, the subclass is told through onNoDataAvailable and no
        // observable is returned.
        if (shouldSkipRequest()) {
            onNoDataAvailable();
            return null;
        }
        // 清空选择缓存
        if (isRefresh) {
            // Because of this clear, reloaded items all come back unticked on refresh; on other
            // loads earlier ticks survive and are restored by id in wrapSelectable.
            mSelectedList.clear();
        }
        return wrapSelectable(createDataObservable2());
    }

    /**
     * 跳过数据请求时回调，子类可覆写
     * 默认无操作
     */
    protected void onNoDataAvailable() {
        // 默认无操作，子类可覆写
    }

    /**
     * 子类重写此方法，提供列表数据请求
     * @return Observable
     */
    protected abstract Observable<List<MBaseSelectData>> createDataObservable2();

    /**
     * 点击新增，子类可覆写
     */
    protected void onAddNewClick() {
        showToast("新增");
    }

    /**
     * 子类重写此方法以控制是否跳过数据请求
     * @return true 表示跳过请求
     */
    public boolean shouldSkipRequest() {
        // The request goes ahead only when isMqttDisabled() returns true.
        return !isMqttDisabled();
    }

    /**
     * 主动删除列表选中项
     */
    protected void deleteSelected() {
        // Removes each ticked item from the adapter's own data list by equals, then redraws the
        // whole list; nothing happens when no item is ticked.
        if (CollectionUtils.isCollectionEmpty(mSelectedList)) {
            return;
        }
        List data = adapter.getDataList();
        for (int i = 0; i < mSelectedList.size(); i++) {
            data.remove(mSelectedList.get(i));
        }
        adapter.notifyDataSetChanged();
        mSelectedList.clear();
    }

    /**
     * 刷新 UI 全选按钮选择状态
     */
    protected void updateSelectStatus() {
        boolean allSelected = isAllSelected();
        // 更新全选复选框状态
        mIvSelectAll.setChecked(allSelected);

        // 根据是否全选显示相应文字
        if (allSelected) {
            mTvSelectStatus.setText(R.string.un_select_all);
        } else {
            mTvSelectStatus.setText(R.string.select_all);
        }
    }

    /**
     * 是否全选
     * @return true：全选，false：不是全选
     */
    private boolean isAllSelected() {
        // Compares counts only. The result is true when at least one item is ticked and the ticked
        // count equals the loaded count, so an empty list or an empty selection is never
        // all-selected.
        if (!CollectionUtils.isCollectionEmpty(mSelectedList)) {
            List<MBaseSelectData> dataList = getItems();
            if (!CollectionUtils.isCollectionEmpty(dataList)) {
                return dataList.size() == mSelectedList.size();
            }
        }
        return false;
    }

    /**
     * 初始化全选、删除、新增的监听
     */
    private void initListeners() {
        mIvSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed filters out changes made by setChecked in code, such as those in call
                // and updateSelectStatus, so only a user tap runs selectAll.
                if (buttonView.isPressed()) {
                    mIvSelectAll.setChecked(isChecked);
                    selectAll(isChecked);
                }
            }
        });
        mLlDeleteContainer.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // With nothing ticked the user gets a toast and no dialog. Otherwise the dialog's
                // confirm button calls onDeleteConfirmed, which does nothing unless a subclass
                // overrides it.
                if (CollectionUtils.isCollectionEmpty(mSelectedList)) {
                    showToastRes(R.string.has_no_data_to_delete);
                    return;
                }
                mDeleteDialog = HNCommonDialog.newInstanceWithPositive(getString(R.string.are_sure_remove_from_black_list),
                        getString(R.string.make_sure), new DebouncedClickListener() {
                            @Override
                            public void onDebouncedClick(View v) {
                                onDeleteConfirmed();
                            }
                        });
                mDeleteDialog.show(getChildFragmentManager(), getClass().getSimpleName());
            }
        });
        mRlAddNewOne.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                onAddNewClick();
            }
        });
    }

    /**
     * 删除确认后回调，子类可覆写以执行删除操作
     * 默认无操作
     */
    protected void onDeleteConfirmed() {
        // 默认无操作，子类可覆写
    }

    /**
     * 子类可覆写此方法对数据做选中态标记
     * 默认无操作
     * @param data 待处理数据
     */
    protected void markSelectState(MBaseSelectData data) {
        // 默认无操作，子类可覆写
    }

    /**
     * Title set on the toolbar when it is non-empty.
     */
    protected abstract String getTitleText();

    protected Observable<List<MBaseSelectData>> wrapSelectable(Observable<List<MBaseSelectData>> observable2) {
        if (observable2 != null) {
            if (shouldSkipRequest()) {
                mSelectAllPending = false;
            }
            // The map step runs on each emitted list, after the scheduler transform from RxUtils.
            return observable2.compose(RxUtils.<List<MBaseSelectData>>observableScheduler())
                    .map(new Func1<List<MBaseSelectData>, List<MBaseSelectData>>() {
                        @Override
                        public List<MBaseSelectData> call(List<MBaseSelectData> data) {
                            if (data != null) {
                                for (int i = 0; i < data.size(); i++) {
                                    MBaseSelectData tmp = data.get(i);
                                    // The subclass hook runs first, so any edit or select flag it
                                    // sets is replaced by the two lines below.
                                    markSelectState(tmp);
                                    tmp.setEdit(mEditMode);
                                    tmp.setSelect(false);
                                    // Re-ticks the item when any selected entry has a non-empty id
                                    // equal to the item's id. For example, if mSelectedList holds
                                    // an entry with id a, a reloaded item with id a comes back
                                    // ticked even though it is a new object.
                                    for (int j = 0; j < mSelectedList.size(); j++) {
                                        MBaseSelectData selected = mSelectedList.get(j);
                                        if (selected != null) {
                                            String id = selected.getId();
                                            if (!TextUtils.isEmpty(id)) {
                                                if (id.equals(tmp.getId())) {
                                                    tmp.setSelect(true);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            return data;
                        }
                    });
        }
        return null;
    }
}

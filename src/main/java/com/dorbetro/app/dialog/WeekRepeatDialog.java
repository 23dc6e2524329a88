/*
 * Lets the user pick the weekdays on which a repeat applies, starting from the day string of an
 * MMqttOfflineItem and handing a new string back. Each character of that string becomes one
 * key/value row, with the weekday name as key and the digit as value, shown in a vertical list. On
 * the positive button the rows' values are joined back into a string in list order and passed to
 * the parent callback when it implements OnRepeatSelectListener; both buttons then dismiss the
 * dialog.
 */
package com.dorbetro.app.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;

import com.dorbetro.app.R;
import com.dorbetro.app.holders.WeekNumSelectItemHolder;
import com.dorbetro.app.models.MCommonKeyValueData;
import com.dorbetro.app.models.MMqttOfflineItem;
import com.dorbetro.common.baseListView.BaseRVAdapter;
import com.dorbetro.common.common_base.elvis_base.HNBaseAnimationDialogFragment;
import com.dorbetro.common.utils.BaseView;
import com.dorbetro.common.utils.CollectionUtils;
import com.dorbetro.common.utils.DateUtils;
import com.dorbetro.common.utils.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

/*
 *    TITLE: 周重复弹框
 */
public class WeekRepeatDialog extends HNBaseAnimationDialogFragment {


    /**
     * 回调
     */
    private BaseView parentCallback;

    /**
     * 对外接口获取周重复数据的选择回调
     */
    private OnRepeatSelectListener repeatListener;
    /**
     * 星期一到日
     */
    private List<MCommonKeyValueData> repeatItems;
    /**
     * 布局管理器
     */
    private LinearLayoutManager layoutManager;

    /**
     * 数据展示对象
     */
    private BaseRVAdapter adapter;
    /**
     * model
     */
    private MMqttOfflineItem item;
    @Bind(R.id.tv_dialog_title)
    TextView mTvDialogTitle;
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.tv_negative)
    TextView mTvNegative;
    @Bind(R.id.tv_positive)
    TextView mTvPositive;

    /**
     * 根据wifiSwitchDay生成每天的选择数据
     */
    private void buildRepeatItems() {
        if (item != null) {
            repeatItems = new ArrayList<>();
            // Position i maps to weekday number i + 1, so the string length sets the row count;
            // "1000001" yields seven rows with values "1", "0", "0", "0", "0", "0", "1".
            // Character.digit gives -1 for a non-digit character, which is stored as "-1".
            char[] wifiSwtichDay = item.getWifiSwitchDay().toCharArray();
            for (int i = 0; i < wifiSwtichDay.length; i++) {
                MCommonKeyValueData data = new MCommonKeyValueData();
                int value = Character.digit(wifiSwtichDay[i], 10);
                data.setKey(DateUtils.getWeekdayName(i + 1));
                data.setValue(value + "");
                repeatItems.add(data);
            }
        }
    }

    /**
     * 绑定监听器
     */
    private void bindClickListeners() {
        // 取消
        mTvNegative.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                dismissAllowingStateLoss();
            }
        });
        // 确定
        mTvPositive.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Without a listener the selection is discarded, but the dialog still closes.
                if (repeatListener != null) {
                    String repeatStr = buildSelectedDays();
                    repeatListener.onRepeatSelected(repeatStr);
                }
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * 数据展示相关
     */
    private void setupRecyclerView() {
        if (adapter == null) {
            // The adapter and layout manager are created once and reused if initViews runs again;
            // holders receive the parent callback, or this dialog when none was given.
            adapter = new BaseRVAdapter(parentCallback == null ? this : parentCallback);
            adapter.register(MCommonKeyValueData.class, new WeekNumSelectItemHolder());
        }

        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        }

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

        // 初始化填充数据
        if (!CollectionUtils.isCollectionEmpty(repeatItems)) {
            // Skipped for an empty or null list, leaving the adapter without rows.
            adapter.setData(repeatItems);
        }
    }

    /**
     * 创建选中天数字符串
     * @return 创建字符串
     */
    private String buildSelectedDays() {
        // With no rows, as when item was never set, the result is seven zeros.
        if (CollectionUtils.isCollectionEmpty(repeatItems)) {
            return "0000000";
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Values are read at click time, so rows holding 1, 0, 1, 0, 0, 0, 0 produce "1010000".
        for (int i = 0; i < repeatItems.size(); i++) {
            stringBuilder.append(repeatItems.get(i).getValue());
        }
        return stringBuilder.toString();
    }

    @Override
    public void initViews() {
        // buildRepeatItems must run first because setupRecyclerView reads repeatItems.
        buildRepeatItems();
        setupRecyclerView();
        bindClickListeners();
    }

    /**
     * 外部创建调用
     * @param item MMqttOfflineItem对象
     * @param parentCallback 传递回调对象
     * @return WeekRepeatDialog
     */
    public static WeekRepeatDialog newInstance(MMqttOfflineItem item, BaseView parentCallback) {
        WeekRepeatDialog dialog = new WeekRepeatDialog();
        dialog.setParentCallback(parentCallback);
        dialog.setItem(item);
        return dialog;
    }

    /**
     * 设置创建的界面展示的数据对象
     * @param item 数据对象
     */
    public void setItem(MMqttOfflineItem item) {
        // A null item is replaced by an empty one holding seven zeros, so buildRepeatItems always
        // has a day string to split.
        if (item == null) {
            this.item = new MMqttOfflineItem();
            this.item.setWifiSwitchDay("0000000");
        } else {
            this.item = item;
        }
    }

    /**
     * 设置parentCallback
     * @param parentCallback 回调对象
     */
    public void setParentCallback(BaseView parentCallback) {
        this.parentCallback = parentCallback;
        // Only a callback that also implements OnRepeatSelectListener receives the result; any
        // other callback is used only by the list adapter.
        if (this.parentCallback != null && this.parentCallback instanceof OnRepeatSelectListener) {
            repeatListener = (OnRepeatSelectListener) this.parentCallback;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_week_repeat_select_layout;
    }

    /**
     * 数据操作回调
     */
    public interface OnRepeatSelectListener {
        /**
         * 返回选中的周重复字符串
         * @param repeatStr repeatStr
         */
        void onRepeatSelected(String repeatStr);
    }

}

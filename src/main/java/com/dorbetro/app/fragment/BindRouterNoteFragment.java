/*
 * A test screen that wires three debounced buttons on init and inserts one router-state row, built
 * by RouterStatesFuncHolder, into the content frame. Two buttons add to and remove from an
 * in-memory ArrayMap keyed by a shared counter, then log its contents. The third builds sample
 * update data. onInitData reads the @Bind fields, so the views must be bound before it runs.
 */
package com.dorbetro.app.fragment;

import android.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.dorbetro.app.HNRouterBaseFragment;
import com.dorbetro.app.R;
import com.dorbetro.app.holders.RouterStatesFuncHolder;
import com.dorbetro.app.models.MAppUpdateData;
import com.dorbetro.app.models.MRouterStatesPageData;
import com.dorbetro.common.shake.LogUtil;
import com.dorbetro.common.utils.DebouncedClickListener;

public class BindRouterNoteFragment extends HNRouterBaseFragment {

	@Bind(R.id.btn_download)
	Button mBtnDownload;
	@Bind(R.id.tv_add_data)
	TextView mTvAddData;
	@Bind(R.id.tv_remove_data)
	TextView mTvRemoveData;
	@Bind(R.id.rl_router_container)
	RelativeLayout mRouterContainer;
	@Bind(R.id.fl_content_container)
	FrameLayout mRlContentContainer;

	private ArrayMap<Integer, String> dataMap;
	/**
	 * Starts at -1 so the first add stores key 0. The add and remove handlers both change it.
	 */
	private int counter = -1;

	@Override
	protected void onInitData() {
		super.onInitData();
		dataMap = new ArrayMap<>();
		mBtnDownload.setOnClickListener(new DebouncedClickListener() {
			@Override public void onDebouncedClick(View v) {
				buildSampleUpdateData();
			}
		});
		mTvAddData.setOnClickListener(new DebouncedClickListener() {
			@Override public void onDebouncedClick(View v) {
				counter++;
				dataMap.put(counter, counter + "");
				LogUtil.logWarn("TestArrayMap: ", dataMap.toString());
			}
		});

		mTvRemoveData.setOnClickListener(new DebouncedClickListener() {
			@Override public void onDebouncedClick(View v) {
				// The counter is decremented before the removal. After two adds (keys 0 and 1,
				// counter 1), one remove sets the counter to 0 and removes key 0, leaving key 1.
				counter--;
				dataMap.remove(counter);
				LogUtil.logWarn("TestArrayMap: ", dataMap.toString());
			}
		});

		MRouterStatesPageData data = new MRouterStatesPageData();
		data.setContent("2台");
		data.setIcon(R.drawable.ic_devices);
		data.setTitle("接入设备");
		data.setType(1);
		// The holder is given the frame as its parent, and its itemView is then added to that same
		// frame explicitly.
		RouterStatesFuncHolder holder = new RouterStatesFuncHolder(mRlContentContainer);
		holder.setData(data);
		mRlContentContainer.addView(holder.itemView);
	}

	private void buildSampleUpdateData() {
		MAppUpdateData appUpdateData = new MAppUpdateData("2.2.2",
				"release", 0, 1, "http://203.0.113.10/app-debug.apk", "五十六个民族," +
				"五十六支花,五十六种语言汇成一句话,哈利路亚," +
				"哈利路亚,哈利路亚");
	}

	@Override
	protected void initToolbar() {
		super.initToolbar();
		toolbar.setTitle("TEST Fragment");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_test_layout;
	}

	@Override
	protected int getToolbarFlags() {
		return 16;
	}
}

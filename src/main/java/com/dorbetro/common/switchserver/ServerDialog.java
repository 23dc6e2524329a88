/*
 * Bottom sheet that lists ApiClient.serverUrls and switches the app to the server the user taps.
 * getLayoutRes returns 0, so BottomSheet.onCreate uses the ListView built in the constructor as
 * the content. It then calls setupViews, which fills the adapter and attaches the tap handler.
 * Choosing a row other than the current one stores the index in ApiClient, rebuilds its base URL,
 * clears the token and relaunches the app.
 */
package com.dorbetro.common.switchserver;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbetro.common.R;
import com.dorbetro.common.retrofit.ApiClient;
import com.dorbetro.common.shake.BottomSheet;
import com.dorbetro.common.utils.AppContextHolder;
import com.dorbetro.common.utils.ScreenUtils;

// 对话框选择地址
public class ServerDialog extends BottomSheet {
	private AdapterView.OnItemClickListener itemClickListener;
	private ListView listView;

	public ServerDialog(Context context) {
		super(context);
		listView = new ListView(context);
		listView.setDivider(new ColorDrawable(0x1E000000));
		listView.setDividerHeight(ScreenUtils.dpToPx(.6f));
		listView.setBackgroundColor(0xFFFFFFFF);
	}

	@Override
	protected void setupViews() {
		// The adapter is created here, so it exists only after onCreate has run. Its items are
		// copied from serverUrls at that moment.
		adapter = new DataAdapter(getContext());
		adapter.addAll(ApiClient.serverUrls);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Tapping the highlighted row only dismisses the sheet. For a new row, the
				// external listener is told before selectIndex triggers the relaunch.
				if (adapter.selectedIndex != i) {
					if (itemClickListener != null) {
						itemClickListener.onItemClick(adapterView, view, i, l);
					}
					adapter.selectIndex(i);
				}
				dismiss();
			}
		});
	}

	private DataAdapter adapter;

	@Override
	protected View createContentView() {
		return listView;
	}

	@Override
	protected void applyLayoutParams(WindowManager.LayoutParams lp) {
		super.applyLayoutParams(lp);
		// Width comes from the base class as the full screen width. Height is the screen height
		// minus ScreenUtils.dpToPx(120), which leaves a gap above the bottom-anchored sheet.
		lp.height = (ScreenUtils.getScreenHeight() - ScreenUtils.dpToPx(120));
	}

	@Override
	protected int getLayoutRes() {
		return 0;
	}

	@Override
	protected int[] getClickableIds() {
		return null;
	}

	private static class DataAdapter extends ArrayAdapter<String> {
		public int selectedIndex;

		/**
		 * The index must be stored before refreshBaseUrl reads it. Clearing the token and
		 * restarting come last, so the new server is in effect when the app starts over.
		 */
		public void selectIndex(int index) {
			ApiClient.setCurrentIndex(getContext(), index);
			selectedIndex = index;
			notifyDataSetChanged();

			ApiClient.refreshBaseUrl();
			// 重新启动app
			ApiClient.restartApp(true);
		}

		final int padding;

		public DataAdapter(Context context) {
			super(context, android.R.layout.simple_list_item_1);
			padding = ScreenUtils.dpToPx(12);
			// Reads the clamped index, so an out-of-range index highlights the last URL.
			selectedIndex = ApiClient.getCurrentIndex(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView;
			// Recycled rows are reused as TextViews; only new rows get padding, text size and
			// centering.
			if (convertView == null) {
				textView = new TextView(getContext());
				textView.setPadding(0, padding, 0, padding);
				textView.setTextSize(14);
				textView.setGravity(Gravity.CENTER);
			} else {
				textView = (TextView) convertView;
			}
			textView.setText(getItem(position));
			// Color and selected state are set on every bind, so a reused row never keeps the
			// previous row's highlight.
			textView.setTextColor(AppContextHolder.getContext().getResources().getColor(selectedIndex == position ? R.color.green_light : R.color.gray));
			textView.setSelected((selectedIndex == position));
			return textView;
		}

	}
}

/*
 * Shows a two-column staggered grid of skin themes from the server, and lets the user download a
 * skin package, apply it, or reset to the default skin. Each grid item is a ThemeStyleHolder that
 * reports clicks through call with its button label, and the label decides the action.
 * isDefaultTheme follows SkinManager: the reset item sets it and a successful load clears it.
 * downloadUrl carries the chosen URL across the storage-permission request, and the adapter is
 * refreshed after each change.
 */
package com.dorbetro.app.fragment;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dorbetro.app.R;
import com.dorbetro.app.api.CommonApi;
import com.dorbetro.app.holders.ThemeStyleHolder;
import com.dorbetro.app.models.MThemeData;
import com.dorbetro.app.models.ResponseThemeList;
import com.dorbetro.common.common_base.PermissionConstants;
import com.dorbetro.common.common_base.elvis_base.ElvisBaseListFragment;
import com.dorbetro.common.retrofit.ApiClient;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.FileDownloader;
import com.dorbetro.common.utils.FilePathManager;
import com.dorbetro.common.utils.RxUtils;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

import java.io.File;
import java.util.List;

import skin.engine.core.loader.listener.ILoaderListener;
import skin.engine.core.loader.manager.SkinManager;
import skin.engine.core.loader.util.L;

public class ChangeSkinFragment extends ElvisBaseListFragment<MThemeData> implements ThemeStyleHolder.OnThemeClickListener {

	private boolean isDefaultTheme = true;
	/**
	 * Empty until a download is chosen. downloadSkinPackage rejects an empty value with a toast.
	 */
	private String downloadUrl = "";

	@Override
	protected int getToolbarFlags() {
		return 5;
	}

	@Override
	protected void onInitData() {
		super.onInitData();
		setLoadMoreEnabled(false);
		setRefreshEnabled(false);
		// Read from SkinManager at init, so an external skin that is already active shows as
		// non-default.
		isDefaultTheme = !SkinManager.getInstance().isExternalSkin();
	}

	@Override
	protected void initToolbar() {
		super.initToolbar();
		if (toolbar != null){
			toolbar.setTitle(R.string.change_skin_title);
			toolbar.createTextMenuItem(getString(R.string.reset_theme),15, provideResources().getColor(R
					.color.black), new DebouncedClickListener() {
				@Override public void onDebouncedClick(View v) {
					if (isDefaultTheme){
						showToastRes(R.string.current_theme_is_default);
					}else{
						SkinManager.getInstance().restoreDefaultTheme();
						isDefaultTheme = true;
						showToastRes(R.string.reset_theme_success);
						// Refreshes the grid so every item redraws its label against the
						// now-default theme.
						if (adapter != null){
							adapter.notifyDataSetChanged();
						}
					}
				}
			});
		}

	}

	@Override
	public void initAdapter() {
		adapter.register(MThemeData.class,new ThemeStyleHolder());
	}

	@Override
	public RecyclerView.LayoutManager createLayoutManager() {
		StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager
				.VERTICAL);
		return staggeredGridLayoutManager;
	}


	@Override
	protected Observable<List<MThemeData>> createListObservable() {
		return ApiClient.createService(CommonApi.class)
						.getThemes(pageNum,pageSize,null)
						.compose(RxUtils.observableScheduler())
						.map(new Func1<ResponseThemeList, List<MThemeData>>() {
							@Override
							public List<MThemeData> call(ResponseThemeList response) {
								// A response that fails isSuccess maps to null rather than to an
								// empty list.
								if (isSuccess(response)) {
									return response.getData().getList();
								}
								return null;
							}
						});
	}

	@Override
	public void onPermissionGranted(int requestCode) {
		super.onPermissionGranted(requestCode);
		// 6 is the request code passed to requestPermissions2 in call, so only that grant resumes
		// the pending download stored in downloadUrl.
		if (requestCode == 6) {
			downloadSkinPackage();
		}
	}

	@Override
	public void call(ThemeStyleHolder holder, String themeName) {
		if (TextUtils.isEmpty(themeName)){
			return;
		}
		// The label is compared with string resources, so all three branches follow the app's
		// current locale. A label that matches none of them does nothing.
		if (getString(R.string.down_load_skin).equals(themeName)){
			// Kept in a field because, when permission must be requested first, the download
			// resumes later in onPermissionGranted.
			downloadUrl = holder.getDownloadUrl();
			if (!hasPermissions(PermissionConstants.STORAGE_PERMISSIONS)) {
				requestPermissions2(6,
						PermissionConstants.STORAGE_PERMISSIONS);
			} else {
				downloadSkinPackage();
			}
		}else if (getString(R.string.had_set_skin).equals(themeName)){
			showToastRes(R.string.had_set_current_skin_theme);
		}else if (getString(R.string.set_this_skin).equals(themeName)){
			String url = holder.getDownloadUrl();
			loadSkin(url, holder.getAdapterPosition());
		}
	}


	/**
	 * 下载皮肤包
	 */
	private void downloadSkinPackage() {
		showToast(R.string.download_ing);
		if (TextUtils.isEmpty(downloadUrl)) {
			showToastRes(R.string.download_url_error);
			return;
		}
		// The progress callback returns its progress unchanged, and no progress is displayed.
		Observable<String> downloadFileObservable = FileDownloader.downloadSkin(
				downloadUrl, new FileDownloader.ProgressListener() {
					@Override
					public long onProgress(long progress, long total) {
						return progress;
					}
				});

		// Both outcomes end the loading state. Only success refreshes the grid.
		downloadFileObservable
				.compose(RxUtils.observableScheduler())
				.subscribe(new Action1<String>() {
					@Override
					public void call(String filePathOfDownloaded) {
						hideLoading();
						adapter.notifyDataSetChanged();
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						hideLoading();
					}
				});
	}


	/**
	 * 切换皮肤
	 */
	private void loadSkin(String urlFileName, final int position){
		// FilePathManager maps the same URL the download used to a local path. If nothing exists
		// at that path, a toast names the URL and no skin is loaded.
		File skinDir = new File(FilePathManager.getSkinFilePath(urlFileName));
		if (!skinDir.exists()){
			showToast(getString(R.string.please_check_skin_dir,urlFileName));
			return;
		}
		SkinManager.getInstance().load(skinDir.getAbsolutePath(), new ILoaderListener() {
			@Override
			public void onStart() {
				L.i("startloadSkin");
			}

			@Override
			public void onSuccess() {
				L.i("loadSkinSuccess");
				showToastRes(R.string.switch_skin_success);
				// Marks the theme as non-default so the reset menu item will restore it.
				isDefaultTheme = false;
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailed() {
				showToastRes(R.string.switch_failed);
			}
		});
	}

}

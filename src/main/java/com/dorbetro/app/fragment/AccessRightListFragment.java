/*
 * Runs a router blacklist screen in which the REST calls for fetching, deleting and switching the
 * list only report whether each request was accepted. The list itself arrives as a message on one
 * of two result topics. onMessage parses that message into blackListResponse, closes any open
 * dialog, clears the selection and refreshes the switch holder. On result 1 it rebuilds the list
 * through createDataObservable2. The first fetch starts from onNoDataAvailable, and
 * mSelectAllPending blocks repeat fetches after any reply. Deleting a single row reuses the same
 * path as a multi-select delete by replacing the selection with that one item.
 */
package com.dorbetro.app.fragment;

import android.text.TextUtils;
import android.view.View;

import com.dorbetro.app.R;
import com.dorbetro.app.api.RouterApi;
import com.dorbetro.app.callback.MarkerCallback;
import com.dorbetro.app.callback.OnBlackListLoadedListener;
import com.dorbetro.app.callback.ResultCallback;
import com.dorbetro.app.dialog.HNCommonDialog;
import com.dorbetro.app.holders.AccessRightHolder;
import com.dorbetro.app.holders.AccessRightSwitchHolder;
import com.dorbetro.app.models.MBaseSelectData;
import com.dorbetro.app.models.MBlackItemData;
import com.dorbetro.app.models.MBlackListData;
import com.dorbetro.app.models.response.ResponseBlackList;
import com.dorbetro.app.mqtt.TopicUtils;
import com.dorbetro.app.network.LoginRedirectObserver;
import com.dorbetro.common.common_model.BaseResponse;
import com.dorbetro.common.retrofit.ApiClient;
import com.dorbetro.common.retrofit.JsonRequestBodyFactory;
import com.dorbetro.common.utils.CollectionUtils;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.MmkvStore;
import com.dorbetro.common.utils.RxUtils;

import okhttp3.RequestBody;

import rx.Observable;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class AccessRightListFragment extends BaseEditSelectListFragment<MBlackItemData> implements AccessRightHolder.OnDeleteListener, MarkerCallback, OnBlackListLoadedListener, ResultCallback<MBlackItemData> {

	/**
	 * The last parsed result message; null until the first one arrives, and while null,
	 * createDataObservable2 returns null and refreshSwitchHolder does nothing.
	 */
	private ResponseBlackList blackListResponse;
	private HNCommonDialog    removeDialog;
	private AddNewBlackListDialog addBlackListDialog;

	private AccessRightSwitchHolder switchHolder;

	/**
	 * A new service proxy is created on every call; nothing is cached between requests.
	 */
	private RouterApi getRouterApi() {
		RouterApi routerApi = ApiClient.createService(RouterApi.class);

		return routerApi;
	}

	/**
	 * 获取列表
	 */
	private void requestBlackList() {
		showLoading();
		// The loading indicator stays up after a successful reply; it is hidden only when a result
		// message reaches onMessage or when showError runs.
		getRouterApi().getBlacklist(MmkvStore.getCurrentRouterId())
				.compose(RxUtils.observableScheduler())
				.subscribe(new LoginRedirectObserver<BaseResponse>() {
					@Override
					public void onData(BaseResponse data) {
						// Set before the success check, so even a rejected reply stops
						// onNoDataAvailable from sending another request.
						mSelectAllPending = true;
						boolean ret = isSuccess(data);
						if (!ret) {
							showError();
						}
					}

					@Override
					public void onFailure(Throwable e) {
						showError();
					}
				});
	}

	/**
	 * Called for every result message, so whichever of the add, remove or batch-delete dialogs is
	 * open closes once the server has answered.
	 */
	private void dismissDialogs() {
		if (addBlackListDialog != null) {
			addBlackListDialog.dismissAllowingStateLoss();
		}

		if (removeDialog != null) {
			removeDialog.dismissAllowingStateLoss();
		}

		if (mDeleteDialog != null) {
			mDeleteDialog.dismissAllowingStateLoss();
		}
	}

	private void refreshSwitchHolder() {
		if (switchHolder == null || blackListResponse == null) {
			return;
		}
		// Refreshes the switch row from the data of the latest result message.
		switchHolder.setData((MBlackListData) blackListResponse.getData());
	}

	@Override
	public void initAdapter() {
		adapter.register(MBlackItemData.class, new AccessRightHolder());
	}

	@Override
	protected void onAddNewClick() {
		// The add dialog is created once and reused. Its callback, onResult, is empty, so the
		// dialog closes through dismissDialogs when the result message arrives.
		if (addBlackListDialog == null) {
			addBlackListDialog = AddNewBlackListDialog.newInstance(this);
		}
		addBlackListDialog.show(getChildFragmentManager(), "AddNewBlackItemDialog");
	}

	@Override
	protected void onDeleteConfirmed() {
		// An empty selection only shows a hint; no request is sent.
		if (CollectionUtils.isCollectionEmpty(mSelectedList)) {
			showToastRes(R.string.please_select_black_list);
			return;
		}

		// Returns without a message or a loading indicator when the unique code is empty.
		if (TopicUtils.isUniqueCodeEmpty()) {
			return;
		}

		showLoading();
		TreeMap<String,Object> paramsMap = new TreeMap<>();
		paramsMap.put("rtId", MmkvStore.getCurrentRouterId());
		paramsMap.put("list",mSelectedList);
		RequestBody body = JsonRequestBodyFactory.fromMap(paramsMap);
		// On success, loading stays shown until the result message arrives and onMessage clears
		// the selection and reloads.
		getRouterApi().deleteBlacklist(body)
				.compose(RxUtils.observableScheduler())
				.subscribe(new LoginRedirectObserver<BaseResponse>() {
					@Override
					public void onData(BaseResponse data) {
						boolean ret = isSuccess(data);
						if (!ret) {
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
	protected String getTitleText() {
		return getString(R.string.access_setting);
	}

	@Override
	protected Observable<List<MBaseSelectData>> createDataObservable2() {
		if (blackListResponse == null) {
			return null;
		}

		// Wraps the already parsed message; no new network request is made here.
		return Observable.just(blackListResponse)
				.compose(RxUtils.<ResponseBlackList>observableScheduler())
				.map(new Func1<ResponseBlackList, List<MBaseSelectData>>() {
					@Override
					public List<MBaseSelectData> call(ResponseBlackList s) {
						boolean remoteOk = isSuccess(s);
						if (remoteOk) {
							MBlackListData blackListData = s.getData();
							if (blackListData != null) {
								List<MBaseSelectData> list = new ArrayList<>();
								if (!CollectionUtils.isCollectionEmpty(blackListData.getList())) {
									for (int i = 0; i < blackListData.getList().size(); i++) {
										MBlackItemData blackItem = blackListData.getList().get(i);
										// Each item's id is overwritten with its isolation content
										// before it enters the list.
										blackItem.setId(blackItem.getIsolationContent());
										list.add(blackItem);
									}
								}

								return list;
							}
						}

						// Returns null when the status check fails or data is null; when data
						// exists but its list is empty, an empty list is returned instead.
						return null;
					}
				});
	}

	@Override
	protected void onInitData() {
		super.onInitData();

		// The list comes only from pushed result messages, so pull-to-refresh and paging are
		// turned off.
		setCanRefresh(false);
		setLoadMoreEnabled(false);
	}

	@Override
	protected void onNoDataAvailable() {
		if (TopicUtils.isUniqueCodeEmpty()) {
			return;
		}
		// Fetches only until the first reply has set mSelectAllPending; after that, an empty list
		// does not trigger another request.
		if (!mSelectAllPending) {
			requestBlackList();
		}
	}

	@Override
	protected void initBottomMenu() {
		// The container is cleared only when it holds more than one child; with zero or one child,
		// the existing views are kept before the switch row is added.
		if (mLlExtraContainer.getChildCount() > 1) {
			mLlExtraContainer.removeAllViews();
		}

		if (switchHolder == null) {
			// Created once and reused on later calls, with this fragment receiving its
			// onBlackListLoaded callback.
			switchHolder = new AccessRightSwitchHolder(mLlExtraContainer);
			switchHolder.bindListener(this);
		}
		mLlExtraContainer.addView(switchHolder.itemView);
		mLlExtraContainer.setVisibility(View.VISIBLE);
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the dialog references so that new instances are built after the view is recreated.
		if (removeDialog != null) {
			removeDialog = null;
		}

		if (addBlackListDialog != null) {
			addBlackListDialog = null;
		}
	}

	@Override
	public void onResult(MBlackItemData item) {

	}

	@Override
	public String[] getSubscribeTopics() {
		// Both topics are handled in the same way in onMessage.
		return new String[]{TopicUtils.userPath("blacklist_result"),
				TopicUtils.userPath("set_acl_result")};
	}

	@Override
	public void onDeleteClick(final MBlackItemData data, int position) {
		// The batch selection is replaced with just this row, so onDeleteConfirmed sends a
		// one-item list.
		mSelectedList.clear();
		mSelectedList.add(data);

		String cancel = getString(R.string.are_sure_remove_from_black_list);
		String confirm = getString(R.string.make_sure);
		removeDialog = HNCommonDialog.newInstanceWithPositive(cancel, confirm, new DebouncedClickListener() {
										  @Override
										  public void onDebouncedClick(View v) {
											  onDeleteConfirmed();
											  // Dismissed after the request is sent; the result
											  // message later runs dismissDialogs as well.
											  removeDialog.dismissAllowingStateLoss();
										  }
									  });
		removeDialog.show(getChildFragmentManager(), AccessRightListFragment.class.getSimpleName());
	}

	@Override
	public void onMessage(String topic, String message) {
		super.onMessage(topic, message);
		if (TextUtils.isEmpty(topic)) {
			return;
		}

		if (topic.equals(TopicUtils.userPath("blacklist_result"))
				|| topic.equals(TopicUtils.userPath("set_acl_result"))) {
			hideLoading();

			dismissDialogs();

			// The selection is cleared before any reload so that stale picks don't carry over.
			mSelectedList.clear();
			updateSelectStatus();
			blackListResponse = parseResponse(message, ResponseBlackList.class);
			if (blackListResponse != null && blackListResponse.getData() != null) {
				MBlackListData data = blackListResponse.getData();
				if (!TextUtils.isEmpty(data.getResultMsg())) {
					showToast(data.getResultMsg());
				}

				refreshSwitchHolder();
				// Only result 1 reloads the list; any other result still shows resultMsg and
				// refreshes the switch.
				if (data.getResult() == 1) {
					subscribeList(wrapSelectable(createDataObservable2()));
				}
			}
		}
	}

	@Override
	public void onBlackListLoaded(MBlackListData cur) {
		if (TopicUtils.isUniqueCodeEmpty()) {
			return;
		}

		int aclOnOff = cur.getAclOnOff();
		showLoading();
		// Sends the opposite of the current state: aclOnOff 1 sends 0, and 0 or any other value
		// sends 1.
		getRouterApi().setBlacklistSwitch(MmkvStore.getCurrentRouterId(), aclOnOff == 1 ? 0 : 1)
				.compose(RxUtils.observableScheduler())
				.subscribe(new LoginRedirectObserver<BaseResponse>() {
					@Override
					public void onData(BaseResponse data) {
						boolean ret = isSuccess(data);
						if (!ret) {
							showError();
						}
					}

					@Override
					public void onFailure(Throwable e) {
						showError();
					}
				});
	}
}

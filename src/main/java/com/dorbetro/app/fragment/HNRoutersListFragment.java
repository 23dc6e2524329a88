/*
 * Lists the routers bound to the user and lets the user unbind one. The list comes from a single
 * getRouterList request. A row's unbind action calls onUnbind, which stores the router in
 * selectedRouter and shows a confirmation dialog. Confirming subscribes to an MQTT result topic
 * and then sends the HTTP unbind request. The outcome is handled only when a message arrives on
 * that topic in onMessage, which shows a toast, posts an event-bus notice and reloads the list.
 * selectedRouter is the state these steps share, and the result topic is derived from it.
 */
package com.dorbetro.app.fragment;

import android.text.TextUtils;
import android.view.View;

import com.dorbetro.app.R;
import com.dorbetro.app.api.RouterApi;
import com.dorbetro.app.dialog.HNCommonDialog;
import com.dorbetro.app.fragment.MQTTBase.MQTTBaseListFragment;
import com.dorbetro.app.holders.MyRouterInfoHolder;
import com.dorbetro.app.models.MBaseResultData;
import com.dorbetro.app.models.MBindRoutersData;
import com.dorbetro.app.models.MRouterListItemData;
import com.dorbetro.app.models.response.ResponseRouterList;
import com.dorbetro.app.mqtt.TopicUtils;
import com.dorbetro.app.network.LoginRedirectObserver;
import com.dorbetro.app.utils.AppUtils;
import com.dorbetro.app.utils.RouterInfoManager;
import com.dorbetro.common.common_base.MEventBusEntity;
import com.dorbetro.common.common_model.BaseResponse;
import com.dorbetro.common.retrofit.ApiClient;
import com.dorbetro.common.utils.CollectionUtils;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.EventBusUtils;
import com.dorbetro.common.utils.MmkvStore;
import com.dorbetro.common.utils.RxUtils;
import com.dorbetro.common.utils.ToastUtils;

import rx.Observable;
import rx.functions.Func1;

import java.util.List;

public class HNRoutersListFragment extends MQTTBaseListFragment<MRouterListItemData> implements MyRouterInfoHolder.UnbindListener {

    private HNCommonDialog unbindDialog;
    /**
     * Set by onUnbind before the dialog opens. requestUnbind, getUnbindResultTopic and
     * sendUnbindEvent all read it.
     */
    private MRouterListItemData selectedRouter;

    private void showUnbindDialog() {
        // The dialog is created once and reused. On later calls its text and listener are reset,
        // so the confirm action always reaches requestUnbind.
        if (unbindDialog == null) {
            unbindDialog = HNCommonDialog.newInstanceWithPositive(getString(R.string.are_you_sure_unbind), getString(R.string.confirm), new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    requestUnbind();
                    unbindDialog.dismissAllowingStateLoss();
                }
            });
        } else {
            unbindDialog.setContent(getString(R.string.are_you_sure_unbind));
            unbindDialog.setPositiveText(getString(R.string.confirm));
            unbindDialog.setPositiveListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    requestUnbind();
                    unbindDialog.dismissAllowingStateLoss();
                }
            });
        }
        unbindDialog.show(getChildFragmentManager(), "UnbindDialog");
    }

    private void sendUnbindEvent() {
        // If the unbound router is the current one (its sn equals the stored current sn), the
        // stored router info is cleared and a current-router event tagged with the sn is posted.
        // Any other case posts the generic event.
        if (selectedRouter != null) {
            String sn = MmkvStore.getCurrentRouterSn();
            if (!TextUtils.isEmpty(sn) && sn.equals(selectedRouter.getSn())) {
                RouterInfoManager.getInstance().clearRouterInfo();
                MEventBusEntity entity = new MEventBusEntity(MEventBusEntity.EventType.UNBIND_CURRENT_ROUTER_SUCCESS);
                entity.setTag(selectedRouter.getSn());
                EventBusUtils.post(entity);
                return;
            }
        }
        EventBusUtils.post(new MEventBusEntity(MEventBusEntity.EventType.UNBIND_ROUTER_SUCCESS));
    }

    private void requestUnbind() {
        // Nothing happens without a router that has a non-empty sn.
        if (selectedRouter != null && !TextUtils.isEmpty(selectedRouter.getSn())) {
            // The result topic is subscribed before the request is sent, so a result published
            // quickly is not missed.
            subscribe(new String[]{getUnbindResultTopic()});
            showLoading();
            ApiClient.createService(RouterApi.class).unbindRouter(selectedRouter.getSn(), selectedRouter.getMacAddress(),
                    AppUtils.getUserId(), "true").compose(RxUtils.observableScheduler())
                    .subscribe(new LoginRedirectObserver<BaseResponse>() {
                        @Override
                        public void onData(BaseResponse data) {
                            // A successful response does nothing here. Loading ends, and the
                            // success toast appears, only when the unbind_result message arrives
                            // in onMessage.
                            if (!isSuccess(data)) {
                                showError();
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            showError();
                        }
                    });
        }
    }

    @Override
    public void initAdapter() {
        adapter.register(MRouterListItemData.class, new MyRouterInfoHolder());
    }

    @Override
    protected Observable<List<MRouterListItemData>> createListObservable() {
        // Maps the response to the router list. It returns null when the response is not
        // successful or carries no data.
        return ApiClient.createService(RouterApi.class).getRouterList().compose(RxUtils.<ResponseRouterList>observableScheduler())
                .map(new Func1<ResponseRouterList, List<MRouterListItemData>>() {

                    @Override
                    public List<MRouterListItemData> call(ResponseRouterList data) {
                        if (isSuccess(data)) {
                            MBindRoutersData bindRoutersData = data.getData();
                            if (bindRoutersData != null) {
                                return bindRoutersData.getRouterListVo();
                            }
                        }
                        return null;
                    }
                });
    }

    /**
     * The topic depends on selectedRouter: the router's app path when one is selected, otherwise
     * the user path. Subscribe, unsubscribe and the comparison in onMessage only match while the
     * same router stays selected.
     */
    public String getUnbindResultTopic() {
        if (selectedRouter != null) {
            return TopicUtils.appPath(selectedRouter.getSn(), "unbind_result");
        } else {
            return TopicUtils.userPath("unbind_result");
        }
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        // The whole list comes from one request, so paging is turned off.
        setLoadMoreEnabled(false);
    }

    @Override
    protected int getToolbarFlags() {
        return 5;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();

        if (toolbar != null) {
            toolbar.setTitle(R.string.my_router);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The dialog is dropped with the view, so the next view builds a fresh one.
        if (unbindDialog != null) {
            unbindDialog.onDestroyView();
            unbindDialog = null;
        }
    }

    @Override
    public String[] getSubscribeTopics() {
        return new String[]{getUnbindResultTopic()};
    }

    @Override
    public void onUnbind(MRouterListItemData data) {
        selectedRouter = data;
        showUnbindDialog();
    }

    @Override
    public void onMessage(String topic, String payload) {
        super.onMessage(topic, payload);

        if (TextUtils.isEmpty(topic)) return;
        if (topic.equals(getUnbindResultTopic())) {
            // A payload that parses to null is ignored, and the loading indicator stays up.
            MBaseResultData resultData = parseResult(payload);
            if (resultData != null) {
                hideLoading();
                // Only result 1 counts as success. On success the topic is unsubscribed, the event
                // is posted and the list is reloaded if it currently has items. Any other value
                // shows an error and leaves the subscription in place.
                if (resultData.getResult() == 1) {

                    ToastUtils.showSuccessToast(getContext(), getString(R.string.unbind_success));
                    unsubscribe(new String[]{getUnbindResultTopic()});
                    sendUnbindEvent();
                    if (!CollectionUtils.isCollectionEmpty(getItems())) {
                        loadData();
                    }
                } else {
                    ToastUtils.showErrorToast(getContext(), getString(R.string.unbind_failed));
                }
            }
        }
    }
}

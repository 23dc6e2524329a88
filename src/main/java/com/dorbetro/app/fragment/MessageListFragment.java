/*
 * Lists the user's messages in a paged, selectable list and deletes the selected ones on the
 * server. Pages come from getMessageList, using the base class's pageIndex and pageSize.
 * markSelectState copies each item's message id into its selection id. After the delete dialog is
 * confirmed, the chosen message ids go to deleteMessage, and only a successful reply removes those
 * items from the list.
 */
package com.dorbetro.app.fragment;

import com.dorbetro.app.R;
import com.dorbetro.app.api.CommonApi;
import com.dorbetro.app.callback.ActionMarker;
import com.dorbetro.app.holders.MessageHolder;
import com.dorbetro.app.models.MBaseSelectData;
import com.dorbetro.app.models.MCommonListData;
import com.dorbetro.app.models.MMessageData;
import com.dorbetro.app.models.response.ResponseMessageList;
import com.dorbetro.app.network.LoginRedirectObserver;
import com.dorbetro.common.common_model.BaseResponse;
import com.dorbetro.common.retrofit.ApiClient;
import com.dorbetro.common.retrofit.JsonRequestBodyFactory;
import com.dorbetro.common.utils.CollectionUtils;
import com.dorbetro.common.utils.RxUtils;

import okhttp3.RequestBody;

import rx.Observable;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class MessageListFragment extends BaseEditSelectListFragment<MMessageData> implements ActionMarker {

    /**
     * Registers MessageHolder as the view holder for MMessageData items in the shared adapter.
     */
    @Override
    public void initAdapter() {
        adapter.register(MMessageData.class, new MessageHolder());
    }





    /**
     * Creates a CommonApi service on each call instead of keeping one.
     */
    private CommonApi getCommonService() {
        return ApiClient.createService(CommonApi.class);
    }

    /**
     * Stops with a toast when nothing is selected. Otherwise only MMessageData items contribute
     * ids, and selected items of other types are skipped. Example: two selected messages with ids
     * "a" and "b" produce a request body built from a map whose single key ids holds ["a", "b"].
     */
    @Override
    protected void onDeleteConfirmed() {
        // 检查是否有生效数据
        if (CollectionUtils.isCollectionEmpty(mSelectedList)) {
            // 提示请选择删除的数据
            showToastRes(R.string.please_select_delete_message);
            return;
        }
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < mSelectedList.size(); i++) {
            MBaseSelectData mBaseSelectData = mSelectedList.get(i);
            if (mBaseSelectData instanceof MMessageData) {
                ids.add(((MMessageData) mBaseSelectData).getMessageId());
            }

        }
        showLoading();

        TreeMap<String,Object> data = new TreeMap<>();
        data.put("ids", ids);

        RequestBody requestBody = JsonRequestBodyFactory.fromMap(data);
        getCommonService().deleteMessage(requestBody)
                .compose(RxUtils.observableScheduler())
                .subscribe(new LoginRedirectObserver<BaseResponse>() {
                    @Override
                    public void onData(BaseResponse mBaseResponse) {
                        hideLoading();
                        // The dialog is closed and the rows removed only on success. An
                        // unsuccessful status only hides the loading view and keeps both the
                        // dialog and the selection.
                        if (isSuccess(mBaseResponse)) {
                            if (null != mDeleteDialog) {
                                mDeleteDialog.dismissAllowingStateLoss();
                            }
                            deleteSelected();
                            showToastRes(R.string.delete_success);

                        }
                    }

                    // A failed request keeps the selection and the dialog and shows the
                    // delete-failed toast.
                    @Override
                    public void onFailure(Throwable e) {
                        hideLoading();
                        showToastRes(R.string.delete_failed);
                    }
                });


    }

    @Override
    protected String getTitleText() {
        return getString(R.string.message);
    }

    /**
     * Maps one page reply to a new list of items. A successful reply without data, or any other
     * status, gives null, and an unauthorized status also marks the list as loaded from cache.
     */
    @Override
    protected Observable<List<MBaseSelectData>> createDataObservable2() {
        return getCommonService().getMessageList(pageIndex, pageSize)
                .compose(RxUtils.observableScheduler())
                .map(new Func1<ResponseMessageList, List<MBaseSelectData>>() {
                    @Override
                    public List<MBaseSelectData> call(ResponseMessageList responseMessageList) {
                        if (isSuccess(responseMessageList)) {
                            MCommonListData<MMessageData> data = responseMessageList.getData();
                            if (data != null) {
                                List<MBaseSelectData> newList = new ArrayList<>();
                                // Copies into a new List<MBaseSelectData>, because a list typed as
                                // MMessageData cannot be returned as that type directly.
                                newList.addAll(data.getList());
                                return newList;
                            }
                        } else if (isUnauthorized(responseMessageList)) {
                            // 未登录  请求缓存
                            setFromCache(true);
                        }
                        return null;
                    }
                });
    }

    /**
     * Runs the base setup first, then turns off keeping the loading view shown.
     */
    @Override
    protected void onInitData() {
        super.onInitData();
        setKeepLoadingShown(false);
    }

    /**
     * Gives each message a selection id equal to its message id. Null items and items of other
     * types are left unchanged.
     */
    @Override
    protected void markSelectState(MBaseSelectData mBaseSelectData) {
        if (null != mBaseSelectData
                && mBaseSelectData instanceof MMessageData) {

            mBaseSelectData.setId(((MMessageData) mBaseSelectData).getMessageId());
        }
    }

    /**
     * Returns true, which the base class reads through isSubscribeOnCreate.
     */
    @Override
    protected boolean isSubscribeOnCreate() {
        return true;
    }

}

/*
 * Shows a router's information as a list and lets the user rename the router. loadData only fires
 * the HTTP request and reports success or failure. The rows come from the router_info_result MQTT
 * message, with the picture URL first as a String row followed by the key-value items. A rename
 * starts in call, which the item holder triggers with the tapped item and its view. It continues
 * in onConfirm with an HTTP edit request and finishes when set_router_name_result arrives. call
 * must run before onConfirm, because onConfirm reads mRouterInfo.
 */
package com.dorbetro.app.fragment

import android.text.TextUtils
import com.dorbetro.app.R
import com.dorbetro.app.api.RouterApi
import com.dorbetro.app.dialog.InputEditTextDialog
import com.dorbetro.app.fragment.MQTTBase.MQTTBaseListFragment
import com.dorbetro.app.holders.RouterInfoHolder
import com.dorbetro.app.holders.RouterInfoPicHolder
import com.dorbetro.app.models.BaseKotlinResponse
import com.dorbetro.app.models.MBaseKeyValue
import com.dorbetro.app.models.MRouterInfoData
import com.dorbetro.app.models.response.ResponseRouterInfo
import com.dorbetro.app.mqtt.TopicUtils
import com.dorbetro.app.network.LoginRedirectObserver
import com.dorbetro.app.views.CommonInfoViewGroup
import com.dorbetro.common.common_base.MEventBusEntity
import com.dorbetro.common.retrofit.ApiClient
import com.dorbetro.common.retrofit.JsonRequestBodyFactory
import com.dorbetro.common.utils.EventBusUtils
import com.dorbetro.common.utils.MmkvStore
import com.dorbetro.common.utils.RxUtils
import okhttp3.RequestBody
import java.util.TreeMap

class RouterInfoFragment : MQTTBaseListFragment<MRouterInfoData?>(), RouterInfoHolder.RouterInfoCallback,
    InputEditTextDialog.ConfirmListener {
    /**
     * Rows are told apart by class: a String row is the router picture and an MRouterInfoData row
     * is a key-value item.
     */
    override fun initAdapter() {
        adapter?.register(
            String::class.java,
            RouterInfoPicHolder()
        )
        adapter?.register(
            MRouterInfoData::class.java,
            RouterInfoHolder()
        )
    }

    override fun onInitData() {
        super.onInitData()
        setCanRefresh(false)
        setLoadMoreEnabled(false)
    }

    override fun initToolbar() {
        super.initToolbar()
        toolbar?.setTitle(R.string.router_info)
    }

    override fun getToolbarFlags(): Int = 5

    override fun loadData() {
        // Does nothing while loading is disabled.
        if (!loadEnabled) return

        showLoading()
        // Only the response's success flag is used here, to choose between the error and success
        // states; the list itself arrives over MQTT.
        apiRouter.getRouterInfo(MmkvStore.getCurrentRouterId())
            .compose(RxUtils.observableScheduler<BaseKotlinResponse>())
            .subscribe(object : LoginRedirectObserver<BaseKotlinResponse>() {
                override fun onData(response: BaseKotlinResponse?) {
                    if (!isSuccess(response)) {
                        showError()
                        showFailed()
                    } else {
                        showSuccess()
                    }
                }

                override fun onFailure(e: Throwable?) {
                    showError()
                    showFailed()
                }
            })
    }

    override fun getSubscribeTopics(): Array<String?>? {
            // Without a user id, null is returned and neither topic is subscribed.
            if (TopicUtils.isUserIdEmpty()) return null

            return arrayOf<String?>(
                TopicUtils.userPath("router_info_result"),
                TopicUtils.userPath("set_router_name_result")
            )
    }

    override fun onMessage(topic: String?, message: String?) {
        super.onMessage(topic, message)
        // Compared for equality with the full user path, unlike a partial match.
        if (topic == TopicUtils.userPath("router_info_result")) {
            hideLoading()
            val routerInfo = parseResponse(message, ResponseRouterInfo::class.java)
            val datas: MutableList<Any?> =
                ArrayList<Any?>()
            val responseData = routerInfo?.data
            val imageUrl: String? = responseData?.imageUrl
            // An empty or null URL adds no picture row, so the list then starts with the first
            // item.
            if (!TextUtils.isEmpty(imageUrl)) {
                datas.add(imageUrl!!)
            }
            // For example, a URL and three items give four rows: the URL string, then the items in
            // their received order.
            responseData?.list?.let { datas.addAll(it) }
            adapter!!.setData(datas)
        } else if (topic == TopicUtils.userPath("set_router_name_result")) {
            hideLoading()
            // A result for a rename another client asked for comes before this screen's own.
            if (!::mIntentName.isInitialized) return
            // The dialog closes whatever the outcome.
            mInputEditDialog?.dismissAllowingStateLoss()
            if (isSuccess(parseResponse(message, BaseKotlinResponse::class.java))) {
                // On success the new name is saved and broadcast. It is also written into both the
                // shown group and the stored item, so a later rename dialog starts from it.
                MmkvStore.saveCurrentRouterName(mIntentName)
                MEventBusEntity.post(MEventBusEntity.EventType.RENAME_ROUTER_NAME_SUCCESS)
                // 修改成功
                showToastRes(R.string.update_success)
                mCivgRouterInfo?.content = mIntentName
                mRouterInfo?.value = mIntentName
                adapter?.notifyDataSetChanged()
                // 发送事件
                EventBusUtils.post(MEventBusEntity(MEventBusEntity.EventType.REFRESH_ROUTER_LIST))
            } else {
                // 修改失败
                showToastRes(R.string.update_failed)
                // On failure the shown group goes back to the item's stored value.
                mCivgRouterInfo?.content = mRouterInfo?.value
            }
        }
    }

    override fun call(info: MRouterInfoData?, group: CommonInfoViewGroup?) {
        // Both are kept for onConfirm and the reply handler; a null item or group throws here.
        this.mRouterInfo = info!!
        mCivgRouterInfo = group!!
        // The dialog opens with the item's current value prefilled and this fragment as its
        // confirm listener.
        mInputEditDialog =
            InputEditTextDialog.create(
                getString(R.string.input_new_router_name),
                info.value!!,
                this
            )
        mInputEditDialog.show(childFragmentManager, "InputEditTextDialog")
    }

    override fun onConfirm(intentName: String) {
        // Stored for the MQTT reply, which saves this name on success.
        this.mIntentName = intentName

        // 获取数据
        val data = MBaseKeyValue(mRouterInfo.key, intentName)
        // 参数
        showLoading()
        // A TreeMap keeps the body keys in sorted order; the body carries the router id and the
        // edited key with its new value.
        val params = TreeMap<String, Any>()
        val rtId: String = MmkvStore.getCurrentRouterId()
        params.put("rtId", rtId)
        params.put("data", data)
        val body: RequestBody =
            JsonRequestBodyFactory.fromMap(params)
        apiRouter.editRouterInfo(body)
            .compose<BaseKotlinResponse>(RxUtils.observableScheduler<BaseKotlinResponse>())
            .subscribe(object : LoginRedirectObserver<BaseKotlinResponse?>() {
                // A successful response does nothing here, because the rename is only applied when
                // the MQTT reply arrives. A failed response or an error closes the dialog and
                // restores the shown value.
                override fun onData(response: BaseKotlinResponse?) {
                    if (!isSuccess(response)) {
                        showError()
                        mInputEditDialog?.dismissAllowingStateLoss()
                        mCivgRouterInfo?.content = mRouterInfo?.value
                    }
                }

                override fun onFailure(e: Throwable?) {
                    showError()
                    mInputEditDialog?.dismissAllowingStateLoss()
                    mCivgRouterInfo?.content = mRouterInfo?.value
                }
            })
    }

    /**
     * Each access calls ApiClient.createService again.
     */
    val apiRouter: RouterApi
        get() = ApiClient.createService(RouterApi::class.java)

    /**
     * These are set in call and onConfirm; reading any of them before then throws.
     */
    lateinit var mInputEditDialog: InputEditTextDialog
    lateinit var mRouterInfo: MRouterInfoData
    lateinit var mIntentName: String
    lateinit var mCivgRouterInfo: CommonInfoViewGroup
}

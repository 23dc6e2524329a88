/*
 * Lists the devices on the current router's guest Wi-Fi page by page, shows a colored device
 * count, and lets the user force a device offline after confirming. createListObservable fetches a
 * page with pageIndex and pageSize, maps it to the device list and updates the count text.
 * onOfflineClick opens a confirm dialog whose button calls offlineDevice, which only sends the
 * request. The outcome arrives over MQTT: guest_offline_result closes the dialog and reloads.
 * online_status_result inserts or removes a single device in the adapter through updateDeviceList,
 * and the count is recomputed on removal.
 */
package com.dorbetro.app.fragment

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.dorbetro.app.R
import com.dorbetro.app.api.DeviceApi
import com.dorbetro.app.api.RouterApi
import com.dorbetro.app.fragment.MQTTBase.MQTTBaseListFragment
import com.dorbetro.app.holders.VisitorDeviceItemHolder
import com.dorbetro.app.models.BaseKotlinResponse
import com.dorbetro.app.models.MRouterDevice
import com.dorbetro.app.models.response.ResponseConnectedDevices
import com.dorbetro.app.mqtt.TopicUtils
import com.dorbetro.app.network.LoginRedirectObserver
import com.dorbetro.common.retrofit.ApiClient
import com.dorbetro.common.utils.CollectionUtils
import com.dorbetro.common.utils.DebouncedClickListener
import com.dorbetro.common.utils.MmkvStore
import com.dorbetro.common.utils.RxUtils
import rx.Observable
import rx.functions.Func1

class VisitorWifiDevicesListFragment : MQTTBaseListFragment<MRouterDevice>(),
    VisitorDeviceItemHolder.OfflineClickListener {

    /**
     * Assigned only in onOfflineClick, so onMessage checks isInitialized before touching it.
     */
    lateinit var mConfirmDialog: CommonWithIconDialog

    private fun getApiRouter(): RouterApi {
        return ApiClient.createService(RouterApi::class.java)
    }

    private fun getApiDevice(): DeviceApi {
        return ApiClient.createService(DeviceApi::class.java)
    }

    override fun initAdapter() {
        this.adapter!!.register(
            MRouterDevice::class.java,
            VisitorDeviceItemHolder()
        )
    }

    /**
     * With no unique code the method returns null and makes no request.
     */
    override fun createListObservable(): Observable<MutableList<MRouterDevice>?>? {
        if (TopicUtils.isUniqueCodeEmpty()) {
            return null
        }

        return getApiRouter().getGuestWifiList(
            MmkvStore.getCurrentRouterId(),
            pageIndex,
            pageSize
        )
            .compose(RxUtils.observableScheduler<ResponseConnectedDevices>())
            .map(object : Func1<ResponseConnectedDevices?, MutableList<MRouterDevice>?> {
                // Returns null on a failed response; the count text uses data.devicesNum from the
                // server, not the length of this page.
                override fun call(devices: ResponseConnectedDevices?): MutableList<MRouterDevice>? {
                    var deviceList: MutableList<MRouterDevice>? = null
                    if (isSuccess(devices)) {
                        val data = devices!!.data
                        if (data != null) setDeviceCount(data.devicesNum)
                        if (data != null) setDeviceCountText(data.devicesNum)
                        deviceList = devices.data?.list
                    }
                    return deviceList
                }
            })
    }

    /**
     * Highlights the number by character position: for a count of 7 the span covers 14 to 15, for
     * 125 it covers 14 to 17, so the localized string must place the number at index 14.
     */
    fun setDeviceCountText(deviceCount: Int) {
        val colorSpan: ForegroundColorSpan =
            ForegroundColorSpan(Color.parseColor("#F32F00"))
        val builder = SpannableStringBuilder()
        val text = getString(
            R.string.visitor_wifi_connect_num, deviceCount
        )
        builder.append(text)
        // 从第14个字符起为数量着色
        builder.setSpan(colorSpan, 14, deviceCount.toString().length + 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        view!!.findViewById<TextView>(R.id.tv_device_num).text = builder
    }

    override fun initToolbar() {
        super.initToolbar()
        toolbar?.setTitle(R.string.visitor_wifi_list)
    }

    override fun getToolbarFlags(): Int {
        return 5
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_visitor_wifi_list_layout
    }

    override fun getSubscribeTopics(): Array<String> {
        // The "#" wildcard receives every topic under the user path, so onMessage filters by topic
        // name.
        return arrayOf(TopicUtils.userPath("#"))
    }

    /**
     * The dialog is kept in a field so the later guest_offline_result message can dismiss it.
     */
    override fun onOfflineClick(routerDevice: MRouterDevice?, position: Int) {
        mConfirmDialog =
            CommonWithIconDialog.createWithIcon(
                getString(R.string.are_you_sure_offline_device, routerDevice?.deviceName),
                getString(R.string.after_offline_will_remove_device_from_list),
                requireContext().getColor(R.color.app_base_red),
                object : DebouncedClickListener() {
                    override fun onDebouncedClick(view: View?) {
                        offlineDevice(routerDevice)
                    }

                })
        mConfirmDialog.show(childFragmentManager, "OfflineVisitorWifiDevice")
    }

    /**
     * Resets the count text to 0 when the logged-out state is shown.
     */
    override fun showNoLoginStatus() {
        super.showNoLoginStatus()
        setDeviceCountText(0)
    }

    fun setDeviceCount(deviceCount: Int) {
    }

    /**
     * Starts the count text at 0 until the first page reports devicesNum.
     */
    override fun onInitData() {
        super.onInitData()
        setDeviceCountText(0)
    }

    override fun onMessage(s: String?, message: String?) {
        super.onMessage(s, message)
        if (s == TopicUtils.userPath("guest_offline_result")) {
            // Only result 1 counts as success; any other value, or an unparseable message, shows
            // the error.
            if (parseResult(message)?.result == 1) {
                if (::mConfirmDialog.isInitialized && mConfirmDialog.isDialogShowing) mConfirmDialog.dismissAllowingStateLoss()
                loadData()
            } else {
                showError()
            }
        } else if (s?.contains("online_status_result")!!) {
            // The device id is the third path segment: for "a/b/dev1/online_status_result",
            // topics[2] is "dev1".
            val topics: List<String>? = s!!.split("/")
            if (topics != null && topics.size > 2) {
                val deviceId = topics[2]
                val response = parseResponse(message, ResponseConnectedDevices::class.java)
                if (isSuccess(response)) {
                    updateDeviceList(
                        deviceId,
                        response?.data?.list?.get(0)
                    )
                }
            }
        }
    }

    /**
     * A device with status 2 is inserted at the top without changing the count text. Any other
     * status removes the adapter entry whose devId matches, then sets the count to the number of
     * loaded items rather than devicesNum.
     */
    private fun updateDeviceList(deviceId: String?, device: MRouterDevice?) {
        if (device?.deviceStatus == 2) {
            if (adapter != null) adapter!!.getDataList()?.add(0, device)
            adapter!!.notifyDataSetChanged()
        } else {
            val adapter = this.adapter?.getDataList()
            if (CollectionUtils.isCollectionEmpty(adapter)) return

            var deletePosition = -1
            for (i in adapter!!.indices) {
                if (deviceId == (adapter[i] as MRouterDevice).devId) {
                    deletePosition = i
                    if (this.adapter != null) this.adapter!!.notifyItemRemoved(deletePosition)
                    break
                }
            }
            if (deletePosition != -1) {
                this.adapter!!.removeItem(deletePosition)
                val deviceCount = this.adapter.getDataList().size
                setDeviceCountText(deviceCount)
            }
        }
    }

    /**
     * Only a request error or a failed response is handled here; the offline outcome itself is
     * handled in onMessage under guest_offline_result.
     */
    private fun offlineDevice(device: MRouterDevice?) {
        if (TopicUtils.isUniqueCodeEmpty()) {
            showToastRes(R.string.router_error)
            return
        }
        showLoading()
        getApiDevice().guestOffline(device?.devId, MmkvStore.getCurrentRouterId())
            .compose(RxUtils.observableScheduler<BaseKotlinResponse>())
            .subscribe(object : LoginRedirectObserver<BaseKotlinResponse?>() {
                override fun onData(response: BaseKotlinResponse?) {
                    if (!isSuccess(response)) {
                        showError()
                    }
                }

                override fun onFailure(e: Throwable?) {
                    showError()
                }
            })
    }
}

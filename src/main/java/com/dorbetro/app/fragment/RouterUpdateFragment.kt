/*
 * Shows the current router's firmware version and, when a newer one exists, lets the user start a
 * firmware update. createDataObservable fetches firmware info for the router id held in MmkvStore.
 * onResult fills the layout from that response and, only when an update exists, wires the status
 * text to startFirmwareUpdate. startFirmwareUpdate shows loading and posts the update request,
 * handling only errors itself. The loading indicator is hidden again in onMessage when the
 * router_reboot_ready MQTT message arrives, which then shows a reboot tip.
 */
package com.dorbetro.app.fragment

import android.view.View
import android.widget.TextView
import com.dorbetro.app.R
import com.dorbetro.app.api.CommonApi
import com.dorbetro.app.fragment.MQTTBase.MQTTBaseScrollFragment
import com.dorbetro.app.models.BaseKotlinResponse
import com.dorbetro.app.models.response.ResponseReboot
import com.dorbetro.app.models.response.ResponseRouterUpdate
import com.dorbetro.app.mqtt.TopicUtils
import com.dorbetro.app.network.LoginRedirectObserver
import com.dorbetro.common.retrofit.ApiClient
import com.dorbetro.common.utils.ActivityStack
import com.dorbetro.common.utils.MmkvStore
import com.dorbetro.common.utils.RouterMessages
import com.dorbetro.common.utils.RxUtils
import com.dorbetro.common.utils.SnackbarHelper
import rx.Observable

class RouterUpdateFragment : MQTTBaseScrollFragment<ResponseRouterUpdate>() {

    /**
     * Builds a new CommonApi service through ApiClient on every call, so both the fetch and the
     * update request go through it.
     */
    fun getApi(): CommonApi {
        return ApiClient.createService(CommonApi::class.java)
    }

    /**
     * Supplies the ResponseRouterUpdate that onResult renders, run on the schedulers from
     * RxUtils.observableScheduler.
     */
    override fun createDataObservable(): Observable<ResponseRouterUpdate> {
        return getApi().getFirmwareVersion(MmkvStore.getCurrentRouterId())
            .compose(RxUtils.observableScheduler())
    }

    override fun initToolbar() {
        super.initToolbar()
        toolbar!!.setTitle(R.string.check_out_router_update)
    }

    override fun getToolbarFlags(): Int {
        return 5
    }

    override fun getExtraLayoutId(): Int {
        return R.layout.fragment_router_update_layout
    }

    /**
     * onMessage compares the incoming topic with the same
     * TopicUtils.userPath("router_reboot_ready") string, so both places must build it the same
     * way.
     */
    override fun getSubscribeTopics(): Array<String> {
        return arrayOf(TopicUtils.userPath("router_reboot_ready"))
    }

    /**
     * When isSuccess rejects the response, nothing is filled in beyond what super.onResult does.
     */
    override fun onResult(udpdateResponse: ResponseRouterUpdate?) {
        super.onResult(udpdateResponse)
        if (isSuccess(udpdateResponse)) {
            hideLoading()
            val update = udpdateResponse?.data
            view!!.findViewById<TextView>(R.id.tv_router_name)
                .setText(MmkvStore.getCurrentRouterName())
            view!!.findViewById<TextView>(R.id.tv_version_des)
                .setText(udpdateResponse?.data?.versionDescribe?.replace("\\n", "\n"))
            view!!.findViewById<TextView>(R.id.tv_router_version)
                .setText(getString(R.string.router_version_des, update?.rtVersion))
            view!!.findViewById<TextView>(R.id.tv_new_version)
                .setText(getString(R.string.new_router_version_des, update?.version))
            // 1，无新版本，0有新版本
            val canUpdate = update?.isNewest != 1
            val visibility = if (canUpdate) View.VISIBLE else View.GONE
            view!!.findViewById<TextView>(R.id.tv_new_version).visibility = visibility
            view!!.findViewById<TextView>(R.id.tv_version_des).visibility = visibility
            view!!.findViewById<TextView>(R.id.tv_update_note).visibility = visibility
            // The toast is shown on every successful result that reports the newest version.
            if (!canUpdate) {
                showToastRes(R.string.had_newest)
            }
            view!!.findViewById<TextView>(R.id.tv_status)
                .setText(getString(if (canUpdate) R.string.update_now else R.string.had_newest))
            // The gray frame marks the text as a button only when an update is available;
            // otherwise the background is cleared to null.
            view!!.findViewById<TextView>(R.id.tv_status)
                .setBackground(if (canUpdate) provideResources().getDrawable(
                    R.drawable.frame_gray_no_corner
                ) else null)
            view!!.findViewById<TextView>(R.id.tv_status).visibility = View.VISIBLE
            // Same test as canUpdate, so the click listener is attached only when the status text
            // reads update_now.
            if (update?.isNewest != 1) {
                view!!.findViewById<TextView>(R.id.tv_status).setOnClickListener {
                    startFirmwareUpdate()
                }
            }
        }
    }

    override fun onMessage(s: String?, message: String?) {
        super.onMessage(s, message)
        // Hides the loading started in startFirmwareUpdate, then shows the reboot tip for
        // rebootType only while this activity is on top of ActivityStack.
        if (s == TopicUtils.userPath("router_reboot_ready")) {
            hideLoading()
            val readyResponse = parseResponse(message, ResponseReboot::class.java)
            if (isSuccess(readyResponse)) {
                if (ActivityStack.isTopActivity(
                        activity,
                        activity?.javaClass?.name
                    )
                ) SnackbarHelper.make(
                    contentView,
                    RouterMessages.getRouterTip(readyResponse!!.data?.rebootType)
                ).show()
            }
        }
    }

    /**
     * A successful response leaves the loading indicator up; it is cleared by the
     * router_reboot_ready message in onMessage, or the error path here.
     */
    private fun startFirmwareUpdate() {
        showLoading()
        getApi().updateFirmware(MmkvStore.getCurrentRouterId())
            .compose(RxUtils.observableScheduler<BaseKotlinResponse?>())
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

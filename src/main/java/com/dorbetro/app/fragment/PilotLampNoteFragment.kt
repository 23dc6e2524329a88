/*
 * Shows a router's indicator-lamp screen: a router picture, a list of lamp notes and an on/off
 * switch for the lamps. The screen data is requested over HTTP through createDataObservable, but
 * nothing is drawn until the matching MQTT message arrives; onMessage parses it and hands it to
 * bindPilotData. Tapping the switch sends the opposite state over HTTP from a coroutine. The
 * switch only flips when the set_led_switch_result message reports result 1, and it then flips
 * from whatever state it shows at that moment.
 */
package com.dorbetro.app.fragment

import android.view.View
import com.dorbetro.app.ContinuationCallback
import com.dorbetro.app.R
import com.dorbetro.app.api.RouterApi
import com.dorbetro.app.fragment.MQTTBase.MQTTBaseScrollFragment
import com.dorbetro.app.holders.PanelLampNoteItemHolder
import com.dorbetro.app.models.BaseKotlinResponse
import com.dorbetro.app.models.CommonResponseResult
import com.dorbetro.app.models.MPanelLampItemData
import com.dorbetro.app.models.response.ResponsePilotLampData
import com.dorbetro.app.mqtt.TopicUtils
import com.dorbetro.common.retrofit.ApiClient
import com.dorbetro.common.shake.LogUtil
import com.dorbetro.common.utils.CollectionUtils
import com.dorbetro.common.utils.DebouncedClickListener
import com.dorbetro.common.utils.ImageLoaderHelper
import com.dorbetro.common.utils.MmkvStore
import android.view.ViewGroup
import android.widget.ImageView
import com.dorbetro.app.views.CommonInfoSwitchView
import rx.Observable
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class PilotLampNoteFragment : MQTTBaseScrollFragment<CommonResponseResult?>() {
    override fun initToolbar() {
        super.initToolbar()
        toolbar?.setTitle(R.string.panel_note)
    }

    override fun getToolbarFlags(): Int = 5

    /**
     * Each of these looks the view up again on every access through requireView(), so they may
     * only be used while the fragment's view exists.
     */
    private val iv_router_img get() = requireView().findViewById<ImageView>(R.id.iv_router_img)
    private val pilot_note_container get() = requireView().findViewById<ViewGroup>(R.id.pilot_note_container)
    private val cisv_pilot_switch get() = requireView().findViewById<CommonInfoSwitchView>(R.id.cisv_pilot_switch)

    /**
     * 指示灯数据
     */
    private fun bindPilotData(data: ResponsePilotLampData?) {
        // Shadows the parameter with the inner payload. Every later step tolerates a null payload,
        // which hides the switch and leaves an empty list.
        val data = data?.data

        updateSwitchView(data?.ledSwitchStatus)

        // The cached copy is dropped first so the picture is fetched again even when the URL is
        // unchanged.
        ImageLoaderHelper.removeCachedImage(data?.picture)
        ImageLoaderHelper.displayImage(data?.picture, iv_router_img)

        // A null list, or one that is not a MutableList, falls back to an empty list, so the
        // container is simply cleared.
        val items = (data?.list as? MutableList<MPanelLampItemData>) ?: mutableListOf()
        // Cleared before adding so that a repeated result message replaces the rows instead of
        // appending a second set.
        pilot_note_container.removeAllViews()
        if (!CollectionUtils.isCollectionEmpty(items)) {
            for (item in items) {
                // One holder per item, each built inside the container and given this fragment as
                // its listener.
                val holder = PanelLampNoteItemHolder(pilot_note_container)
                holder.bindListener(this)
                holder.setData(item)
                pilot_note_container.addView(holder.itemView)
            }
        }
    }

    override fun getSubscribeTopics(): Array<String?>? = arrayOf<String?>(
            TopicUtils.userPath("led_instruction_result"),
            TopicUtils.userPath("set_led_switch_result")
        )

    override fun onMessage(topic: String?, message: String?) {
        val result: Int
        // Matched with contains, so any topic that includes the user path for the instruction
        // result is handled here.
        if (topic!!.contains(TopicUtils.userPath("led_instruction_result"))) {
            val responsePilotLampData =
                parseResponse<ResponsePilotLampData?>(
                    message,
                    ResponsePilotLampData::class.java
                )
            hideLoading()
            bindPilotData(responsePilotLampData)
        } else if (topic.contains(TopicUtils.userPath("set_led_switch_result"))) {
            hideLoading()
            // A missing or unparsable result leaves the switch unchanged once the loading
            // indicator is hidden.
            result = parseResult(message)?.result ?: return
            if (result == 1) {
                // 请求成功
                val oppositeStatus: Int =
                    cisv_pilot_switch.oppositeSwitchStatus
                cisv_pilot_switch.setSwitchStatus(oppositeStatus == 1)
                updateSwitchView(cisv_pilot_switch.switchStatus)
            }
        }
    }

    /**
     * 指示灯开关状态
     * 返回：1：开启；0：关闭
     */
    private fun updateSwitchView(pilotStatus: Int?) {
        // Only 1 and 0 show the switch; any other code, such as 2, or a null status hides it.
        if (pilotStatus == 1) {
            //打开
            cisv_pilot_switch.visibility = View.VISIBLE
            cisv_pilot_switch.setSwitchStatus(true)
            cisv_pilot_switch.setTitleContent(getString(R.string.close_pilot_switch))
            cisv_pilot_switch.setDesContent(getString(R.string.pilot_status_open))
        } else if (pilotStatus != null) {
            if (pilotStatus == 0) {
                //关闭
                cisv_pilot_switch.visibility = View.VISIBLE
                cisv_pilot_switch.setSwitchStatus(false)
                cisv_pilot_switch.setTitleContent(getString(R.string.open_pilot_switch))
                cisv_pilot_switch.setDesContent(getString(R.string.pilot_status_close))
            } else {
                cisv_pilot_switch.visibility = View.GONE
            }
        } else {
            cisv_pilot_switch.visibility = View.GONE
        }
    }

    private fun bindSwitchClick(){

        cisv_pilot_switch.setSwitchOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                // Without a unique code no request is sent and no loading indicator appears.
                if (TopicUtils.isUniqueCodeEmpty()) {
                    return
                }
                showLoading()
                // 修改开关状态
                toggleLedSwitch()
            }
        })
    }

    private fun toggleLedSwitch(){
        // Captured before the coroutine starts, so the request carries the state opposite to what
        // the switch showed at tap time.
        val oppositeSwitchStatus = cisv_pilot_switch.oppositeSwitchStatus
        GlobalScope.launch(Dispatchers.Main) {
            val switchSuccessLoginResult =
                    async(Dispatchers.IO) {
                        //更新指示灯开关状态
                        val baseKotlinResponse = suspendCoroutine<BaseKotlinResponse> { continuation ->
                            val obsTimerSwitchSuccess = ApiClient.createService(RouterApi::class.java)
                                .setLedSwitch(
                                    MmkvStore.getCurrentRouterId(),
                                    oppositeSwitchStatus
                                )
                            obsTimerSwitchSuccess.subscribe(
                                ContinuationCallback<BaseKotlinResponse>(
                                    continuation,
                                    fragment = this@PilotLampNoteFragment
                                )
                            )
                        }
                        baseKotlinResponse
                    }
            // Only logs the response; the switch itself is updated by the MQTT reply in onMessage,
            // which also hides the loading indicator.
            LogUtil.logDebug("开启面板灯api接口调用： " + switchSuccessLoginResult.await().data)
        }
    }

    override fun onInitData() {
        super.onInitData()
        setCanRefresh(false)
        bindSwitchClick()
    }

    override fun getExtraLayoutId(): Int {
        return R.layout.fragment_pilot_lamp_note_layout
    }

    override fun createDataObservable(): Observable<CommonResponseResult?>? {
        // Returns null when no unique code is stored, so no lamp data is requested from here.
        if (TopicUtils.isUniqueCodeEmpty()) return null
        return ApiClient.createService(RouterApi::class.java).getLedInstruction(MmkvStore.getCurrentRouterId())
    }
}

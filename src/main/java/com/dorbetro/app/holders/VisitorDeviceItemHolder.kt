/*
 * Binds one device to a list row that shows its name, a formatted online time and an offline
 * button. bindListener casts the supplied BaseView to OfflineClickListener, and the click handler
 * set in setData reports the device and row position to it. bindListener must therefore run before
 * any click, or the lateinit listener throws.
 */
package com.dorbetro.app.holders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorbetro.app.R
import com.dorbetro.app.models.MRouterDevice
import com.dorbetro.common.baseListView.BaseRVAdapter
import com.dorbetro.common.baseListView.SuperViewHolder
import com.dorbetro.common.utils.BaseView
import com.dorbetro.common.utils.DateUtils
import com.dorbetro.common.utils.DebouncedClickListener

class VisitorDeviceItemHolder : BaseRVAdapter.BaseViewHolder<MRouterDevice> {

    interface OfflineClickListener {
        fun onOfflineClick(device: MRouterDevice?, position: Int)
    }

    lateinit var mClickOfflineListener: OfflineClickListener

    lateinit var mTvDeviceName: TextView
    lateinit var mTvOnlineTime: TextView
    lateinit var mTvOffLine: TextView

    constructor() : super()

    constructor(parent: ViewGroup) : super(parent, R.layout.holder_visitor_device_item_layout) {
        mTvDeviceName = findView(R.id.tv_device_name) as TextView
        mTvOnlineTime = findView(R.id.tv_online_time) as TextView
        mTvOffLine = findView(R.id.tv_offline) as TextView
    }

    override fun bindListener(baseView: BaseView?) {
        super.bindListener(baseView)
        // Throws if baseView is null or does not implement OfflineClickListener.
        mClickOfflineListener = baseView!! as OfflineClickListener
    }

    override fun createViewHolder(parent: ViewGroup?): SuperViewHolder<*> {
        return VisitorDeviceItemHolder(parent!!)
    }

    override fun setData(data: MRouterDevice?) {
        super.setData(data)

        // The time is converted with toLong and then formatted; when data or its time is null,
        // null is passed to formatString.
        mTvOnlineTime.text = formatString(R.string.online_time_, data?.deviceStatusTime?.let { time -> DateUtils.formatDateTime(time.toLong()) })
        mTvDeviceName.text = data?.deviceName

        // Each bind replaces the previous listener, so a recycled row reports its current device,
        // and adapterPosition is read at click time.
        mTvOffLine.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                mClickOfflineListener.onOfflineClick(data, adapterPosition)
            }
        })
    }
}

/*
 * Offers two choices, open all or close all, and reports the pick to a ClickStatusListener as an
 * integer, then dismisses. newInstance stores the listener, and it must be set before initViews
 * wires the clicks.
 */
package com.dorbetro.app.dialog

import android.view.View
import android.widget.TextView
import com.dorbetro.app.R
import com.dorbetro.common.common_base.elvis_base.HNBaseAnimationDialogFragment
import com.dorbetro.common.utils.DebouncedClickListener

class ProtectedListStatusDialog : HNBaseAnimationDialogFragment() {

    private lateinit var mClickStatusListener: ClickStatusListener

    companion object {
        fun newInstance(listener: ClickStatusListener): ProtectedListStatusDialog {
            return ProtectedListStatusDialog().apply { mClickStatusListener = listener }
        }
    }

    interface ClickStatusListener {
        fun onStatusSelected(status: Int)
    }

    override fun initViews() {
        // tv_open_all reports 1 and tv_close_all reports 0. The listener is called before
        // dismissAllowingStateLoss, and each button is debounced against repeated taps.
        dialog.findViewById<TextView>(R.id.tv_open_all).setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                mClickStatusListener.onStatusSelected(1)
                dismissAllowingStateLoss()
            }
        })
        dialog.findViewById<TextView>(R.id.tv_close_all).setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                mClickStatusListener.onStatusSelected(0)
                dismissAllowingStateLoss()
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_protected_list_select_item_layout
    }
}

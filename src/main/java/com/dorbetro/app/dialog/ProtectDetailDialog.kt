/*
 * Displays the port, host, URL and remark of one MProtectItemData in four CommonInfoViewGroup rows
 * inside a centered, animated dialog. newInstance stores the data on a fresh instance. initViews
 * later finds the rows and the close icon in the dialog and copies each value into its row. The
 * close icon dismisses through a DebouncedClickListener, which filters repeated quick taps.
 */
package com.dorbetro.app.dialog

import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import com.dorbetro.app.R
import com.dorbetro.app.models.MProtectItemData
import com.dorbetro.app.views.CommonInfoViewGroup
import com.dorbetro.common.common_base.elvis_base.HNBaseAnimationDialogFragment
import com.dorbetro.common.utils.DebouncedClickListener

class ProtectDetailDialog : HNBaseAnimationDialogFragment() {

    private lateinit var mCivgPort: CommonInfoViewGroup
    private lateinit var mCivgHost: CommonInfoViewGroup
    private lateinit var mCivgAccessAddress: CommonInfoViewGroup
    private lateinit var mCivgIntercept: CommonInfoViewGroup
    private lateinit var mIvClose: ImageView
    /**
     * Must be set before initViews runs (newInstance does this), otherwise reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mProtectItemData: MProtectItemData


    override fun initViews() {
        mCivgPort = dialog.findViewById(R.id.civg_port)
        mCivgHost = dialog.findViewById(R.id.civg_host_address)
        mCivgAccessAddress = dialog.findViewById(R.id.civg_access_address)
        mCivgIntercept = dialog.findViewById(R.id.civg_intercept_remark)
        mIvClose = dialog.findViewById(R.id.iv_close)

        mCivgPort.setContent(mProtectItemData.port)
        mCivgHost.setContent(mProtectItemData.host)
        mCivgAccessAddress.setContent(mProtectItemData.url)
        mCivgIntercept.setContent(mProtectItemData.remark)
        // Allowing state loss avoids the IllegalStateException a plain dismiss throws if the tap
        // arrives after the host has saved its state.
        mIvClose.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                dismissAllowingStateLoss()
            }
        })

    }

    companion object factory {

        fun newInstance(
            protectItemData: MProtectItemData
        ): ProtectDetailDialog {
            return ProtectDetailDialog().apply {
                this.mProtectItemData = protectItemData

            }
        }

    }



    override fun getLayoutId(): Int {
        return R.layout.dialog_protect_item_detail_layout
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun getAnimStyle(): Int {
        // Android 8.0 (API 26) and later get AnimScaleAlphy, and older versions get AnimScale.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            R.style.AnimScaleAlphy
        } else {
            R.style.AnimScale
        }
    }
}

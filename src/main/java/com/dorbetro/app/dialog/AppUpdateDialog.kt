/*
 * Presents an update prompt with a version line, up to three release-note rows and an update
 * button whose click handling comes from the caller. initViews binds the views, applies the
 * force-update rule, fills the note rows and then attaches listeners. When forceUpdate is 1, the
 * close and refuse controls are hidden and the dialog is made non-cancelable, so only the update
 * button remains.
 */
package com.dorbetro.app.dialog

import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dorbetro.app.R
import com.dorbetro.app.holders.UpdateItemHolder
import com.dorbetro.app.models.MAppUpdateData
import com.dorbetro.common.common_base.elvis_base.HNBaseAnimationDialogFragment
import com.dorbetro.common.utils.DebouncedClickListener

/**
 * mAppUpdateData and mDelayClickListener are lateinit and must be set before initViews runs;
 * newInstance does this.
 */
class AppUpdateDialog : HNBaseAnimationDialogFragment() {

    lateinit var mUpdateItemContainer: LinearLayout
    lateinit var mTvRefuse: TextView
    lateinit var mTvUpdateNow: TextView
    lateinit var mTvUpdateVersion: TextView
    lateinit var mIvClose: ImageView

    lateinit var mAppUpdateData: MAppUpdateData
    lateinit var mDelayClickListener: DebouncedClickListener

    /**
     * Refuse and close both dismiss with state loss allowed, so a click after the host has saved
     * its state does not throw. The update button gets the caller's listener, and nothing here
     * dismisses the dialog for it.
     */
    private fun bindListeners() {
        mTvRefuse.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                dismissAllowingStateLoss()
            }
        })
        mTvUpdateNow.setOnClickListener(mDelayClickListener)
        mIvClose.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                dismissAllowingStateLoss()
            }
        })
    }

    private fun populateItems() {
        // The notes are split on commas and capped at three, plus an ellipsis row. For example,
        // "a,b,c,d,e" gives the rows a, b, c and "...", while "a,b" stays as two rows. An empty
        // string still gives one empty row.
        var descriptions = mAppUpdateData.versionDescribe.split(",").toMutableList()
        if (descriptions.size > 3) {
            descriptions = descriptions.subList(0, 3)
            descriptions.add("...")
        }
        // Rows from an earlier call are removed so that the container shows only the current
        // notes.
        if (mUpdateItemContainer.childCount > 0) {
            mUpdateItemContainer.removeAllViews()
        }

        descriptions.forEach {
            val itemHolder = UpdateItemHolder(mUpdateItemContainer)
            itemHolder.setData(it)
            mUpdateItemContainer.addView(itemHolder.itemView)
        }
    }

    override fun initViews() {
        mUpdateItemContainer =
            dialog.findViewById(R.id.ll_update_items_container)
        mTvUpdateVersion = dialog.findViewById(R.id.tv_version)
        mTvRefuse = dialog.findViewById(R.id.tv_refuse)
        mTvUpdateNow = dialog.findViewById(R.id.tv_update_now)
        mIvClose = dialog.findViewById(R.id.iv_close)

        // Only the value 1 counts as forced. Any other value, such as 0 or 2, shows close and
        // refuse and leaves the dialog cancelable.
        val visibility =
            if (this.mAppUpdateData.forceUpdate == 1) View.GONE else View.VISIBLE
        this.isCancelable = !(this.mAppUpdateData.forceUpdate == 1)
        mIvClose.visibility = visibility
        mTvRefuse.visibility = visibility
        mTvUpdateVersion.text = getString(R.string.version_name_code, mAppUpdateData.version)

        populateItems()
        bindListeners()
    }

    override fun getAnimStyle(): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            R.style.AnimScaleAlphy
        } else R.style.AnimScale
    }

    /**
     * Only a grant with request code 6 reaches onDismissed. Other codes get just the base
     * handling.
     */
    override fun onPermissionGranted(requestCode: Int) {
        super.onPermissionGranted(requestCode)
        if (requestCode == 6) {
            onDismissed()
        }
    }

    private fun onDismissed() {

    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_app_update_layout
    }

    companion object {
        /**
         * Returns a new dialog with both required inputs set. What the update button does comes
         * entirely from delayClickListener.
         */
        fun newInstance(
            appUpdateData: MAppUpdateData,
            delayClickListener: DebouncedClickListener
        ): AppUpdateDialog {
            return AppUpdateDialog().apply {
                mAppUpdateData = appUpdateData
                mDelayClickListener = delayClickListener
            }
        }
    }

}

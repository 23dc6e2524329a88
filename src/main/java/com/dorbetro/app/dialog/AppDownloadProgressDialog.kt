/*
 * Shows a centered, animated dialog with a progress bar and status text for an app download.
 * initViews looks up both views from the dialog. postProgress stores the value and hands the view
 * update to ActivityStack.postOnMain. If that posted block runs before initViews has set the
 * lateinit views, it throws.
 */
package com.dorbetro.app.dialog

import android.os.Build
import android.view.Gravity
import android.widget.ProgressBar
import android.widget.TextView
import com.dorbetro.app.R
import com.dorbetro.common.common_base.elvis_base.HNBaseAnimationDialogFragment
import com.dorbetro.common.utils.ActivityStack

class AppDownloadProgressDialog : HNBaseAnimationDialogFragment() {

    lateinit var mDownloadProgress: ProgressBar
    lateinit var mTvDownloadStatus: TextView
    var progress: Int = 0

    fun postProgress(progress: Int) {
        ActivityStack.postOnMain {
            this.progress = progress

            // progress is the format argument of notification_update, so postProgress(42) formats
            // the text with 42.
            mTvDownloadStatus.text = getString(R.string.notification_update, this.progress)

            // API 24 and later have the two-argument setProgress, which animates the bar to the
            // new value. Older versions use the plain setter.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) //V24
            {
                mDownloadProgress.setProgress(this.progress, true)
            } else {
                mDownloadProgress.progress = this.progress
            }
        }
    }


    override fun initViews() {
        mDownloadProgress = dialog.findViewById(R.id.progressbar_downloading)
        mTvDownloadStatus = dialog.findViewById(R.id.app_update_status)
    }

    override fun getAnimStyle(): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            R.style.AnimScaleAlphy
        } else R.style.AnimScale
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    /**
     * Of the three cancel flags, only the back-key flag is true.
     */
    override fun isCancelOnBack(): Boolean {
        return true
    }

    override fun isCancelableOutside(): Boolean {
        return false
    }

    override fun isCancelable(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_download_progress_layout
    }

    companion object {
        fun newInstance(): AppDownloadProgressDialog {
            return AppDownloadProgressDialog()
        }

    }
}

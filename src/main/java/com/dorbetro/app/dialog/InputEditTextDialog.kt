/*
 * Shows an editable text field filled with a current value and passes a changed, validated entry
 * to a ConfirmListener. create sets the title, the starting content, the listener and blank button
 * labels on a new instance. initViews then finds the views in the dialog, shows those values and
 * wires both buttons. On confirm, the input is trimmed and checked against the stored content,
 * emoji and a length of 1 to 10 before the listener is called. Any failed check shows a toast and
 * leaves the dialog open.
 */
package com.dorbetro.app.dialog

import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.widget.TextView
import com.dorbetro.app.R
import com.dorbetro.app.utils.EmojiUtils
import com.dorbetro.app.views.ClearEditTextView
import com.dorbetro.common.common_base.elvis_base.HNBaseAnimationDialogFragment

/**
 * 修改昵称Dialog
 */
class InputEditTextDialog : HNBaseAnimationDialogFragment() {

    lateinit var mTvDialogTitle: TextView
    lateinit var mEtContent: ClearEditTextView
    lateinit var mTvConfirm: TextView
    lateinit var mTvCancel: TextView
    lateinit var mTitle: String
    lateinit var mContent: String
    lateinit var mBtnConfirm: String
    lateinit var mBtnCancel: String
    lateinit var mDialogConfirm: ConfirmListener


    companion object factory {

        fun create(
            title: String,
            content: String,
            dialogConfirm: ConfirmListener
        ): InputEditTextDialog {
            return InputEditTextDialog().apply {
                this.mTitle = title
                this.mContent = content
                this.mDialogConfirm = dialogConfirm
                // Blank labels make initViews fall back to the confirm and cancel string
                // resources.
                this.mBtnConfirm = ""
                this.mBtnCancel = ""
            }
        }

    }

    /**
     * Changes the value that confirm compares against at click time, but the edit field is filled
     * from mContent only once, in initViews.
     */
    fun updateContent(name: String) {
        this.mContent = name
    }



    override fun initViews() {
        mTvDialogTitle = dialog.findViewById(R.id.dialog_title)
        mEtContent = dialog.findViewById(R.id.cetv_nickname)
        mTvConfirm = dialog.findViewById(R.id.confirm)
        mTvCancel = dialog.findViewById(R.id.cancel)

        mTvDialogTitle.text = mTitle
        mEtContent.setText(mContent)

        if (TextUtils.isEmpty(mBtnConfirm)) {
            mTvConfirm.text = getString(R.string.confirm)
        } else {
            mTvConfirm.text = mBtnConfirm
        }

        if (TextUtils.isEmpty(mBtnCancel)) {
            mTvCancel.text = getString(R.string.cancel)
        } else {
            mTvCancel.text = mBtnCancel
        }

        mTvCancel.setOnClickListener {
            dismissAllowingStateLoss()
        }

        mTvConfirm.setOnClickListener {
            // Trimming means "  Bob " is checked and delivered as "Bob", and an entry of only
            // spaces counts as empty.
            val content: String = mEtContent.text?.toString()?.trim().orEmpty()
            if (!TextUtils.isEmpty(content)) {
                // Submitting the unchanged value closes the dialog without calling the listener.
                if (content == mContent) {
                    dismissAllowingStateLoss()
                } else {
                    if (EmojiUtils.containsEmoji(content)) {
                        showToastRes(R.string.name_contains_emoji)
                    } else if ((content.length in 1..10)) {
                        mDialogConfirm.onConfirm(content)
                    } else {
                        showToastRes(R.string.name_length_limit)
                    }
                }
            } else {
                showToastRes(R.string.input_sth)
            }

        }
    }

    interface ConfirmListener {
        fun onConfirm(text: String)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_update_nickname_layout
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun getAnimStyle(): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            R.style.AnimScaleAlphy
        } else {
            R.style.AnimScale
        }
    }
}

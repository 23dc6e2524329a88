/*
 * Opens PilotLampNoteFragment as the root fragment of an HNRouterBaseActivity. start builds an
 * explicit Intent from the caller's activity and launches it through BaseView.startActivity.
 */
package com.dorbetro.app.activity

import android.content.Intent
import androidx.fragment.app.Fragment
import com.dorbetro.app.fragment.PilotLampNoteFragment
import com.dorbetro.common.utils.BaseView

class PilotLampNoteActivity : HNRouterBaseActivity() {

    override fun createRootFragment(): Fragment {
        return PilotLampNoteFragment()
    }

    companion object {

        fun start(context: BaseView) {
            val intent = Intent(context.activity, PilotLampNoteActivity::class.java)
            context.startActivity(intent)
        }
    }
}

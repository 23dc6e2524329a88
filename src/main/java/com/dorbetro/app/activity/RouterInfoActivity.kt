/*
 * Opens RouterInfoFragment as the root fragment of an HNRouterBaseActivity. The class is open, so
 * it can be subclassed. start launches it with an explicit Intent built from the caller's
 * activity.
 */
package com.dorbetro.app.activity

import android.content.Intent
import androidx.fragment.app.Fragment
import com.dorbetro.app.fragment.RouterInfoFragment
import com.dorbetro.common.utils.BaseView

open class RouterInfoActivity : HNRouterBaseActivity() {

    override fun createRootFragment(): Fragment {
        return RouterInfoFragment()
    }

    companion object {

        fun start(context: BaseView) {
            val intent = Intent(context.activity, RouterInfoActivity::class.java)
            context.startActivity(intent)
        }
    }
}

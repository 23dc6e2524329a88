/*
 * Opens VisitorWifiDevicesListFragment as the root fragment of an HNRouterBaseActivity. start
 * builds an explicit Intent from the caller's activity and launches it through the BaseView's
 * startActivity.
 */
package com.dorbetro.app.activity

import android.content.Intent
import androidx.fragment.app.Fragment
import com.dorbetro.app.fragment.VisitorWifiDevicesListFragment
import com.dorbetro.common.utils.BaseView

class VisitorWifiDevicesListActivity : HNRouterBaseActivity() {

    override fun createRootFragment(): Fragment {
        return VisitorWifiDevicesListFragment()
    }

    companion object {

        fun start(context: BaseView) {
            val intent = Intent(context.activity, VisitorWifiDevicesListActivity::class.java)
            context.startActivity(intent)
        }
    }

}

/*
 * Opens NewRouterStateFragment as its root fragment. Its companion object is empty, so there is no
 * start helper for launching it.
 */
package com.dorbetro.app.activity

import androidx.fragment.app.Fragment
import com.dorbetro.app.fragment.NewRouterStateFragment

class TestKotlinActivity : HNRouterBaseActivity() {

    override fun createRootFragment(): Fragment {
        return NewRouterStateFragment()
    }

    companion object
}

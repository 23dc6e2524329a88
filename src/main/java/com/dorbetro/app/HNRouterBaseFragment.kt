package com.dorbetro.app

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.dorbetro.app.activity.LoginActivity
import com.dorbetro.app.callback.Refreshable
import com.dorbetro.app.utils.UserManager
import com.dorbetro.common.common_base.MEventBusEntity
import com.dorbetro.common.common_base.elvis_base.ElvisBaseFragment
import com.dorbetro.common.common_model.BaseModel
import com.dorbetro.common.shake.LogUtil
import skin.engine.core.loader.entity.DynamicAttr
import skin.engine.core.loader.listener.IDynamicNewView

open class HNRouterBaseFragment<T : BaseModel> : ElvisBaseFragment<T>(), IDynamicNewView, Refreshable {

    /**
     * Set when this page sent the user to the login screen.
     */
    var loginRequested = false

    private var dynamicNewView: IDynamicNewView? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // 检查宿主是否实现了该接口
            dynamicNewView = context as IDynamicNewView
        } catch (e: Exception) {
        }
    }

    /**
     * Views made in code are handed to the host, which applies the skin to them.
     */
    override fun dynamicAddView(view: View?, pDAttrs: MutableList<DynamicAttr>?) {
        dynamicNewView?.dynamicAddView(view, pDAttrs)
    }

    /**
     * When useHostLayoutInflater() returns true the host activity's inflater is used instead of the
     * default; activity!! throws if the fragment is not attached at that point.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        return if (useHostLayoutInflater()) {
            activity!!.layoutInflater
        } else {
            super.onGetLayoutInflater(savedInstanceState)
        }
    }

    override fun refresh() {
        LogUtil.logWarn("更换了主题")
    }

    /**
     * Only login and logout events change the no-login state; a null entity or any other type
     * reaches just the superclass handler.
     */
    override fun onEventMainThread(eventBusEntity: MEventBusEntity?) {
        super.onEventMainThread(eventBusEntity)
        eventBusEntity?.apply {
            when (eventBusType) {
                MEventBusEntity.EventType.LOGIN_SUCCESS -> {
                    setNoLogin(false)
                }
                MEventBusEntity.EventType.LOGOUT_SUCCESS -> {
                    setNoLogin(true)
                }
                else -> {
                }
            }
        }
    }

    /**
     * 是否使用宿主Activity的LayoutInflater
     */
    open fun useHostLayoutInflater(): Boolean {
        return false
    }

    override fun onLogin() {
        super.onLogin()
        loginRequested = true
        LoginActivity.start(asBaseView())
    }

    /**
     * The session is cleared before onSessionExpired() runs, so subclass overrides already see the
     * logged-out state.
     */
    override fun onNoLogin() {
        super.onNoLogin()
        UserManager.logout()
        onSessionExpired()
        LogUtil.logWarn(logTag, "token失效")
    }

    open fun onSessionExpired() {}

    fun isLoadOnStartAndLoggedIn(): Boolean {
        // `and` does not short-circuit, so UserManager is queried even when isLoadOnStart() is
        // false.
        return isLoadOnStart() and UserManager.getInstance().isLoggedIn()
    }
}

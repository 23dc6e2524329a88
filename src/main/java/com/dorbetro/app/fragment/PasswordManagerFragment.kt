/*
 * Lets the user change the router password through three fields: old, new and confirm. The fields
 * feed Rx streams that enable the save button only when all three are non-empty. A debounced save
 * click validates each field, checks the confirmation and then posts the change over HTTP. The
 * HTTP reply only ends the wait on failure; success or refusal arrives on the MQTT topic
 * pw_set_result, which onMessage handles by hiding the loading state and either finishing the
 * screen or showing the server's message. bindInputObservables must build the three lateinit
 * streams before combineValidation, which it calls last, combines them.
 */
package com.dorbetro.app.fragment

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.dorbetro.app.R
import com.dorbetro.app.api.RouterApi
import com.dorbetro.app.fragment.MQTTBase.MQTTBaseScrollFragment
import com.dorbetro.app.models.BaseKotlinResponse
import com.dorbetro.app.models.MBaseResultData
import com.dorbetro.app.mqtt.TopicUtils
import com.dorbetro.app.network.LoginRedirectObserver
import com.dorbetro.app.views.CommonInfoViewGroup
import com.dorbetro.common.retrofit.ApiClient
import com.dorbetro.common.utils.DebouncedClickListener
import com.dorbetro.common.utils.MmkvStore
import com.dorbetro.common.utils.RxUtils
import rx.Observable
import rx.functions.Action1
import rx.functions.Func3

class PasswordManagerFragment : MQTTBaseScrollFragment<BaseKotlinResponse?>() {
    /**
     * ApiClient.createService is called again on every read of this property.
     */
    val api: RouterApi
        get() = ApiClient.createService(RouterApi::class.java)

    /**
     * Assigned in bindInputObservables; each stream emits its field's full text after every edit.
     */
    lateinit var mOldPswObservable: Observable<String>
    lateinit var mNewPswObservable: Observable<String>
    lateinit var mConfirmPswObservable: Observable<String>

    override fun onInitData() {
        super.onInitData()
        setCanRefresh(false)
        // The button starts disabled. This needs the view to exist already, because setSaveEnabled
        // uses requireView.
        this.setSaveEnabled(false)
//        对输入框的监听，启用保存按钮
        bindInputObservables()
//        保存按钮点击事件
        setSaveClickListener()
    }

    override fun initToolbar() {
        super.initToolbar()
        this.toolbar?.setTitle(R.string.psw_manager)
    }

    override fun onMessage(topic: String?, receivedMsg: String?) {
        super.onMessage(topic, receivedMsg)
        // Only the password result topic is handled here; any other topic goes only to the
        // superclass.
        if (topic == TopicUtils.userPath("pw_set_result")) {
            val response: MBaseResultData = this.parseResult(receivedMsg)
            this.hideLoading()
            val result = response.getResult()
            // A result of 1 counts as success; any other value keeps the screen open and shows
            // resultMsg when it is non-empty.
            if (result == 1) {
                this.showToastRes(R.string.changed_success)
                this.finishActivity()
            } else if (!TextUtils.isEmpty(response.getResultMsg())) {
                this.showToast(response.getResultMsg())
            }
        }
    }

    override fun getSubscribeTopics(): Array<String> {
        return arrayOf<String>(TopicUtils.userPath("pw_set_result"))
    }

    override fun getExtraLayoutId(): Int {
        return R.layout.fragment_password_manager_layout
    }

    override fun getToolbarFlags(): Int {
        return 5
    }


    private fun setSaveEnabled(enabled: Boolean) {
        // All three flags follow the same value, so a disabled button neither looks selected nor
        // reacts to taps.
        requireView().findViewById<TextView>(R.id.tv_save).setSelected(enabled)
        requireView().findViewById<TextView>(R.id.tv_save).setClickable(enabled)
        requireView().findViewById<TextView>(R.id.tv_save).setEnabled(enabled)
    }

    private fun bindInputObservables() {
        // 原始密码
        mOldPswObservable = Observable.create<String>(Observable.OnSubscribe<String> { e ->
            requireView().findViewById<CommonInfoViewGroup>(R.id.civg_old_psw).getEditTextView()
                .addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                            // Emits the whole current text rather than the change itself.
                            e?.onNext(s.toString())
                    }
                })
        })
        //        新密码
        mNewPswObservable = Observable.create<String>(Observable.OnSubscribe<String> { e ->
            requireView().findViewById<CommonInfoViewGroup>(R.id.civg_new_psw).getEditTextView()
                .addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                            e?.onNext(s.toString())
                    }
                })
        })
        //        确认新密码
        mConfirmPswObservable = Observable.create<String>(Observable.OnSubscribe<String> { e ->
            requireView().findViewById<CommonInfoViewGroup>(R.id.civg_confirm_new_psw).getEditTextView()
                .addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                            e?.onNext(s.toString())
                    }
                })
        })
        // combineLatest emits only after each of the three streams has emitted once, so the button
        // stays disabled until every field has been edited at least once.
        combineValidation()
    }

//    保存修改
    private fun setSaveClickListener() {
        requireView().findViewById<TextView>(R.id.tv_save).setOnClickListener(object : DebouncedClickListener(){
            override fun onDebouncedClick(v: View?) {
                // Checks run in the order old, new, confirm and stop at the first failure, so each
                // tap shows at most one toast.
                if (!validateField(requireView().findViewById<CommonInfoViewGroup>(R.id.civg_old_psw),
                        getString(R.string.input_origin_psw)
                    )
                )
                    return

                if (!validateField(requireView().findViewById<CommonInfoViewGroup>(R.id.civg_new_psw),
                        getString(R.string.input_new_psw)
                    )
                )
                    return

                if (!validateField(requireView().findViewById<CommonInfoViewGroup>(R.id.civg_confirm_new_psw),
                        getString(R.string.input_confirm_new_psw)
                    )
                )
                    return

                // The mismatch check runs only after all three fields have passed the emptiness
                // and length rules.
                if (!isConfirmMatch()) return

                submitPasswordChange()
            }
        })


    }

    private fun combineValidation() {
        Observable.combineLatest<String?, String?, String?, Boolean?>(
            mOldPswObservable,
            mNewPswObservable,
            mConfirmPswObservable,
            object : Func3<String?, String?, String?, Boolean?> {
                override fun call(s1: String?, s2: String?, s3: String?): Boolean {
                    // Only emptiness matters here; the 8 to 16 length rule is checked on click in
                    // validateField.
                    return !android.text.TextUtils.isEmpty(s1)
                            && !android.text.TextUtils.isEmpty(s2)
                            && !android.text.TextUtils.isEmpty(s3)
                }
            }).subscribe(object :Action1<Boolean?>{
                override fun call(enabled: Boolean?) {
                    // The value comes from call above, which returns a non-null Boolean.
                    setSaveEnabled(enabled!!)
                }

            })
    }

    private fun isConfirmMatch(): Boolean {
        val newValue = view?.findViewById<CommonInfoViewGroup>(R.id.civg_new_psw)?.getContent()
        val confirmValue =
            view?.findViewById<CommonInfoViewGroup>(R.id.civg_confirm_new_psw)?.getContent()
        // This is a plain string comparison; if the view is gone, both values are null and count
        // as a match.
        if (newValue != confirmValue) {
            showToastRes(R.string.confirm_psw_error)
            return false
        }
        return true
    }

    //    更改路由器密码
    private fun submitPasswordChange() {
        // Returns without showing loading or any message when TopicUtils reports no unique code.
        if (TopicUtils.isUniqueCodeEmpty()) {
            return
        }

        showLoading()
        var mqttActionApi = api
        // The arguments are the current router id, then the new password, then the old one.
        mqttActionApi.setPassword(
            MmkvStore.getCurrentRouterId(), view?.findViewById<CommonInfoViewGroup>(R.id.civg_new_psw)?.getContent(),
            view?.findViewById<CommonInfoViewGroup>(R.id.civg_old_psw)?.getContent()
        )
            .compose<BaseKotlinResponse?>(RxUtils.observableScheduler<BaseKotlinResponse?>())
            .subscribe(object : LoginRedirectObserver<BaseKotlinResponse?>() {
                override fun onData(response: BaseKotlinResponse?) {
                    // On success the loading indicator stays up; onMessage hides it when
                    // pw_set_result arrives.
                    if (!isSuccess(response)) {
                        hideLoading()
                    }
                }

                override fun onFailure(e: Throwable?) {
                    hideLoading()
                }
            })
    }

    private fun validateField(group: CommonInfoViewGroup?, emptyTip: String?): Boolean {
        val value = group?.getContent()
        if (TextUtils.isEmpty(value)) {
            showToast(emptyTip)
            return false
        }
        // value is non-null here, because TextUtils.isEmpty returns true for null.
        val length = value!!.length
        // The range is inclusive: 8 or 16 characters pass, while 7 or 17 show the size toast with
        // 8 and 16 as its arguments.
        if (length in 8..16) return true
        showToast(getString(R.string.manager_psw_oversize, 8, 16))
        return false
    }
}

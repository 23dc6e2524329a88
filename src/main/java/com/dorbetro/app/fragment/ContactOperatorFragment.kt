/*
 * Lists operator contacts as label/value rows drawn by ContactOperatorHolder, all on one page with
 * refresh and load-more turned off. When the device reports no network, a fixed local list is
 * emitted instead of calling the server. Otherwise telecomList is fetched on the schedulers from
 * RxUtils and unwrapped to its data list.
 */
package com.dorbetro.app.fragment

import com.dorbetro.app.R
import com.dorbetro.app.api.CommonApi
import com.dorbetro.app.holders.ContactOperatorHolder
import com.dorbetro.app.models.BaseResponseList
import com.dorbetro.app.models.MCommonLabelValue
import com.dorbetro.common.common_base.elvis_base.ElvisBaseListFragment
import com.dorbetro.common.retrofit.ApiClient
import com.dorbetro.common.utils.NetworkInfoUtils
import com.dorbetro.common.utils.RxUtils
import rx.Observable
import rx.functions.Func1

class ContactOperatorFragment : ElvisBaseListFragment<MCommonLabelValue>() {
    private fun getApi(): CommonApi {
        return ApiClient.createService(CommonApi::class.java)
    }

    override fun onInitData() {
        super.onInitData()
        // telecomList takes no page arguments, so the whole list comes in a single load and paging
        // controls have nothing to fetch.
        setLoadMoreEnabled(false)
        setRefreshEnabled(false)
    }

    override fun initToolbar() {
        super.initToolbar()
        this.toolbar?.setTitle(R.string.contact_operator)
    }

    override fun initAdapter() {
        this.adapter?.register(MCommonLabelValue::class.java, ContactOperatorHolder())
    }

    protected override fun createListObservable(): Observable<MutableList<MCommonLabelValue?>?> {
        // The network check runs when createListObservable is called, before any request exists,
        // and yields the three hard-coded entries.
        if (!NetworkInfoUtils.isNetworkConnected(this.context)) return Observable.just<MutableList<MCommonLabelValue?>?>(
            mockNetErrorData()
        )

        return getApi().telecomList
            .compose<BaseResponseList<MCommonLabelValue?>>(RxUtils.observableScheduler())
            .map<MutableList<MCommonLabelValue?>?>(object :
                Func1<BaseResponseList<MCommonLabelValue?>?, MutableList<MCommonLabelValue?>?> {
                override fun call(response: BaseResponseList<MCommonLabelValue?>?): MutableList<MCommonLabelValue?>? {
                    return if (isSuccess(response))
                        // Returns the list only when isSuccess accepts the response; every other
                        // case, including a null data field, emits null.
                        if (response != null) response.data?.list else null
                    else
                        null
                }
            })
    }

    override fun getToolbarFlags(): Int {
        return 5
    }

    // Offline fallback: the carriers' service hotlines
    private fun mockNetErrorData(): MutableList<MCommonLabelValue?> {
        val list: MutableList<MCommonLabelValue?> = mutableListOf()
        list.add(MCommonLabelValue("中国联通", "10010"))
        list.add(MCommonLabelValue("中国移动", "10086"))
        list.add(MCommonLabelValue("中国电信", "10000"))
        return list
    }
}

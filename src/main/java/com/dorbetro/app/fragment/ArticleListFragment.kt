/*
 * Shows a paged list of articles for one category. Each page is fetched from
 * CommonApi.getArticleList using the category code plus the base class's pageNum and pageSize, and
 * each item is drawn by ArticleHolder. Create it through newInstance so the category code is set
 * before the first load.
 */
package com.dorbetro.app.fragment

import com.gyf.immersionbar.ImmersionBar
import com.dorbetro.app.R
import com.dorbetro.app.api.CommonApi
import com.dorbetro.app.holders.ArticleHolder
import com.dorbetro.app.models.MArticleItemData
import com.dorbetro.common.common_base.elvis_base.ElvisBaseListFragment
import com.dorbetro.common.retrofit.ApiClient
import rx.Observable

open class ArticleListFragment : ElvisBaseListFragment<MArticleItemData>() {

    /**
     * Must be assigned before createListObservable runs, because reading it while unset throws.
     */
    lateinit var mCategoryCode: String

    override fun initImmersionBar() {
        ImmersionBar.with(this).apply {
            transparentStatusBar()
            statusBarDarkFont(true)
            navigationBarColor(R.color.white)
            navigationBarDarkIcon(true)
            init()
        }
    }

    override fun initAdapter() {
        adapter.register(MArticleItemData::class.java, ArticleHolder())
    }

    override fun createListObservable(): Observable<MutableList<MArticleItemData>> {
        return ApiClient.createService(CommonApi::class.java)
            .getArticleList(mCategoryCode, pageNum, pageSize)
            .map { response ->
                if (isSuccess(response)) {
                    // A failed response maps to null instead of an error, so the stream still
                    // emits a value.
                    response?.data?.list
                } else null
            }
    }

    companion object {
        fun newInstance(categoryCode: String): ArticleListFragment {
            return ArticleListFragment().apply {
                mCategoryCode = categoryCode
            }
        }
    }
}

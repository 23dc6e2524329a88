package com.dorbetro.app.fragment

import com.gyf.immersionbar.ImmersionBar
import com.dorbetro.app.R
import com.dorbetro.app.api.ApiCommon
import com.dorbetro.app.holders.ArticleHolder
import com.dorbetro.app.models.MArticleItemData
import com.dorbetro.common.common_base.elvis_base.ElvisBaseListFragment
import com.dorbetro.common.retrofit.RetrofitApiBuilder
import rx.Observable

open class ArticleListFragment : ElvisBaseListFragment<MArticleItemData>() {

    /**
     * Set only through newInstance. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mCategoryCode: String

    override fun initImmersionBar() {
        ImmersionBar.with(this).apply {
            s()
            e(true)
            a(R.color.white)
            d(true)
            l()
        }
    }

    override fun bindAndInit() {
        adapter.register(MArticleItemData::class.java, ArticleHolder())
    }

    /**
     * A failed response maps to null instead of an error, so the stream still emits a value and
     * does not terminate.
     */
    override fun getDataList(): Observable<MutableList<MArticleItemData>> {
        return RetrofitApiBuilder.create(ApiCommon::class.java)
            .getArticleListByCode(mCategoryCode, mCurrentPage, mPageCount)
            .map { response ->
                if (apiSuccess(response)) {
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

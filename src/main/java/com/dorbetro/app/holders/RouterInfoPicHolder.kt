/*
 * Shows one image from a URL string in a list row sized to the full screen width at a 16:9 ratio.
 * The constructor that takes a parent inflates the layout and fixes the image size. Each setData
 * call first passes the string to removeCachedImage and then to displayImage.
 */
package com.dorbetro.app.holders

import android.view.ViewGroup
import android.widget.ImageView
import com.dorbetro.app.R
import com.dorbetro.common.baseListView.BaseRVAdapter
import com.dorbetro.common.baseListView.SuperViewHolder
import com.dorbetro.common.utils.ImageLoaderHelper
import com.dorbetro.common.utils.ScreenUtils

class RouterInfoPicHolder : BaseRVAdapter.BaseViewHolder<String> {
    lateinit var mIvRouterImg: ImageView

    companion object {
        private var screenWidth: Int = ScreenUtils.getScreenWidth()
        /**
         * Computed once when the class loads, so every row shares it; a 1080-pixel width gives
         * 1080 * 9 / 16 = 607 after integer division.
         */
        private var imageHeight: Int = screenWidth * 9 / 16
    }

    constructor() : super()

    constructor(parent: ViewGroup) : super(parent, R.layout.holder_router_info_pic_layout) {
        mIvRouterImg = findView(R.id.iv_router_img) as ImageView
        mIvRouterImg.apply {
            layoutParams.width = screenWidth
            layoutParams.height = imageHeight
        }
    }

    override fun setData(data: String?) {
        super.setData(data)
        ImageLoaderHelper.removeCachedImage(data)
        ImageLoaderHelper.displayImage(data, mIvRouterImg)
    }

    override fun createViewHolder(parent: ViewGroup?): SuperViewHolder<*> {
        // Throws if parent is null.
        return RouterInfoPicHolder(parent!!)
    }
}

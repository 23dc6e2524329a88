/*
 * Shows one article as a list row, with an image, title, optional summary and time. The
 * constructor that takes a parent inflates the row, finds its views and sets the image container's
 * height. setData fills those views from the item and sets a click handler. Tapping the row opens
 * the item's url through WebActivity, using the activity of the holder's event listener. The
 * no-argument constructor leaves the views unset, so setData only works on holders built from a
 * parent, as createViewHolder builds them.
 */
package com.dorbetro.app.holders

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dorbetro.app.R
import com.dorbetro.app.activity.WebActivity
import com.dorbetro.app.models.MArticleItemData
import com.dorbetro.common.baseListView.BaseRVAdapter
import com.dorbetro.common.baseListView.SuperViewHolder
import com.dorbetro.common.utils.DebouncedClickListener
import com.dorbetro.common.utils.ImageLoaderHelper
import com.dorbetro.common.utils.ScreenUtils

open class ArticleHolder : BaseRVAdapter.BaseViewHolder<MArticleItemData> {

	companion object {
		// Half of the screen width left after 30dp of margins
		private val imageContainerHeight = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(30f)) / 2
	}
	
	lateinit var mIvArticleImg: ImageView
	lateinit var mTvSimpleContent: TextView
	lateinit var mTvTitle: TextView
	lateinit var mRlImgContainer: RelativeLayout
	lateinit var mTvTime: TextView
	
	constructor() : super()
	
	constructor(parent: ViewGroup) : super(parent, R.layout.holder_article_layout)
	{
		mIvArticleImg = findView(R.id.iv_article_img)
		mRlImgContainer = findView(R.id.rl_article_img_container)
		mTvTitle = findView(R.id.tv_article_title)
		mTvTime = findView(R.id.tv_time)
		mTvSimpleContent = findView(R.id.tv_simple_content)
		mRlImgContainer.layoutParams.height = imageContainerHeight
	}
	
	override fun createViewHolder(group: ViewGroup?): SuperViewHolder<*>
	{
		return ArticleHolder(group!!)
	}
	
	override fun setData(d: MArticleItemData?)
	{
		super.setData(d)
		// With a null item, super.setData still runs, but the views keep whatever a previous
		// binding put there.
		if (d == null) return
		ImageLoaderHelper.displayImage(d.pic, mIvArticleImg)
		mTvTitle.text = d.title
		// An empty or null summary hides the summary view, so the row does not keep a blank gap.
		mTvSimpleContent.visibility = if (TextUtils.isEmpty(d.recommond)) {
			View.GONE
		} else {
			View.VISIBLE
		}
		mTvSimpleContent.text = d.recommond
		mTvTime.text = d.updateTime
		itemView.setOnClickListener(object : DebouncedClickListener()
		{
			override fun onDebouncedClick(view: View?)
			{
				WebActivity.startWeb(eventListener?.activity, d.url)
			}
		})
	}
}

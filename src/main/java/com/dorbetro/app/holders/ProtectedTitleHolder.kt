/*
 * Shows a title and a secondary title in a list row, taken from the item's title and voiceTitle.
 * createViewHolder builds holders through the parent constructor, which inflates the layout and
 * finds both views.
 */
package com.dorbetro.app.holders

import android.view.ViewGroup
import android.widget.TextView
import com.dorbetro.app.R
import com.dorbetro.app.models.MProtectedTitle
import com.dorbetro.common.baseListView.BaseRVAdapter
import com.dorbetro.common.baseListView.SuperViewHolder

open class ProtectedTitleHolder : BaseRVAdapter.BaseViewHolder<MProtectedTitle>
{

	lateinit var mTvTitle: TextView
	lateinit var mTvViceTitle: TextView

	constructor() : super()
	constructor(parent: ViewGroup) : super(parent, R.layout.holder_protected_title_layout)
	{
		mTvTitle = itemView.findViewById(R.id.tv_title)
		mTvViceTitle = itemView.findViewById(R.id.tv_vice_title)
	}

	override fun setData(data: MProtectedTitle?)
	{
		super.setData(data)
		// A null item clears both texts, because null text shows as empty.
		mTvTitle.text = data?.title
		mTvViceTitle.text = data?.voiceTitle
	}

	override fun createViewHolder(group: ViewGroup?): SuperViewHolder<*>
	{
		return ProtectedTitleHolder(group!!)
	}
}

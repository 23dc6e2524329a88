/*
 * Shows one router info entry as a title and value in a CommonInfoViewGroup, and sends taps on
 * editable entries to a callback. bindListener keeps the listener as the callback only when it
 * implements RouterInfoCallback. The click listener set in setData then passes the item and the
 * view group to that callback.
 */
package com.dorbetro.app.holders

import android.view.View
import android.view.ViewGroup
import com.dorbetro.app.R
import com.dorbetro.app.models.MRouterInfoData
import com.dorbetro.app.views.CommonInfoViewGroup
import com.dorbetro.common.baseListView.BaseRVAdapter
import com.dorbetro.common.baseListView.SuperViewHolder
import com.dorbetro.common.utils.BaseView
import com.dorbetro.common.utils.DebouncedClickListener
import com.dorbetro.common.utils.ScreenUtils
import rx.functions.Action2

open class RouterInfoHolder : BaseRVAdapter.BaseViewHolder<MRouterInfoData>
{
	interface RouterInfoCallback: Action2<MRouterInfoData, CommonInfoViewGroup>
	
	lateinit var mCivgRouterInfo: CommonInfoViewGroup
	lateinit var mIClickRouterInfoCallBack: RouterInfoCallback
	
	constructor() : super()
	constructor(parent: ViewGroup) : super(parent, R.layout.holder_router_item_info_layout)
	{
		mCivgRouterInfo = itemView.findViewById(R.id.civg_router_info)
	}
	
	override fun bindListener(listener: BaseView?)
	{
		super.bindListener(listener)
		if (listener is RouterInfoCallback) {
			mIClickRouterInfoCallBack = listener
		}
	}
	
	override fun createViewHolder(group: ViewGroup?): SuperViewHolder<*>
	{
		return RouterInfoHolder(group!!)
	}
	
	override fun setData(data: MRouterInfoData?)
	{
		super.setData(data)
		mCivgRouterInfo.title = data?.title
		mCivgRouterInfo.content = data?.value
		// The line flag picks the divider height: true gives 10dp and false gives 1dp. A null item
		// or a null line flag throws here, because of the !!.
		val size = if (data?.line!!) 10f else 1f
		mCivgRouterInfo.setLineHeight(ScreenUtils.dpToPx(size))
		mCivgRouterInfo.setShowRight(data.edit)
		itemView.setOnClickListener(EditClickListener(data, this))
	}
	
	class EditClickListener(private val data: MRouterInfoData?, private val holder: RouterInfoHolder) : DebouncedClickListener()
	{
		override fun onDebouncedClick(view: View?)
		{
			// Only an item whose edit is exactly true reaches the callback. A null item, or an
			// edit that is null or false, ignores the tap.
			if (data == null || data.edit != true)
			{
				return
			}
			holder.mIClickRouterInfoCallBack.call(data, holder.mCivgRouterInfo)
		}
	}
}

/*
 * Fills a panel lamp note row with an icon loaded from the item's ico, a title and a detail text.
 * The views are only found in the constructor that takes a parent, which createViewHolder uses. A
 * holder made with the no-argument constructor has no views to bind.
 */
package com.dorbetro.app.holders

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dorbetro.app.R
import com.dorbetro.app.models.MPanelLampItemData
import com.dorbetro.common.baseListView.BaseRVAdapter
import com.dorbetro.common.baseListView.SuperViewHolder
import com.dorbetro.common.utils.ImageLoaderHelper

open class PanelLampNoteItemHolder : BaseRVAdapter.BaseViewHolder<MPanelLampItemData> {
	
	lateinit var mTvPanelStatusTitle: TextView
	lateinit var mIvPanelStatus: ImageView
	lateinit var mTvPanelStatusDetailNote: TextView
	
	constructor() : super()
	constructor(parent: ViewGroup) : super(parent, R.layout.holder_panel_lamp_note_layout)
	{
		mIvPanelStatus = itemView.findViewById(R.id.iv_panel_lamp_status)
		mTvPanelStatusTitle = itemView.findViewById(R.id.tv_title)
		mTvPanelStatusDetailNote = itemView.findViewById(R.id.tv_detail_des)
	}
	
	override fun createViewHolder(group: ViewGroup?): SuperViewHolder<*>
	{
		return PanelLampNoteItemHolder(group!!)
	}
	
	override fun setData(data: MPanelLampItemData?)
	{
		super.setData(data)
		// A null item passes null to each setter, and a TextView given null text shows it as
		// empty, so both texts are cleared.
		ImageLoaderHelper.displayImage(data?.ico, mIvPanelStatus)
		mTvPanelStatusTitle.text = data?.title
		mTvPanelStatusDetailNote.text = data?.content
	}
}

/*
 * Shows a message's time and text in a selectable row built on BaseSelectHolder. The layout ids
 * come from getSelectLayoutId and getExtraLayoutId, not from the constructor. setData first lets
 * the parent store the item. It then reads the item back from this.data and fills the views only
 * when the item is an MMessageData.
 */
package com.dorbetro.app.holders

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dorbetro.app.R
import com.dorbetro.app.models.MBaseSelectData
import com.dorbetro.app.models.MMessageData
import com.dorbetro.common.baseListView.SuperViewHolder
import com.dorbetro.common.utils.DateUtils

class MessageHolder : BaseSelectHolder<MMessageData> {
	lateinit var mMessageDate: TextView
	lateinit var mMessageContent: TextView
	
	constructor() : super()
	
	constructor(parent: ViewGroup) : super(parent)
	{
		mMessageDate = itemView.findViewById(R.id.tv_message_time)
		setIconView(itemView.findViewById(R.id.iv_msg_icon))
		mMessageContent = itemView.findViewById(R.id.tv_message_content)
	}

	override fun setData(data: MBaseSelectData?)
	{
		super.setData(data)
		if(this.data is MMessageData) {
			// createdDate must be non-null here, because of the !! before toLong. The value is
			// passed to DateUtils.formatDateTime as a long.
			val createdDate = (this.data as MMessageData).createdDate
			mMessageDate.text = DateUtils.formatDateTime(createdDate!!.toLong())
			mMessageContent.text = (this.data as MMessageData).messageContent
		}
	}

	// The icon view is looked up but not kept
	fun setIconView(view: ImageView){

	}
	
	override fun createViewHolder(group: ViewGroup?): SuperViewHolder<*>
	{
		return MessageHolder(group!!)
	}

	override fun getSelectLayoutId(): Int
	{
		return R.layout.holder_message_layout
	}

	override fun getExtraLayoutId(): Int
	{
		return R.layout.item_message_time_layout
	}
}

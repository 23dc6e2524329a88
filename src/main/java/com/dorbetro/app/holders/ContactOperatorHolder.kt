/*
 * Shows a label and a phone number in a list row. Tapping the row opens the dialer with that
 * number filled in, through an ACTION_DIAL intent started by the holder's event listener. setData
 * installs a new DialClickListener for each item it binds, so the listener always holds the item
 * currently shown.
 */
package com.dorbetro.app.holders

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorbetro.app.R
import com.dorbetro.app.models.MCommonLabelValue
import com.dorbetro.common.baseListView.SuperViewHolder
import com.dorbetro.common.utils.DebouncedClickListener

open class ContactOperatorHolder : SuperViewHolder<MCommonLabelValue>
{
	lateinit var mTvPhoneNumber: TextView
	lateinit var mTvName: TextView
	
	constructor() : super()
	constructor(parent: ViewGroup) : super(parent, R.layout.holder_contact_operator_item_layout)
	{
		mTvName = itemView.findViewById(R.id.tv_name)
		mTvPhoneNumber = itemView.findViewById(R.id.tv_number)
	}
	
	override fun createViewHolder(group: ViewGroup?): SuperViewHolder<*>
	{
		return ContactOperatorHolder(group!!)
	}
	
	override fun setData(data: MCommonLabelValue?)
	{
		super.setData(data)
		mTvName.text = data?.label
		mTvPhoneNumber.text = data?.value
		itemView.setOnClickListener(DialClickListener(data, this))
	}
	
	class DialClickListener(private val value: MCommonLabelValue?, private val holder: ContactOperatorHolder) : DebouncedClickListener()
	{
		override fun onDebouncedClick(view: View?)
		{
			val dialIntent = Intent(Intent.ACTION_DIAL)
			// The number is put into the tel_uri format string. ACTION_DIAL only opens the dialer
			// and places no call, so no call permission is involved.
			dialIntent.data = Uri.parse(SuperViewHolder.formatString(R.string.tel_uri, value?.value))
			holder.eventListener?.startActivity(dialIntent)
		}
	}
}

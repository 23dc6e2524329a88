/*
 * Shows the message entry icon, with a red dot that can be shown or hidden. When the user is
 * logged in, a tap opens the message screen. Otherwise it dispatches an event carrying the
 * login-needed string id. The init block runs after the property declarations, so both image views
 * are found while the holder is built, before setData uses them.
 */
package com.dorbetro.app.holders

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.dorbetro.app.R
import com.dorbetro.app.activity.MessageActivity
import com.dorbetro.app.models.MMessageViewData
import com.dorbetro.app.utils.UserManager
import com.dorbetro.common.baseListView.SuperViewHolder
import com.dorbetro.common.utils.DebouncedClickListener

class MessageIconHolder(parent: ViewGroup) : SuperViewHolder<MMessageViewData>(parent, R.layout.holder_message_icon_layout)
{
	
	lateinit var mIvDot: ImageView
	lateinit var mIvIcon: ImageView
	
	override fun createViewHolder(group: ViewGroup?): SuperViewHolder<*>
	{
		return MessageIconHolder(group!!)
	}
	
	override fun setData(data: MMessageViewData?)
	{
		super.setData(data)
		if (data == null)
		{
			return
		}
		setRedDotVisible(data.showRedDot)
		mIvIcon.setImageResource(data.icon)
		itemView.setOnClickListener(object : DebouncedClickListener()
		{
			override fun onDebouncedClick(view: View?)
			{
				// Login state is checked when the row is tapped, not when it is bound. A sign-in
				// that happens after binding therefore takes effect without rebinding.
				if (UserManager.getInstance().isLoggedIn)
				{
					MessageActivity.start(eventListener)
				}
				else
				{
					dispatchIntEvent(R.string.before_operation_should_login)
				}
			}
		})
	}
	
	fun setRedDotVisible(visible: Boolean)
	{
		mIvDot.visibility = if (visible) View.VISIBLE else View.GONE
	}
	
	init
	{
		mIvDot = itemView.findViewById(R.id.iv_red_dot)
		mIvIcon = itemView.findViewById(R.id.iv_message)
	}
}

/*
 * Shows one string as a list row's text. The text view is found once at construction, and setData
 * writes the string into it, where null leaves it empty.
 */
package com.dorbetro.app.holders

import android.view.ViewGroup
import android.widget.TextView
import com.dorbetro.app.R
import com.dorbetro.common.baseListView.SuperViewHolder

class UpdateItemHolder(parent: ViewGroup) : SuperViewHolder<String>(parent, R.layout.holder_update_item_layout) {

    private var contentTextView: TextView

    init {
        contentTextView = itemView.findViewById(R.id.tv_item_content)
    }

    override fun setData(data: String?) {
        super.setData(data)
        contentTextView.text = data
    }

    override fun createViewHolder(parent: ViewGroup?): SuperViewHolder<*> {
        return UpdateItemHolder(parent!!)
    }
}

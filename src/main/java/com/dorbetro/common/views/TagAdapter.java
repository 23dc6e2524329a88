/*
 * Defines what a FlowLayout needs from its data source: the item count and items, a view built for
 * each position, whether an item is enabled, and callbacks for selecting and unselecting a
 * position's view.
 */
package com.dorbetro.common.views;

import android.view.View;

import java.util.HashSet;

public abstract class TagAdapter<T> {
	// 1:监听集合改变事件
	interface DataChangeListener {

	}

	@Deprecated
	abstract HashSet<Integer> getPreCheckedPositions();
	abstract void setOnDataChangedListener(DataChangeListener listener);

	//重要方法---返回被加入的view
	//参数：被加入的layout，序号，item数据
	public abstract View getView(FlowLayout parent, int position, T t);

	//动作监听
	//参数：view的索引，view
	public abstract void onSelected(int position, View view);
	public abstract void onUnselected(int position, View view);
	//参数：view的索引，view数据
	public abstract boolean isEnabled(int position, T t);//是否可用

	//描述：获得个数，获得数据
	public abstract int getCount();
	public abstract T getItem(int position);
}

/*
 * Ties a data type parameter to Clearable; SuperViewHolder implements it.
 */
package com.dorbetro.common.baseListView;

public interface ViewDataHolder<Data> extends Clearable{
}

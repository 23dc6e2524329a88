package com.dorbetro.common.ElvisBase.list.presenter;

import com.dorbetro.common.ElvisBase.list.ListDataView;
import com.dorbetro.common.lifecycle.RxViewLifecycle;

/**
 * Presenter of a paged list: refresh loads the first page again, loadMore the next one, and both
 * deliver to the ListDataView.
 */
public abstract class ListPresenter<V extends ListDataView> extends RxViewLifecycle<V> {

    public abstract void refresh();

    public abstract void loadMore();
}

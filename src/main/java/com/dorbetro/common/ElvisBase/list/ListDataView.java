package com.dorbetro.common.ElvisBase.list;

import java.util.List;

/**
 * The view side of a paged list: the items shown, and the pages or error the presenter delivers.
 */
public interface ListDataView<DATA> {
    List getListData();

    void onError(Throwable throwable);

    void onDataLoaded(int page, DATA data);
}

package com.dorbetro.common.common_base;

import rx.Observable;

public interface DataSourceProvider {

    /**
     * Returns an unparameterised Rx Observable.
     */
    Observable getDataSource();
}

package com.dorbetro.common.common_base;

import com.dorbetro.common.common_base.datasource.Observable;

public interface DataSourceProvider {

    /**
     * Returns the project's own datasource Observable, not an Rx one, and unparameterised.
     */
    Observable getDataSource();
}

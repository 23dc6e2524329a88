/*
 * Serializable base for data models, holding an id and an untyped extra value; getViewType returns
 * the runtime subclass's full class name, so each subclass yields a distinct view type.
 */
package com.dorbetro.common.common_model;

import java.io.Serializable;

public class BaseModel implements Serializable {

    private String id;

    private Object extra;//一些额外的参数

    public Object getExtra() {
        return extra;
    }

    public String getId() {
        return id;
    }

    public String getViewType() {
        return getClass().getName();
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public void setId(String id) {
        this.id = id;
    }


}

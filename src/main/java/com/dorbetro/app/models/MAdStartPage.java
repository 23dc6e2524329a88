/*
 * Wraps a single MAdData under startPage; the field stays null until setStartPage is called.
 */
package com.dorbetro.app.models;

import com.dorbetro.common.common_model.BaseModel;

public class MAdStartPage extends BaseModel {
    private MAdData startPage;

    public MAdData getStartPage() {
        return startPage;
    }

    public void setStartPage(MAdData startPage) {
        this.startPage = startPage;
    }
}

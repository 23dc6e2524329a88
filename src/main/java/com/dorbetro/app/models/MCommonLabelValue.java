/*
 * A pair of label and value strings with an optional des text and a select flag, so it can serve
 * as a selectable option.
 */
package com.dorbetro.app.models;

import com.dorbetro.common.common_model.BaseModel;

public class MCommonLabelValue extends BaseModel {

    private String label;
    private String value;
    private String des;

    private boolean select;

    public String getDes() {
        return des;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelect() {
        return select;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Leaves every field at its default: the strings are null and select is false.
     */
    public MCommonLabelValue (){
        super();
    }

    /**
     * Sets only label and value; des stays null and select stays false until their setters run.
     */
    public MCommonLabelValue(String label, String value) {
        this.label = label;
        this.value = value;
    }
}

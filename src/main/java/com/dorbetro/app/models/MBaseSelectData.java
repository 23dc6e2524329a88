/*
 * Base class that adds select, edit and position state. MBlackItemData and MMessageData extend it,
 * so their items carry these fields as well.
 */
package com.dorbetro.app.models;

import com.dorbetro.common.common_model.BaseModel;

public class MBaseSelectData extends BaseModel {
    private boolean select;
    private boolean edit;
    /**
     * Defaults to 0 until set; nothing here ties it to a list index.
     */
    private int position;

    public int getPosition() {
        return position;
    }

    public boolean isEdit() {
        return edit;
    }

    public boolean isSelect() {
        return select;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

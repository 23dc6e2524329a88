/*
 * Lets list item data record which page it was loaded from.
 */
package com.dorbetro.common.common_model;

public interface IListItemData {
    int getDataPage();

    void setDataPage(int page);
}

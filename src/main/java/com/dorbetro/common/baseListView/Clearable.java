/*
 * Declares clear(), which SuperViewHolder implements by dropping its tag and listener.
 */
package com.dorbetro.common.baseListView;

public interface Clearable {
    void clear();
}

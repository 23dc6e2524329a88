/*
 * Single-method contract for objects that can be told to refresh.
 */
package com.dorbetro.app.callback;

public interface Refreshable {

    void refresh();
}

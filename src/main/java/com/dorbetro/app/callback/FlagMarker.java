/*
 * Empty marker interface: it declares no methods for implementers.
 */
package com.dorbetro.app.callback;

public interface FlagMarker {
}

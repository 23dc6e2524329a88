/*
 * Declares an abstract base class with no members; DefaultServerEntry extends it.
 */
package com.dorbetro.common.switchserver;

public abstract class ServerEntry {
}

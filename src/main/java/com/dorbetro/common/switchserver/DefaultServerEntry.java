/*
 * Concrete subclass of the abstract ServerEntry that adds no members of its own.
 */
package com.dorbetro.common.switchserver;

public class DefaultServerEntry extends ServerEntry {
}

package com.dorbetro.common.shake;

/** Implementation is {@link DebugOnOff} .
*/
public interface DebugSwitch{
}

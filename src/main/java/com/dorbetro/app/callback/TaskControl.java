/*
 * Contract for work that can be paused and then resumed.
 */
package com.dorbetro.app.callback;

public interface TaskControl {

    void pauseTask();

    void resumeTask();
}

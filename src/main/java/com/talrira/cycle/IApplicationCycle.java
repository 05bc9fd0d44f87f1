package com.talrira.cycle;

/**
 * A module that follows the application's life: MyApplication calls onCreate at the end of its
 * start-up (main process) and onTerminate when it ends.
 */
public interface IApplicationCycle {
    void onCreate();

    void onTerminate();
}

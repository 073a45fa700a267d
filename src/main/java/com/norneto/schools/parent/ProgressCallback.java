package com.norneto.schools.parent;

/**
 * Called once a progress step (such as a message shown before moving on) has finished.
 */
public interface ProgressCallback {
    void onComplete();
}

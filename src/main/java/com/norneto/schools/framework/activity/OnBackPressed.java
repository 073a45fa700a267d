package com.norneto.schools.framework.activity;

/**
 * A fragment that handles Back itself; the main activity then leaves Back to it entirely.
 */
public interface OnBackPressed {

    void onBackPressed();
}

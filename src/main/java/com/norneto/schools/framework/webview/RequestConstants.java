package com.norneto.schools.framework.webview;

/**
 * Shared by the classes that build requests for the school's web pages.
 */
public interface RequestConstants {
}

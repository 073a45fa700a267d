// Stand-in for MPAndroidChart 2.x ViewPortHandler (com.github.mikephil.charting), written from this project's callers.
package com.github.mikephil.charting.utils;

/**
 * Handed to value formatters by the charts; the callers' formatters do not read it.
 */
public class ViewPortHandler {
}

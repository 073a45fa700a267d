// Stand-in for MPAndroidChart 2.x ColorTemplate (com.github.mikephil.charting), written from this project's callers.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    /**
     * Opaque colour from "#rrggbb".
     */
    public static int rgb(String hex) {
        return Color.parseColor(hex);
    }
}

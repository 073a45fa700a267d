// Stand-in for MPAndroidChart 2.x Legend (com.github.mikephil.charting), written from this project's callers.
package com.github.mikephil.charting.components;

/**
 * Whether a chart draws its legend. The legend always sits below the chart, centred.
 */
public class Legend {

    public enum LegendPosition {
        BELOW_CHART_CENTER
    }

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setPosition(LegendPosition position) {
    }
}

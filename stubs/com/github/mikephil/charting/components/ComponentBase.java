// Stand-in for MPAndroidChart (com.github.mikephil.charting), a chart renderer that no registry serves:
// a part of the chart that can be switched off (the stand-in draws slices only).
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

// Stand-in for MPAndroidChart (com.github.mikephil.charting), a chart renderer that no registry serves:
// the chart's legend.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}

// Stand-in for MPAndroidChart (com.github.mikephil.charting), a chart renderer that no registry serves:
// the slices with their colours and the space between them.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class PieDataSet {

    private final List<PieEntry> entries;
    private final String label;
    private int[] colors = {Color.GRAY};
    private float sliceSpace;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<PieEntry> getEntries() {
        return entries;
    }

    /**
     * The colours in turn, slice by slice.
     */
    public void setColors(int... colors) {
        this.colors = colors.clone();
    }

    public int[] getColors() {
        return colors;
    }

    /**
     * The gap between two slices, in dp.
     */
    public void setSliceSpace(float sliceSpace) {
        this.sliceSpace = sliceSpace;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }
}

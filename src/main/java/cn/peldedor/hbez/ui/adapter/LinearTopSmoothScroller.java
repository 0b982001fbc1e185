/*
 * Overrides only the vertical snap preference, so horizontal smooth scrolls keep
 * LinearSmoothScroller's default behaviour.
 */
package cn.peldedor.hbez.ui.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * 平滑滚动时将目标项对齐到顶部
 */
public class LinearTopSmoothScroller extends LinearSmoothScroller {

    public LinearTopSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected int getVerticalSnapPreference() {
        // Without this override, a target below the viewport would stop at the bottom edge.
        return SNAP_TO_START;
    }

}

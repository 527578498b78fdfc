/*
 * Margin layout parameters used as the child type of SlidingPaneLayout, which builds them from
 * defaults, from XML attributes or from another child's parameters.
 */
package com.welvaren.cctv.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Layout parameters of a SlidingPaneLayout child.
 */
public class PaneLayoutParams extends ViewGroup.MarginLayoutParams {
    public PaneLayoutParams(int width, int height) {
        super(width, height);
    }

    public PaneLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    /**
     * Takes only width and height from source; the margins start at zero.
     */
    public PaneLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }
}

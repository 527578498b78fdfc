/*
 * Stacks its children at the top-left corner and uncovers the menu by shifting the second child
 * right by the first child's measured width, using translation rather than a new layout. openPane
 * and closePane set that shift and tell the slide listener when the open flag actually changes.
 * onLayout reapplies the shift while open, because the menu's width is only known after measuring,
 * so a pane opened before the first layout still ends up shifted once it is laid out.
 */
package com.welvaren.cctv.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Two children: the first is the menu pane on the left, the second the content that slides right by
 * the menu's width to uncover it.
 */
public class SlidingPaneLayout extends ViewGroup {
    /**
     * Whether the content is shifted; kept across layouts so onLayout can restore the shift.
     */
    private boolean open = false;
    private int sliderFadeColor;
    private PanelSlideListener listener;

    public SlidingPaneLayout(Context context) {
        super(context);
    }

    public SlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSliderFadeColor(int color) {
        this.sliderFadeColor = color;
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        this.listener = listener;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean openPane() {
        return setOpen(true);
    }

    public boolean closePane() {
        return setOpen(false);
    }

    /**
     * Returns false and changes nothing when there are fewer than two children. The translation is
     * written even when the flag already matches, so a repeated openPane realigns the content with
     * a menu whose width has changed. Listeners hear only real changes: first onPanelSlide with 1
     * or 0, then onPanelOpened or onPanelClosed.
     */
    private boolean setOpen(boolean flag) {
        if (getChildCount() < 2) {
            return false;
        }
        View content = getChildAt(1);
        content.setTranslationX(flag ? getChildAt(0).getMeasuredWidth() : 0);
        if (open != flag) {
            open = flag;
            if (listener != null) {
                listener.onPanelSlide(content, flag ? 1f : 0f);
                if (flag) {
                    listener.onPanelOpened(content);
                } else {
                    listener.onPanelClosed(content);
                }
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // A positive lp.width sets the child's width, capped at the layout's width: 300 in a
            // 720-wide layout stays 300, and 900 becomes 720. MATCH_PARENT and WRAP_CONTENT are
            // negative, so those children get the full width.
            int w = lp.width > 0 ? Math.min(lp.width, width) : width;
            child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
        if (open && getChildCount() > 1) {
            getChildAt(1).setTranslationX(getChildAt(0).getMeasuredWidth());
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new PaneLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new PaneLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new PaneLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof PaneLayoutParams;
    }
}

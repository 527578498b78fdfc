/*
 * Keeps a marquee text scrolling by always claiming focus.
 */
package com.welvaren.cctv.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that scrolls its text as if it always had focus.
 */
public class AlwaysMarqueeTextView extends TextView {
    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * TextView runs its marquee only while the view is focused; answering true here lets it run
     * without the view holding real input focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}

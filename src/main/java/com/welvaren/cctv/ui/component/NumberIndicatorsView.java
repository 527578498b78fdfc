/*
 * A text view whose setNum writes the count as plain decimal text, so 7 shows as 7 and a negative
 * number keeps its minus sign.
 */
package com.welvaren.cctv.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Badge showing a count.
 */
public class NumberIndicatorsView extends TextView {
    public NumberIndicatorsView(Context context) {
        super(context);
    }

    public NumberIndicatorsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNum(int num) {
        setText(String.valueOf(num));
    }
}

/*
 * An image view that shows either a checked or an unchecked mark; both constructors start it
 * unchecked.
 */
package com.welvaren.cctv.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welvaren.cctv.R;

/**
 * Check mark of a scan result row: type 0 is checked, 1 unchecked.
 */
public class ScanRusultCheckBox extends ImageView {
    public ScanRusultCheckBox(Context context) {
        super(context);
        setCheckBoxType(1);
    }

    public ScanRusultCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCheckBoxType(1);
    }

    /**
     * Only type 0 selects the checked image; 1 and every other value show the unchecked one.
     */
    public void setCheckBoxType(int type) {
        setImageResource(type == 0 ? R.drawable.channel_checked : R.drawable.channel_unchecked);
    }
}

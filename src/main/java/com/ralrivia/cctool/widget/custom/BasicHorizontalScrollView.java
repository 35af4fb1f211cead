/*
 * Adds no behavior of its own; the three constructors let it be made in code or inflated from
 * layouts, with or without a default style attribute.
 */
package com.ralrivia.cctool.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The HorizontalScrollView the layouts use (e.g. around the gift page's tab strip).
 */
public class BasicHorizontalScrollView extends HorizontalScrollView {

    public BasicHorizontalScrollView(Context context) {
        super(context);
    }

    /**
     * Used by layout inflation, which passes the XML attributes.
     */
    public BasicHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasicHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

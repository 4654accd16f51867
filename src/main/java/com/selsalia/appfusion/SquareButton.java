package com.selsalia.appfusion;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Implements an ImageButton that forces its height and width to be the same.
 * The horizontal attribute in the xml of the layout can be used to force this
 * based on the width or height. If the attribute in the xml is absent, the
 * default is true.
 */
public class SquareButton extends ImageButton {

    private boolean m_horizontal = true;

    public SquareButton(Context context) {
        super(context);
    }

    public SquareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A null namespace reads the plain horizontal attribute; if it is absent the value stays
        // true, as with the one-argument constructor.
        m_horizontal = attrs.getAttributeBooleanValue(null, "horizontal", true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Force a 1:1 aspect ratio
        if (m_horizontal) {
            // Measuring with the width spec on both axes makes the measured height equal the
            // width.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            getLayoutParams().height = widthMeasureSpec;
        } else {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
            getLayoutParams().width = heightMeasureSpec;
        }
    }
}

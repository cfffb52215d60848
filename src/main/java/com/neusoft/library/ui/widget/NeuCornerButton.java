/*
 * Draws the button's plain colour background as a rounded rectangle. After the superclass
 * constructor runs, initCorner sets a default for the inherited radius and re-applies a
 * ColorDrawable's colour through the overridden setBackgroundColor, which turns each colour into a
 * GradientDrawable with that radius.
 */
package com.neusoft.library.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

/**
 * {@link NeuButton} with rounded corners: a plain colour background is drawn as a rounded
 * rectangle of round_radius (4dp when not given).
 */
public class NeuCornerButton extends NeuButton {

    public NeuCornerButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCorner();
    }

    public NeuCornerButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NeuCornerButton(Context context) {
        super(context);
        initCorner();
    }

    /**
     * A radius of 0 becomes 4dp, and the cast truncates: density 1.5 gives 6 px. A background that
     * is not a ColorDrawable stays as it is.
     */
    private void initCorner() {
        if (radius == 0) {
            radius = (int) (4 * getResources().getDisplayMetrics().density);
        }
        Drawable background = getBackground();
        if (background instanceof ColorDrawable) {
            setBackgroundColor(((ColorDrawable) background).getColor());
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // The radius is read at call time, so a later radius change only shows on the next colour
        // set.
        drawable.setCornerRadius(radius);
        setBackground(drawable);
    }
}

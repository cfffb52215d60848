package com.neusoft.library.ui.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager for use inside a vertical scroll view: with a height that is not fixed it takes the
 * height of its tallest page.
 */
public class NeuViewPagerInScroll extends ViewPager {

    public NeuViewPagerInScroll(Context context) {
        super(context);
    }

    public NeuViewPagerInScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only a height that is not EXACTLY is replaced. Inside a ScrollView the spec is
        // UNSPECIFIED, and ViewPager would then measure itself to a height of 0.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // UNSPECIFIED lets each page report its natural height. Only pages currently added
                // as children count, and with no children the height stays 0.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            // EXACTLY is also used when the parent gave AT_MOST, so the tallest page's height wins
            // even if it exceeds that limit.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

package com.neusoft.core.ui.activity.common.album;

import android.content.Context;
import android.util.AttributeSet;

import com.neusoft.library.ui.widget.viewpager.NeuViewPager;

/**
 * Pager of the photo gallery screens; zoomable photo pages need the pinch-safe touch handling of
 * {@link NeuViewPager}.
 */
public class GalleryViewPager extends NeuViewPager {

    public GalleryViewPager(Context context) {
        super(context);
    }

    /**
     * This constructor is the one used when the pager is inflated from a layout.
     */
    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

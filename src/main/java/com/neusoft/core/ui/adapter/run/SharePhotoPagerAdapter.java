/*
 * Pages through shared photos in a ViewPager, one inflated image page per URL string. Pages are
 * added to the container on creation and removed on destruction, and the page view itself is the
 * key object that identifies each page.
 */
package com.neusoft.core.ui.adapter.run;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.neusoft.R;
import com.neusoft.core.utils.image.ImageLoaderUtil;

import java.util.ArrayList;

public class SharePhotoPagerAdapter extends PagerAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Must not be null, since getCount reads its size; the caller's list is used directly.
     */
    private ArrayList<String> mStrList = null;

    public SharePhotoPagerAdapter(Context context, ArrayList<String> list) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mStrList = list;
    }

    @Override
    public int getCount() {
        return mStrList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated against the container for layout parameters but not attached, because the pager
        // expects the view to be added explicitly just below.
        View view = mInflater.inflate(R.layout.item_share_img, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        ImageLoaderUtil.displayImage(mStrList.get(position), imageView, R.drawable.icon_image_default);
        // Tags the image with its position as a string, e.g. "2", so the page can be found by
        // position.
        imageView.setTag("" + position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Works by identity because instantiateItem returns the page view itself as the key.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

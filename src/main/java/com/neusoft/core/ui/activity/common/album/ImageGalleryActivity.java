/*
 * A full-screen, swipeable viewer for a list of image URLs passed in the intent, opened at a given
 * index. initView attaches the pager adapter while the list is still empty; initData then swaps in
 * the intent's list and notifies the adapter, so the order of the two calls matters. Each page is
 * a zoomable PhotoView loaded by URL, and a tap anywhere closes the screen without a transition.
 * The IndicatorView follows the selected page and is hidden when only one image is given.
 */
package com.neusoft.core.ui.activity.common.album;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.R;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.library.ui.view.IndicatorView;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 
 * 弹出大的图片
 * 
 */
public class ImageGalleryActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Extra keys: a serializable List<String> of URLs, and the start index, which defaults to 0.
     */
    public static final String INTENT_IMGAGE_LIST = "image_entity";
    public static final String INTENT_IMAGE_POSITION = "image_position";

    private GalleryViewPager vpImages;
    private IndicatorView indicatorView;
    /**
     * Starts empty, so the adapter reports zero pages before initData runs.
     */
    private List<String> mData = new ArrayList<String>();

    private ImagePagerAdapter mAdapter;
    private int mPosition;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_track_gallery);
    }

    @Override
    protected void initView() {
        vpImages = (GalleryViewPager) findViewById(R.id.vp_imgage);
        mAdapter = new ImagePagerAdapter();
        vpImages.setAdapter(mAdapter);
        vpImages.setOnPageChangeListener(this);
        indicatorView = (IndicatorView) findViewById(R.id.indicator);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initData(Bundle savedInstance) {
        // Without extras the list stays empty and no page is shown.
        if (getIntent().getExtras() != null) {
            mData = (List<String>) getIntent().getExtras().getSerializable(INTENT_IMGAGE_LIST);
            mPosition = getIntent().getIntExtra(INTENT_IMAGE_POSITION, 0);
            vpImages.setCurrentItem(mPosition);
            mAdapter.notifyDataSetChanged();
            // One image needs no indicator; otherwise the indicator is sized to the list and set
            // to the start index.
            if (mData.size() == 1) {
                indicatorView.setVisibility(View.GONE);
            } else {
                indicatorView.updateTotal(mData.size());
                indicatorView.setCurr(mPosition);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the indicator in step with swipes.
        indicatorView.setCurr(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            container.addView(photoView);
            String url = mData.get(position);
            ImageLoaderUtil.displayImageDefault(url, photoView);

            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    finish();
                    overridePendingTransition(0, 0);
                }
            });
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

}

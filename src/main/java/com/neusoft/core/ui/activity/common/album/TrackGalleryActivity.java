/*
 * A full-screen, swipeable viewer for the photos of one track, opened at a given index. The intent
 * carries a serializable list of TrackImage entries, the start position and the track id. Each
 * page's URL is built by ImageUrlUtil from the track id and the entry's file name. initView
 * attaches the adapter while mData is still empty, and initData replaces the list and then calls
 * notifyDataSetChanged so the pager picks up the new count. Each page is a zoomable PhotoView that
 * closes the screen on tap with no transition, and the indicator tracks the selected page.
 */
package com.neusoft.core.ui.activity.common.album;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.R;
import com.neusoft.core.entity.track.TrackImage;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.library.ui.view.IndicatorView;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class TrackGalleryActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Extra keys: the position and the track id both default to 0 when missing.
     */
    public static final String INTENT_IMGAGE_ENTITY = "image_entity";
    public static final String INTENT_IMAGE_POSITION = "image_position";
    public static final String INTENT_TRACK_ID = "track_id";

    private GalleryViewPager vpImages;
    private IndicatorView indicatorView;
    /**
     * Empty until initData runs, so the pager shows no pages before then.
     */
    private List<TrackImage> mData = new ArrayList<TrackImage>();
    private long mTrackId;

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
        if (getIntent().getExtras() != null) {
            mData = (List<TrackImage>) getIntent().getExtras().getSerializable(INTENT_IMGAGE_ENTITY);
            mPosition = getIntent().getIntExtra(INTENT_IMAGE_POSITION, 0);
            mTrackId = getIntent().getLongExtra(INTENT_TRACK_ID, 0l);
            vpImages.setCurrentItem(mPosition);
            mAdapter.notifyDataSetChanged();
            // A single photo hides the indicator; otherwise it shows the total and the start
            // index, for example 4 images opened at 2.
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
        // Moves the indicator dot as pages are swiped.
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

            String url = ImageUrlUtil.getTrackImageUrl(mTrackId, mData.get(position).getmFilename());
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

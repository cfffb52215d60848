/*
 * A full-screen viewer for a track's photos, or for a single outline picture, chosen by the "type"
 * extra. With type 1 (the default), each page shows a TrackImage whose URL ImageUrlUtil builds
 * from the track id and the file name. Any other type shows one page with the track's outline
 * picture URL. initView attaches the adapter before initData loads the extras, and getCount reads
 * both mData and type, so notifyDataSetChanged must follow those assignments. Tapping a page
 * closes the screen with no transition, and the indicator follows the selected page.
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

public class TopicGalleryActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	public static final String INTENT_IMGAGE_ENTITY = "image_entity";
    public static final String INTENT_IMAGE_POSITION = "image_position";
    public static final String INTENT_TRACK_ID = "track_id";

    private GalleryViewPager vpImages;
    private IndicatorView indicatorView;
    private List<TrackImage> mData = new ArrayList<TrackImage>();
    /**
     * Track id used in every URL; it defaults to 0 when the extra is missing.
     */
    private long mTrackId;
    /**
     * 1 means the image list is shown; any other value shows only the outline picture.
     */
    private int type;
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
            type = getIntent().getIntExtra("type", 1);
            vpImages.setCurrentItem(mPosition);
            mAdapter.notifyDataSetChanged();
            // The indicator is hidden for the outline view or for a single image; otherwise it
            // shows the list size and the start index.
            if (type != 1 || mData.size() == 1) {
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
        indicatorView.setCurr(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The outline view shows one page whatever the list holds; for example, type 2 with 5
            // images still gives 1.
            return type == 1 ? mData.size() : 1;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            container.addView(photoView);

            String url;
            // mData is read only in list mode, so the outline view does not depend on the list's
            // contents.
            if (type == 1) {
                url = ImageUrlUtil.getTrackImageUrl(mTrackId, mData.get(position).getmFilename());
            } else {
                url = ImageUrlUtil.getOutLinePicUrl(mTrackId);
            }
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

        /**
         * Removes the PhotoView returned by instantiateItem, which is also the key checked by
         * isViewFromObject.
         */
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

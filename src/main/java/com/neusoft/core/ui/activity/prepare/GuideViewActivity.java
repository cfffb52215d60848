/*
 * Shows first-run guide images in a ViewPager, with a row of dot indicators below them. initView
 * decides how many images to use, one fewer in the ECNU build, and builds one dot per image with
 * the first dot selected. initData builds a drawable-scheme URL list whose size sets the page
 * count, then attaches the adapter and the page listener. Selecting a page moves the selected dot
 * and hides the skip text on the last page. The skip text and a tap on the last image both call
 * skipAction, which opens home or login and finishes.
 */
package com.neusoft.core.ui.activity.prepare;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.home.HomeActivity;
import com.neusoft.core.ui.activity.login.LoginWayActivity;
import com.neusoft.core.utils.AppUtil;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;

/**
 * 引导页
 */
public class GuideViewActivity extends BaseActivity {

    private ViewPager viewPager;                     // 对应的viewPager

    private ImageView imageView;
    private LinearLayout pointGroup;                        // 存放引导点的视图组
    private TextView skipGuideTxt;

    /**
     * One dot per shown image, indexed the same way as the pages.
     */
    private ImageView[] imageViews;                         // 存放引导点的数组
    /**
     * The adapter uses only the size of this list; the pages take their images straight from
     * imageGuides.
     */
    private ArrayList<String> mUrlList = null;

    /**
     * Count of images shown, set in initView; initData and the adapter read it, so it must be set
     * first.
     */
    private int imageGuidesLength;
    private int[] imageGuides = {R.drawable.image_guide_1,
            R.drawable.image_guide_2, R.drawable.image_guide_3,
            R.drawable.image_guide_4, R.drawable.image_guide_5,
            R.drawable.image_guide_6};

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_guide_view);
    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pointGroup = (LinearLayout) findViewById(R.id.point_group);
        skipGuideTxt = (TextView) findViewById(R.id.skip_guide);

        // ECNU 版本不显示最后一张引导图
        if (AppUtil.isEcnu()) {
            // With six drawables, the ECNU build shows five and drops the last one.
            imageGuidesLength = imageGuides.length - 1;
        } else {
            imageGuidesLength = imageGuides.length;
        }
        imageViews = new ImageView[imageGuidesLength];

        // 初始化pointView和pointGroup
        for (int i = 0; i < imageGuidesLength; i++) {
            // The imageView field is reused as scratch; each pass creates a new view, and the
            // array keeps them.
            imageView = new ImageView(this);
            imageView.setPadding(10, 10, 10, 10);

            imageViews[i] = imageView;
            if (i == 0) {
                imageViews[i].setImageResource(R.drawable.icon_rungroup_item_selected);
            } else {
                imageViews[i].setImageResource(R.drawable.icon_rungroup_item_unselected);
            }
            pointGroup.addView(imageViews[i]);
        }

        skipGuideTxt.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        mUrlList = new ArrayList<>();
        for (int i = 0; i < imageGuidesLength; i++) {
            // Each resource id is turned into a string and wrapped in Universal Image Loader's
            // drawable URI scheme.
            mUrlList.add(ImageDownloader.Scheme.DRAWABLE.wrap("" + imageGuides[i]));
        }
        viewPager.setAdapter(new GuidePageAdapter());
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.skip_guide) {
            skipAction();
        }
    }

    private void skipAction() {
        // 已经登录进入得到主界面，反之跳转到登录方式界面
        if (0L != AppContext.getInstance().getUserId_2()) {
            startActivity(mContext, HomeActivity.class);
        } else {
            startActivity(mContext, LoginWayActivity.class);
        }

        // Finishing keeps Back from returning to the guide.
        finish();
    }

    // 页面更改事件监听器，选中页面时更新引导点和跳过按钮
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            for (int i = 0; i < imageViews.length; i++) {
                // Each pass marks the chosen dot and resets every other one; with arg0 = 2 of 5,
                // dot 2 ends selected and dots 0, 1, 3 and 4 unselected.
                imageViews[arg0].setImageResource(R.drawable.icon_rungroup_item_selected);
                if (arg0 != i) {
                    imageViews[i].setImageResource(R.drawable.icon_rungroup_item_unselected);
                }
            }

            // On the last page the skip text is hidden; tapping that page's image leaves the guide
            // instead.
            if (arg0 == imageViews.length - 1) {
                skipGuideTxt.setVisibility(View.INVISIBLE);
            } else {
                skipGuideTxt.setVisibility(View.VISIBLE);
            }
        }
    }

    class GuidePageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Page count equals imageGuidesLength, because initData adds one URL per shown image.
            return mUrlList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The page object is the inflated view itself, as returned by instantiateItem.
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added and returned.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = LayoutInflater.from(GuideViewActivity.this)
                    .inflate(R.layout.item_share_img, container, false);
            ImageView img = (ImageView) view.findViewById(R.id.image);

            // Positions stay below imageGuidesLength, so the ECNU build never reaches the dropped
            // last drawable.
            img.setImageResource(imageGuides[position]);
            container.addView(view);
            // Only the last shown page gets a click listener that leaves the guide.
            if (position == imageGuidesLength - 1) {
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        skipAction();
                    }
                });
            }

            return view;
        }
    }
}

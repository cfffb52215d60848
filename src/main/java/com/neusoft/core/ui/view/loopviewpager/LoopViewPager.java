/*
 * Wraps the caller's adapter in LoopAdapterWrapper, which adds one copy page at each end, and
 * moves every position across by one. Public getters, setters and the forwarded page callbacks all
 * translate between wrapper positions and real ones. When scrolling comes to rest on a copy page,
 * the internal listener jumps without animation to the real page it copies, so the loop never hits
 * an edge. Only a single outer listener receives the translated callbacks.
 */
package com.neusoft.core.ui.view.loopviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager that goes round: swiping on from the last page shows the first and back from the
 * first shows the last. Callers see the adapter's own positions in setCurrentItem,
 * getCurrentItem and the page change callbacks.
 */
public class LoopViewPager extends ViewPager {

    private LoopAdapterWrapper mAdapter;
    /**
     * The caller's listener. It receives real positions from the internal listener and is never
     * registered on the ViewPager itself.
     */
    private OnPageChangeListener mOuterPageChangeListener;

    public LoopViewPager(Context context) {
        super(context);
        init();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The internal listener is registered permanently on the ViewPager. It translates
        // positions and wraps around at the ends.
        super.addOnPageChangeListener(onPageChangeListener);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        mAdapter = adapter == null ? null : new LoopAdapterWrapper(adapter);
        super.setAdapter(mAdapter);
        // Wrapper position 1 is real page 0. An empty or missing adapter stays at 0.
        super.setCurrentItem(mAdapter == null || mAdapter.getRealCount() == 0 ? 0 : 1, false);
    }

    @Override
    public PagerAdapter getAdapter() {
        return mAdapter != null ? mAdapter.getRealAdapter() : null;
    }

    @Override
    public int getCurrentItem() {
        // Returns real positions, for example wrapper position 1 gives 0.
        return mAdapter != null ? mAdapter.toRealPosition(super.getCurrentItem()) : 0;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (mAdapter == null || mAdapter.getRealCount() == 0) {
            return;
        }
        // Real item n sits at wrapper position n+1. The call is ignored while there is no adapter
        // or it has no pages.
        super.setCurrentItem(item + 1, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        // Scrolls smoothly, and only when the target differs from the current real page.
        if (getCurrentItem() != item) {
            setCurrentItem(item, true);
        }
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Replaces any earlier outer listener rather than adding another one.
        mOuterPageChangeListener = listener;
    }

    private final OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {
        // Starts at -1 so the first selection is always reported. After that, a copy page and the
        // real page it mirrors share one real position, so the jump between them is not reported
        // twice.
        private int mPreviousPosition = -1;

        @Override
        public void onPageSelected(int position) {
            if (mAdapter == null) {
                return;
            }
            int realPosition = mAdapter.toRealPosition(position);
            if (mPreviousPosition != realPosition) {
                mPreviousPosition = realPosition;
                if (mOuterPageChangeListener != null) {
                    mOuterPageChangeListener.onPageSelected(realPosition);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mAdapter == null) {
                return;
            }
            if (mOuterPageChangeListener != null) {
                // Offsets are passed on unchanged. Only the position is translated.
                mOuterPageChangeListener.onPageScrolled(mAdapter.toRealPosition(position), positionOffset,
                        positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mAdapter != null && state == SCROLL_STATE_IDLE) {
                // Resting on one of the two extra end pages: jump to the real page it copies.
                int position = LoopViewPager.super.getCurrentItem();
                // With 3 real pages the wrapper has 5. Resting at 0, a copy of real 2, jumps to 3.
                // Resting at 4, a copy of real 0, jumps to 1.
                if (position == 0 || position == mAdapter.getCount() - 1) {
                    LoopViewPager.super.setCurrentItem(mAdapter.toRealPosition(position) + 1, false);
                }
            }
            if (mOuterPageChangeListener != null) {
                mOuterPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    /**
     * The real pages with a copy of the last before the first and of the first after the last.
     */
    private static class LoopAdapterWrapper extends PagerAdapter {
        private final PagerAdapter mAdapter;

        LoopAdapterWrapper(PagerAdapter adapter) {
            mAdapter = adapter;
            // Changes to the real adapter are passed on as changes to the wrapper, so the
            // ViewPager re-reads the count including the two copies.
            mAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        PagerAdapter getRealAdapter() {
            return mAdapter;
        }

        int getRealCount() {
            return mAdapter.getCount();
        }

        int toRealPosition(int position) {
            int realCount = getRealCount();
            if (realCount == 0) {
                return 0;
            }
            // With 3 real pages, position 0 gives (-1) % 3 = -1, which is lifted to 2. Position 4
            // gives 3 % 3 = 0.
            int realPosition = (position - 1) % realCount;
            return realPosition < 0 ? realPosition + realCount : realPosition;
        }

        @Override
        public int getCount() {
            int realCount = getRealCount();
            // Adds the two copy pages. An empty adapter stays empty instead of showing two copies
            // of nothing.
            return realCount == 0 ? 0 : realCount + 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Creation, destruction and the primary item all go to the real adapter under real
            // positions. isViewFromObject and saved state pass straight through.
            return mAdapter.instantiateItem(container, toRealPosition(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mAdapter.destroyItem(container, toRealPosition(position), object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mAdapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mAdapter.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mAdapter.isViewFromObject(view, object);
        }

        @Override
        public Parcelable saveState() {
            return mAdapter.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            mAdapter.restoreState(state, loader);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mAdapter.setPrimaryItem(container, toRealPosition(position), object);
        }
    }
}

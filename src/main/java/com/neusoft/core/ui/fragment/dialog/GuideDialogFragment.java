/*
 * Shows a full-screen guide overlay selected by an integer mode. show removes any dialog under the
 * same tag and creates a GuideDialogExFragment, since this class is abstract. It puts the mode in
 * the arguments and remembers the instance for dismissDialog. onCreateView inflates a fixed layout
 * for modes 0 to 6, and for mode 7 builds a five-page ViewPager with dot indicators. Every other
 * mode goes to the abstract initView. Whatever okBtn then refers to gets the static okBtnListener,
 * or dismisses by default, and the listener is cleared after each view creation.
 */
package com.neusoft.core.ui.fragment.dialog;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.neusoft.R;
import com.neusoft.library.ui.widget.NeuImageView;

import java.util.ArrayList;

public abstract class GuideDialogFragment extends DialogFragment {

    private static final String NAME = "my_hint_dialog";

    private static GuideDialogFragment mDialog;

    public static final String CHOOSE_MODEL = "choose_model";

    public static final int MODEL_RUNTOGETHER = 0;

    public static final int MODEL_RUN = 1;

    public static final int MODEL_RUN_FRIENDS = 2;

    public static final int MODEL_CLUB = 3;

    public static final int MODEL_CLUB_DETAIL = 4;

    public static final int MODEL_TRACK = 5;

    public static final int MODEL_USER = 6;

    public static final int MODEL_SCAN = 7;


    /**
     * Set from the arguments at the start of onCreateView, before initView runs, so subclasses can
     * branch on it.
     */
    protected int choose;

    private ViewPager viewPager;

    private LinearLayout pointGroup;

    private ImageView imageView;

    /**
     * The five prebuilt scan guide pages; the adapter adds and removes these same objects by
     * position.
     */
    private ArrayList<View> pageViews;

    /**
     * One indicator dot per page, at the same index as its page in pageViews.
     */
    private ImageView[] imageViews;

    /**
     * Protected so a subclass's initView can set the button that the shared listener logic below
     * attaches to.
     */
    protected NeuImageView okBtn;

    /**
     * Static and one-shot: set before show, then cleared at the end of the next onCreateView.
     */
    private static View.OnClickListener okBtnListener;



    public static void setOkBtnListener(View.OnClickListener okBtnListener) {
        GuideDialogFragment.okBtnListener = okBtnListener;
    }

    public static GuideDialogFragment show(FragmentManager manager,int choose){

        manager.executePendingTransactions();
        GuideDialogFragment dialog = (GuideDialogFragment)manager.findFragmentByTag(NAME);
        FragmentTransaction ft = null;
        if(null != dialog){
            ft = manager.beginTransaction();
        }

        if(null != ft){
            // Allows state loss, so the removal does not throw if the activity has already saved
            // its state; such a removal may not survive a restore.
            ft.remove(dialog).commitAllowingStateLoss();
        }

        GuideDialogFragment guideDialogFragment = newInstance();
        mDialog = guideDialogFragment;
        Bundle bundle = new Bundle();
        bundle.putInt(CHOOSE_MODEL, choose);
        guideDialogFragment.setArguments(bundle);
        guideDialogFragment.show(manager,NAME);
        guideDialogFragment.setCancelable(true);
        return guideDialogFragment;

    }

    private static GuideDialogFragment newInstance() {
        // Always the subclass, so any mode from 8 up reaches its initView.
        GuideDialogFragment mHintDialog = new GuideDialogExFragment();
        mHintDialog.setStyle(DialogFragment.STYLE_NO_FRAME,
                R.style.dialog_fullscreen);
        return mHintDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = null;
        // getInt defaults to 0, so missing arguments show the MODEL_RUNTOGETHER layout.
        choose = getArguments().getInt(CHOOSE_MODEL);
        if (choose == MODEL_RUNTOGETHER) {
            rootView = inflater.inflate(R.layout.dialogfragment_guide_together,
                    container, false);
            okBtn = (NeuImageView) rootView.findViewById(R.id.guide_ok);
        } else if (choose == MODEL_RUN) {
            rootView = inflater.inflate(R.layout.dialogfragment_guide_run,
                    container, false);
            okBtn = (NeuImageView) rootView.findViewById(R.id.guide_ok);
        } else if (choose == MODEL_RUN_FRIENDS) {
            rootView = inflater.inflate(
                    R.layout.dialogfragment_guide_run_friends, container, false);
            okBtn = (NeuImageView) rootView.findViewById(R.id.guide_ok);
        } else if (choose == MODEL_CLUB) {
            rootView = inflater.inflate(R.layout.dialogfragment_guide_club,
                    container, false);
            okBtn = (NeuImageView) rootView.findViewById(R.id.guide_ok);
        } else if (choose == MODEL_CLUB_DETAIL) {
            rootView = inflater.inflate(
                    R.layout.dialogfragment_guide_club_detail, container, false);
            okBtn = (NeuImageView) rootView.findViewById(R.id.guide_ok);
        } else if (choose == MODEL_TRACK) {
            rootView = inflater.inflate(R.layout.dialogfragment_guide_track,
                    container, false);
            okBtn = (NeuImageView) rootView.findViewById(R.id.guide_ok);
        } else if (choose == MODEL_USER) {
            rootView = inflater.inflate(R.layout.dialogfragment_guide_user,
                    container, false);
            okBtn = (NeuImageView) rootView.findViewById(R.id.guide_ok);
        } else if (choose == MODEL_SCAN){
            //扫描
            rootView = initScanGuide(rootView,inflater,container);
        } else {
            // rootView is still null here, so initView has to inflate and return its own view.
            rootView = initView(rootView,inflater,container);
        }

        // okBtn is set by the branches above, though initView may leave it unset.
        if(null!=okBtn && null!=okBtnListener){
            okBtn.setOnClickListener(okBtnListener);
        }else if(null!=okBtn){
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GuideDialogFragment.this.dismiss();
                }
            });
        }
        // Cleared even when okBtn is null, so a listener set before a mode without a button is
        // discarded.
        okBtnListener =	null;
        return rootView;

    }

    public static void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    private View initScanGuide(View rootView,LayoutInflater inflater, ViewGroup container){

        pageViews = new ArrayList<View>();
        // Inflated with no parent, so each page root's layout_ attributes are not applied; the
        // ViewPager attaches the pages later in instantiateItem.
        pageViews.add(inflater.inflate(R.layout.dialogfragment_guide_item_first, null));
        pageViews.add(inflater.inflate(R.layout.dialogfragment_guide_item_second, null));
        pageViews.add(inflater.inflate(R.layout.dialogfragment_guide_item_three, null));
        pageViews.add(inflater.inflate(R.layout.dialogfragment_guide_item_four, null));
        pageViews.add(inflater.inflate(R.layout.dialogfragment_guide_item_five, null));
        // 创建imageviews数组，大小是要显示的图片的数量
        imageViews = new ImageView[pageViews.size()];

        rootView = inflater.inflate(R.layout.dialogfragment_guide_scan, container,false);
        okBtn = (NeuImageView)rootView.findViewById(R.id.guide_ok);
        viewPager = (ViewPager)rootView.findViewById(R.id.view_pager);
        pointGroup = (LinearLayout)rootView.findViewById(R.id.point_group);

        // 循环加入点点
        for(int i = 0; i < pageViews.size(); i++) {
            // One dot per page; with five pages, dot 0 starts selected and dots 1 to 4 unselected.
            imageView = new ImageView(getActivity());
            imageView.setPadding(10,10,10,10);
            imageViews[i] = imageView;
            if(i == 0) {
                imageViews[i].setImageResource(R.drawable.scan_indicator_selected);
            } else {
                imageViews[i].setImageResource(R.drawable.scan_indicator_unselected);
            }
            pointGroup.addView(imageViews[i]);
        }
        // 设置Adapter
        viewPager.setAdapter(new GuidePageAdapter());
        // A limit of 5 keeps every one of the five pages attached, since no page is more than four
        // away from the current one.
        viewPager.setOffscreenPageLimit(5);
        // 40 px gap between neighbouring pages while swiping.
        viewPager.setPageMargin(40);
        // 设置监听器
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());

        return rootView;
    }

    /**
     * viewpager切换监听类
     */
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int index) {
            // Each pass sets the selected dot again and resets any other dot. For index 2, dot 2
            // ends selected and dots 0, 1, 3 and 4 end unselected.
            for(int i = 0; i < imageViews.length; i++) {
                imageViews[index].setImageResource(R.drawable.scan_indicator_selected); //不断改变小圆点的背景图
                if(index != i){
                    imageViews[i].setImageResource(R.drawable.scan_indicator_unselected);
                }
            }
        }

    }

    /**
     * viewpager适配器
     */
    class GuidePageAdapter extends PagerAdapter{                //pagerview适配器

        @Override
        public int getCount() {
            // Five, from the pages added in initScanGuide.
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity works because instantiateItem returns the page view itself as the key.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(pageViews.get(arg1));
        }

        @Override
        public Object instantiateItem(View arg0, int arg1){
            ((ViewPager) arg0).addView(pageViews.get(arg1));
            return (Object) pageViews.get(arg1);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            // No state is saved, and restoreState ignores what it gets, so the pager restarts on
            // page 0 after recreation.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {

        }

        @Override
        public void finishUpdate(View arg0) {

        }

    }
    /**
     * 初始化View
     * */
    public abstract View initView(View view, LayoutInflater inflater, ViewGroup container);
}

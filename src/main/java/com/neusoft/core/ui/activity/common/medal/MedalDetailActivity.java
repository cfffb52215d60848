/*
 * Shows a swipeable pager of medal detail pages, opening at the position given in the intent, with
 * previous and next arrows and an optional share action. Each page first shows the fields cached
 * in its MedalEntity. If the entity is not marked checked, the page then asks the user or club API
 * for details and writes the reply into both the entity and that page's views. currP tracks the
 * shown page, and the arrows, the page change listener and the share action all read or move it.
 */
package com.neusoft.core.ui.activity.common.medal;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.user.ActMedalDetailResp;
import com.neusoft.core.entity.user.MedalEntity;
import com.neusoft.core.entity.user.MedalInfoResp;
import com.neusoft.core.http.ex.HttpClubApi;
import com.neusoft.core.http.ex.HttpUserApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.library.ui.widget.NeuImageView;
import com.neusoft.library.ui.widget.viewpager.NeuViewPager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.List;

public class MedalDetailActivity extends BaseActivity {

	protected NeuViewPager mViewPager;
	protected NeuImageView imgBack;
	protected NeuImageView imgAction;
	private List<MedalEntity> data;
	/**
	 * Index of the shown page; onPageSelected keeps it in step, and the arrows and the share
	 * action use it.
	 */
	private int currP = 0;
	private NeuImageView imgNext;
	private NeuImageView imgPre;
	/**
	 * 0 selects the user API and the MySpace analytics event, 1 the club API; it also feeds the
	 * image type.
	 */
	private int from = 0;
	/**
	 * Read only by the club detail request.
	 */
	private long resId;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_medal_detail);
	}

	@Override
	protected void initView() {
		mViewPager = (NeuViewPager) findViewById(R.id.vp_album);
		imgAction = (NeuImageView) findViewById(R.id.img_action);
		imgBack = (NeuImageView) findViewById(R.id.img_title_back);
		imgNext = (NeuImageView) findViewById(R.id.img_next);
		imgPre = (NeuImageView) findViewById(R.id.img_pre);

		imgBack.setOnClickListener(this);
		imgAction.setOnClickListener(this);
		imgNext.setOnClickListener(this);
		imgPre.setOnClickListener(this);

	}

	@Override
	protected void initData(Bundle savedInstance) {
		data = (List<MedalEntity>) this.getIntent().getSerializableExtra("medal_data");

		currP = this.getIntent().getIntExtra("medal_posi", 0);
		from = this.getIntent().getIntExtra(INTENT_KEY_FROM, 0);
		resId = this.getIntent().getLongExtra(INTENT_KEY_RESID, 0);
		// With no list, nothing else is set up: no adapter, no page listener, and the share flag
		// is never read.
		if (data == null || data.size() == 0) {
			return;
		}
		// Clamps a position past the end to the last page, e.g. position 7 with 5 medals opens
		// page 4.
		if (currP >= data.size() - 1) {
			currP = data.size() - 1;
		}
		mViewPager.setAdapter(new ImagePagerAdapter());
		mViewPager.setCurrentItem(currP);

		if (data.get(currP).getStatus() == 1 || data.get(currP).getStatus() == 2) {
			imgAction.setVisibility(View.VISIBLE);
		}

		// Arrows for the opening page: both are hidden for a single medal, and only the one at the
		// matching end is hidden on the first or last page.
		if (data.size() == 1) {
			imgPre.setVisibility(View.GONE);
			imgNext.setVisibility(View.GONE);
		} else if (currP == 0) {
			imgPre.setVisibility(View.GONE);
		} else if (currP == data.size() - 1) {
			imgNext.setVisibility(View.GONE);
		} else {
			imgPre.setVisibility(View.VISIBLE);
			imgNext.setVisibility(View.VISIBLE);
		}

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				currP = position;
				// On a swipe, the share icon shows only for status 1 or 2 medals and only when
				// sharing was requested.
				if (data.get(currP).getStatus() == 1 || data.get(currP).getStatus() == 2) {
					if (showShare) {
						imgAction.setVisibility(View.VISIBLE);
					} else {
						imgAction.setVisibility(View.GONE);
					}
				} else {
					imgAction.setVisibility(View.GONE);
				}

				// Unlike the initial setup, a single page here would hit the first branch and show
				// the next arrow; the pager never reports a page change when it has only one page.
				if (currP == 0) {
					imgPre.setVisibility(View.GONE);
					imgNext.setVisibility(View.VISIBLE);
				} else if (currP == data.size() - 1) {
					imgNext.setVisibility(View.GONE);
					imgPre.setVisibility(View.VISIBLE);
				} else {
					imgPre.setVisibility(View.VISIBLE);
					imgNext.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// This runs after the status check above, so on the opening page the share icon follows
		// this flag alone, whatever the medal's status.
		showShare = this.getIntent().getBooleanExtra(INTENT_KEY_SHARE, false);
		if (showShare) {
			imgAction.setVisibility(View.VISIBLE);
		} else {
			imgAction.setVisibility(View.GONE);
		}
	}

	private boolean showShare;

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		if (id == R.id.img_title_back) {
			finish();
		} else if (id == R.id.img_next) {
			// Each end hides its arrow, so these steps stay in range; setCurrentItem then fires
			// onPageSelected, which sets currP again and refreshes the arrows.
			currP++;
			mViewPager.setCurrentItem(currP);
		} else if (id == R.id.img_pre) {
			currP--;
			mViewPager.setCurrentItem(currP);
		} else if (id == R.id.img_action) {
			// from 0 logs the MySpace share event; any other value logs the Clubs one.
			if (from == 0) {
				MobclickAgent.onEvent(mContext, MobclickAgentConst.MySpace_Medal_BigMedal_Share);
			} else {
				MobclickAgent.onEvent(mContext, MobclickAgentConst.Clubs_ClubsInfo_Medal_BigMedal_Share);
			}

			// These are the keys ShareBigMedalActivity reads; the values come from the entity, so
			// they include any details this page fetched earlier.
			Bundle bundle = new Bundle();
			bundle.putString("medal_id", data.get(currP).getMedalId());
			bundle.putLong("medal_getTime", data.get(currP).getTime());
			bundle.putString("medal_name", data.get(currP).getName());
			bundle.putString("medal_describe", data.get(currP).getDescribe());
			bundle.putInt("medal_status", data.get(currP).getStatus());
			bundle.putLong("medal_endTime", data.get(currP).getEndTime());
			startActivity(this, ShareBigMedalActivity.class, bundle);
		}
	}

	/**
	 * Medal times are in seconds, so callers multiply by 1000 before formatting; 1,500,000,000
	 * becomes 1,500,000,000,000 ms.
	 */
	private SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");

	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its inflated view, so the match is by identity.
			return view == object;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			View view = MedalDetailActivity.this.getLayoutInflater().inflate(R.layout.view_item_medal_img, null);
			TextView txtTime = (TextView) view.findViewById(R.id.txt_time);
			TextView txtName = (TextView) view.findViewById(R.id.txt_name);
			TextView txtDesc = (TextView) view.findViewById(R.id.txt_name_desc);
			ImageView imgMedal = (ImageView) view.findViewById(R.id.img_medal);
			final ProgressBar proJd = (ProgressBar) view.findViewById(R.id.prb_jdu);
			MedalEntity me = data.get(position);

			// 先赋初值
			if (me.getStatus() == 2) {
				txtName.setText(me.getName());
				txtDesc.setText("活动");
				if (me.getTime() > 0) {
					DateUtil.setBetweenDate(me.getTime(), me.getEndTime(), txtTime);
				} else {
					txtTime.setVisibility(View.GONE);
				}
			} else {
				txtName.setText(me.getName());
				txtDesc.setText(me.getDescribe());
				if (me.getTime() > 0) {
					txtTime.setText(sf.format(me.getTime() * 1000) + " 获得");
					txtTime.setVisibility(View.VISIBLE);
				} else {
					txtTime.setVisibility(View.GONE);
				}
			}

			displayBigMedalImage(me, imgMedal, proJd);

			// The checked flag stops repeat requests when a page is rebuilt after being swiped
			// away; a from value other than 0 or 1 makes no request.
			if (!me.isCheck()) {
				if (from == 0) {
					if (me.getStatus() == 2) {
						// 活动勋章修改请求的接口
						getActMedalDetail(me, txtName, txtTime, txtDesc);
					} else {
						getMedalDetailInfo(me, txtTime, txtDesc);
					}
				} else if (from == 1) {
					getClubMedalDetail(me, txtTime, txtDesc);
				}
			}

			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
	
	private void displayBigMedalImage(MedalEntity me, ImageView imgMedal,
			final ProgressBar proJd) {
		// Image type is 2 for status 2 medals; otherwise it is 8 when from is 0 and from itself
		// for any other value, e.g. from 1 with status 1 gives 1.
		String pic = ImageUrlUtil.getMedalImageUrl((me.getStatus() != 2) ? ((from == 0) ? 8 : from) : 2, me.getMedalId());
		// The progress bar shows while loading and hides on success, failure or cancel.
		ImageLoaderUtil.displayImageListener(pic, imgMedal, new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				proJd.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				proJd.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				proJd.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				proJd.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**获取活动勋章详细信息*/
	private void getActMedalDetail(final MedalEntity me,
			final TextView txtName, final TextView txtTime,
			final TextView txtDesc) {
		HttpUserApi.getInstance(mContext).getActMedalDetail(me.getMedalId(), false, new HttpResponeListener<ActMedalDetailResp>() {

			@Override
			public void responeData(ActMedalDetailResp t) {
				// Only a response with status 0 is applied; otherwise the entity stays unchecked,
				// and the next time the page is built it asks again.
				if (t != null && t.getStatus() == 0) {
					me.setCheck(true);
					me.setTime(t.getActStartTime());
					me.setEndTime(t.getActEndTime());
					me.setName(t.getActMedalName());
					
					txtName.setText(t.getActMedalName());
					DateUtil.setBetweenDate(t.getActStartTime(), t.getActEndTime(), txtTime);
					txtDesc.setText("活动");
				}
			}
		});
	}
	
	/**获取个人基本勋章大图详细页的时候调用*/
	private void getMedalDetailInfo(final MedalEntity me,
			final TextView txtTime, final TextView txtDesc) {
		HttpUserApi.getInstance(mContext).getMedalDetailInfo(me.getMedalId(), false, new HttpResponeListener<MedalInfoResp>() {

			@Override
			public void responeData(MedalInfoResp t) {
				// Any non-null response is applied; a zero achieve time leaves the time view as it
				// was rather than hiding it.
				if (t != null ) {
					me.setCheck(true);
					me.setTime(t.getAchieveTime());
					me.setDescribe(t.getDescribe());
					// Formatting and view updates are wrapped, so a failure only prints the stack
					// trace.
					try {
						if (me.getTime() > 0) {
							txtTime.setText(sf.format(me.getTime() * 1000) + " 获得");
							txtTime.setVisibility(View.VISIBLE);
						} 
						txtDesc.setText(me.getDescribe());
					} catch (Exception e) {
						e.printStackTrace();
					}	
				}
			}
		});
	}
	
	/**获取社团详细页的时候调用*/
	private void getClubMedalDetail(final MedalEntity me,
			final TextView txtTime, final TextView txtDesc) {
		// Sends resId from the intent along with the medal id; the reply is applied the same way
		// as the user detail call.
		HttpClubApi.getInstance(mContext).getClubMedalDetail(resId, me.getMedalId(), new HttpResponeListener<MedalInfoResp>() {

			@Override
			public void responeData(MedalInfoResp t) {
				if (t != null ) {
					me.setCheck(true);
					me.setTime(t.getAchieveTime());
					me.setDescribe(t.getDescribe());
					try {
						if (me.getTime() > 0) {
							txtTime.setText(sf.format(me.getTime() * 1000) + " 获得");
							txtTime.setVisibility(View.VISIBLE);
						}
						txtDesc.setText(me.getDescribe());
					} catch (Exception e) {
						e.printStackTrace();
					}		
				}
			}
		});
	}

	/**
	 * Intent extra keys for the opening context, the club resource id and whether sharing is
	 * offered.
	 */
	public static final String INTENT_KEY_FROM = "from";
	public static final String INTENT_KEY_RESID = "resId";
	public static final String INTENT_KEY_SHARE = "share";
}

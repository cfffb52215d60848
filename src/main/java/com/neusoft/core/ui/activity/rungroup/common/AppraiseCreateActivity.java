/*
 * Rating screen where the user scores an item on two sliders, adds text and submits the rating.
 * Each slider's progress plus one is the score, shown in a label that moves along the bar with the
 * slider, using sizes measured once in a pre-draw callback set up in initData. initData reads the
 * target id, date and type from the intent. The finish button sends both scores, the text and the
 * date through HttpRunGroupApi.applyActivity, and on status 0 it sets RESULT_OK and closes the
 * screen.
 */
package com.neusoft.core.ui.activity.rungroup.common;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.ui.activity.BaseActivity;

/** 创建评价，创建评论 */
public class AppraiseCreateActivity extends BaseActivity implements
		SeekBar.OnSeekBarChangeListener {

	/** 评价活动，评价事录；1表示评活动，0表示评事录 */
	public static final int APPR_TYPE_EVENT = 0;
	public static final int APPR_TYPE_ACT = 1;

	/** 活动、评论、事件的id */
	public static final String INTENT_APPR_ID = "intent_appr_id";
	/** 评价对象的日期参数 */
	public static final String INTENT_APPR_DATE = "intent_appr_date";
	/** 评论类型，0:事件评论，1：活动、抱团 */
	public static final String INTENT_APPR_TYPE = "intent_appr_type";

	/**
	 * Id of the rated item from INTENT_APPR_ID, 0 when the extra is absent; it is sent as the
	 * first argument of applyActivity.
	 */
	protected long mResId;
	/** 评论类型，0:事件评论，1：活动、抱团 */
	protected int mType;
	/** 评论的对象日期，初始为0 */
	protected String mDate = "0";

	protected LinearLayout linOrg;
	protected LinearLayout linWelfare;

	protected TextView txtOrgScore;
	protected TextView txtWelfareScore;
	protected SeekBar skbOrgScore;
	protected SeekBar skbWelfareScore;
	protected EditText edtAppr;
	protected Button btnFinish;
	protected FrameLayout fraOrg;
	protected FrameLayout fraWelware;

	/**
	 * Label size and container width from the pre-draw pass; all three stay 0 until it runs, and
	 * resetLayout reads them for both labels.
	 */
	private int txtHeight;
	private int txtWidth;
	private int layWidth;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_appraise_create);
	}

	@Override
	protected void initView() {
		linOrg = (LinearLayout) findViewById(R.id.lin_org);
		txtOrgScore = (TextView) findViewById(R.id.txt_org_score);
		skbOrgScore = (SeekBar) findViewById(R.id.skb_org_score);
		skbOrgScore.setOnSeekBarChangeListener(this);
		linWelfare = (LinearLayout) findViewById(R.id.lin_welfare);
		txtWelfareScore = (TextView) findViewById(R.id.txt_welfare_score);
		skbWelfareScore = (SeekBar) findViewById(R.id.skb_welfare_score);
		skbWelfareScore.setOnSeekBarChangeListener(this);

		edtAppr = (EditText) findViewById(R.id.edt_appr);
		btnFinish = (Button) findViewById(R.id.btn_finish);
		btnFinish.setOnClickListener(this);

		fraOrg = (FrameLayout) findViewById(R.id.fra_org);
		fraWelware = (FrameLayout) findViewById(R.id.fra_welfare);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		initTitle("活动评价");
		mResId = getIntent().getLongExtra(INTENT_APPR_ID, 0);
		mDate = getIntent().getStringExtra(INTENT_APPR_DATE);
		mType = getIntent().getIntExtra(INTENT_APPR_TYPE, APPR_TYPE_ACT);
		// Event ratings (type 0) hide the organisation row, yet onClick still sends that slider's
		// score.
		linOrg.setVisibility(mType == 0 ? View.GONE : View.VISIBLE);

		// Labels show progress plus one, so progress 0 reads as score 1.
		txtOrgScore.setText(skbOrgScore.getProgress() + 1 + "");
		txtWelfareScore.setText(skbWelfareScore.getProgress() + 1 + "");
		
		// 布局测量完成后再按当前进度摆放分数文字
		fraWelware.getViewTreeObserver().addOnPreDrawListener(
			new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					// Removing the listener first makes this run only once; returning true lets
					// the frame draw.
					fraWelware.getViewTreeObserver().removeOnPreDrawListener(this);
					// Both labels are positioned with the welfare label's size and the welfare
					// frame's width.
					txtHeight = txtWelfareScore.getMeasuredHeight();
					txtWidth = txtWelfareScore.getMeasuredWidth();
					layWidth = fraWelware.getMeasuredWidth();
					
					resetLayout(txtOrgScore, skbOrgScore.getProgress());
					resetLayout(txtWelfareScore, skbWelfareScore.getProgress());
					return true;
				}
		});
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == R.id.btn_finish) {
			int pin_org = skbOrgScore.getProgress() + 1;
			int pin_welfare = skbWelfareScore.getProgress() + 1;
			HttpRunGroupApi.applyActivity(mResId, pin_org, pin_welfare,
					edtAppr.getText().toString(), mDate,
					new HttpRequestListener<CommonResp>(CommonResp.class) {

						@Override
						public void onStart() {
							super.onStart();
							showLoading(mContext);
						}

						@Override
						public void onResponse(CommonResp response) {
							// Only a non-null response with status 0 counts as success; anything
							// else shows the failure toast and keeps the screen open.
							if (response != null && response.status == 0) {
								showToast("活动评价成功");
								setResult(RESULT_OK);
								finishDelayed(500);
							} else {
								showToast("评价失败，请稍后再试");
							}
						}
					});
		}
	}

	private void resetLayout(TextView txtView, int progress){
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(txtWidth, txtHeight);
		// The left margin grows by a ninth of the frame width per step, minus 8 px per step; with
		// layWidth 900 and progress 4 it is 400 - 32 = 368.
		int pos = (int) ((layWidth * progress) / 9.0 - progress * 8);
		lp.setMargins(pos, 0, 0, 0);
		txtView.setLayoutParams(lp);
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Both sliders share this listener, so the view id picks which label to update.
		if (seekBar.getId() == R.id.skb_org_score) {
			txtOrgScore.setText((progress + 1) + "");
			resetLayout(txtOrgScore, progress);
			
		} else if (seekBar.getId() == R.id.skb_welfare_score) {
			txtWelfareScore.setText((progress + 1) + "");
			resetLayout(txtWelfareScore, progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}

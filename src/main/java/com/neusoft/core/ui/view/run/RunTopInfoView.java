/*
 * The running screen's header, with distance, time, pace and calorie values plus back, camera,
 * lock and settings buttons. turnToLockenMode and changeColor switch between a black locked scheme
 * and a white unlocked one. onPageSelect applies the scheme per pager page, and resetView returns
 * everything to the pre-run state. All four button clicks go through one internal handler to a
 * listener of this class's own OnClickListener type.
 */
package com.neusoft.core.ui.view.run;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.utils.run.RunDataFormatUtil;
import com.neusoft.library.ui.widget.NeuImageView;

/**
 * @description   :跑步页头部数据
 */

public class RunTopInfoView extends LinearLayout {

    private TextView txtLength;
    private TextView txtLengthTip;
    private TextView txtTime;
    private TextView txtTimeTip;
    private TextView txtPace;
    private TextView txtPaceTip;
    private TextView txtCalorie;
    private TextView txtCalorieTip;

    private LinearLayout linBoady;

    private boolean isLock;

    private NeuImageView imgBack;
    private NeuImageView imgCamera;
    private NeuImageView imgLock;
    private NeuImageView imgSet;

    public RunTopInfoView(Context context) {
        super(context);
        initRunInfoView(context);
    }

    public RunTopInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRunInfoView(context);
    }

    public RunTopInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }


    private void initRunInfoView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_run_home_head_1, this);
        txtLength = (TextView) view.findViewById(R.id.txt_run_length);
        txtLengthTip = (TextView) view.findViewById(R.id.txt_run_length_unit);
        txtTime = (TextView) view.findViewById(R.id.txt_run_info_time);
        txtTimeTip = (TextView) view.findViewById(R.id.txt_run_info_time_unit);
        txtPace = (TextView) view.findViewById(R.id.txt_run_info_pace);
        txtPaceTip = (TextView) view.findViewById(R.id.txt_run_info_pace_unit);
        txtCalorie = (TextView) view.findViewById(R.id.txt_run_info_calorie);
        txtCalorieTip = (TextView) view.findViewById(R.id.txt_run_info_calorie_unit);

        imgBack = (NeuImageView) view.findViewById(R.id.img_head_1_back);
        imgCamera = (NeuImageView) view.findViewById(R.id.img_head_1_camera);
        imgLock = (NeuImageView) view.findViewById(R.id.img_head_1_lock);
        imgSet = (NeuImageView) view.findViewById(R.id.img_head_1_set);

        linBoady = (LinearLayout) view.findViewById(R.id.lin_runtop);


        // All four buttons share one handler, so the listener has to tell them apart by the View
        // it receives, for example by its id.
        imgBack.setOnClickListener(click);
        imgCamera.setOnClickListener(click);
        imgLock.setOnClickListener(click);
        imgSet.setOnClickListener(click);


    }

    public void setLength(double length) {
        txtLength.setText(RunDataFormatUtil.getLengthFormate(length));
    }

    public void setTime(String costTime) {
        txtTime.setText(costTime);
    }

    public void setPace(String pace) {
        txtPace.setText(pace);
    }

    public void setCalorie(String calorie) {
        txtCalorie.setText(calorie);
    }

    /**
     * isLock is stored for onPageSelect. Camera and lock icons are both shown when unlocked and
     * both hidden when locked.
     */
    public void turnToLockenMode(boolean isLock) {
        this.isLock = isLock;
        changeColor(isLock);
        imgCamera.setVisibility(isLock ? GONE : VISIBLE);
        imgLock.setVisibility(!isLock ? VISIBLE : GONE);
    }

    /**
     * @Description: 切换显示颜色
     */
    public void changeColor(boolean isLock) {
        int valueColor = isLock ? getResources().getColor(R.color.white) : getResources().getColor(R.color.run_unlock_head_value);

        txtLength.setTextColor(valueColor);
        txtTime.setTextColor(valueColor);
        txtPace.setTextColor(valueColor);
        txtCalorie.setTextColor(valueColor);


        int tipColor = isLock ? getResources().getColor(R.color.run_lock_list_tip) : getResources().getColor(R.color.run_unlock_head_tip);
        txtLengthTip.setTextColor(tipColor);
        txtTimeTip.setTextColor(tipColor);
        txtPaceTip.setTextColor(tipColor);
        txtCalorieTip.setTextColor(tipColor);

        linBoady.setBackgroundResource(isLock ? R.color.black : R.color.white);
    }


    /**
     * Has an effect only while locked: page 0 shows the unlocked colours and any later page shows
     * the locked ones. While unlocked, nothing changes.
     */
    public void onPageSelect(int position) {
        if (isLock && position > 0) {
            changeColor(true);
        } else if (position == 0 && isLock) {
            changeColor(false);
        }
    }

    public void turnToStart() {
        imgBack.setVisibility(GONE);
        imgSet.setVisibility(GONE);
    }

    /**
     * turnToLockenMode(false) makes the camera and lock icons visible, so the two GONE calls must
     * come after it to leave them hidden.
     */
    public void resetView() {
        turnToLockenMode(false);
        setLength(0);
        setCalorie("0");
        setPace("00′00");
        setTime("00:00");
        imgBack.setVisibility(VISIBLE);
        imgSet.setVisibility(VISIBLE);

        imgCamera.setVisibility(GONE);
        imgLock.setVisibility(GONE);

    }


    private OnClickListener l;

    /**
     * Passed to each button in place of the outer listener, so the listener can be set or replaced
     * later without re-registering the buttons.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            l.onclick(v);
        }
    };


    /**
     * This takes the nested OnClickListener type, so it overloads View.setOnClickListener rather
     * than overriding it. It only sets the listener for the four buttons, not a click handler on
     * this view.
     */
    public void setOnClickListener(OnClickListener l) {
        this.l = l;
    }

    public interface OnClickListener {
        public void onclick(View v);
    }
}

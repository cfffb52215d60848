/*
 * Collects the fields of an offline run-group activity into one ActivityCreateRequest, checks them
 * and posts the request to the server. initData reads the single or repeat type and the club id
 * from the intent. It seeds the request with a default target, the current city and the current
 * coordinates, and hides the rows that do not apply to the chosen type. Click handlers and pick
 * dialogs write straight into mActCreateRequest, and the week-day and destination pickers return
 * through onActivityResult. On the finish button, isDataPrepare copies the typed name and location
 * in and checks them, then createActivity sends the request and, on status 0, moves to the run
 * group detail screen.
 */
package com.neusoft.core.ui.activity.rungroup.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.neusoft.R;
import com.neusoft.core.entity.location.LocationListEntity;
import com.neusoft.core.entity.request.ActivityCreateRequest;
import com.neusoft.core.http.api.HttpSimpleRequestListener;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.service.LocationService;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.common.WeekDayPickActivity;
import com.neusoft.core.ui.activity.rungroup.common.RunGroupDestActivity;
import com.neusoft.core.ui.activity.rungroup.detail.RunGroupDetailActivity;
import com.neusoft.core.ui.dialog.common.MileagePickDialog;
import com.neusoft.core.ui.dialog.common.NeuDatePickDialog;
import com.neusoft.core.ui.dialog.common.PacePickDialog;
import com.neusoft.core.ui.dialog.wheel.NeuTimePickDialog;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.TimeUtil;
import com.neusoft.core.utils.common.LocationUtil;
import com.neusoft.core.utils.run.LatlngUtil;
import com.neusoft.core.utils.rungroup.RunGroupUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建活动界面
 */

public class RunGroupActCreateActivity extends BaseActivity {

    /**
     * Request code for the destination picker. Its value 1 differs from the private repeat request
     * code 0, so onActivityResult can tell the two results apart.
     */
    public static final int ACTIVITY_REQUEST_FOR_LOCATION = 0X001;
    /**
     * Intent key whose int value selects ACT_TYPE_SINGLE or ACT_TYPE_REPEAT; a missing key is read
     * as single.
     */
    public static final String INTENT_ACT_TYPE = "intent_act_type";
    public static final int ACT_TYPE_SINGLE = 0;
    public static final int ACT_TYPE_REPEAT = 1;

    protected EditText edtName;
    protected LinearLayout relRepeat;
    protected TextView txtRepeat;
    protected RelativeLayout relLocation;
    protected TextView txtMapLocation;
    protected EditText edtLocation;
    protected LinearLayout relStartTime;
    protected TextView txtStartTime;
    protected LinearLayout relTogetherTime;
    protected TextView txtTime;
    protected TextView txtPace;
    protected RelativeLayout relShowMore;
    protected CheckBox cbxExpand;
    protected RelativeLayout relTarget;
    protected TextView txtTarget;
    protected RelativeLayout relPace;
    protected Button btnFinish;
    protected LinearLayout linMore;


    /**
     * Chosen activity type; it decides which rows initData hides and which checks isDataPrepare
     * applies.
     */
    protected int mType = ACT_TYPE_SINGLE;
    /**
     * One request object shared by every click handler, picker callback and result handler. It is
     * created in initData, and all of them assume it already exists.
     */
    protected ActivityCreateRequest mActCreateRequest;
    /**
     * Run group id from the intent extra "intent_rungroup_id"; 0 when the extra is absent.
     */
    protected long mClubId = 0;
    /**
     * Request code for the week-day picker, matched in onActivityResult.
     */
    private final int ACTIVITY_REQUEST_FOR_REPEAT = 0X000;
    /**
     * Set when the repeat time dialog returns a time. isDataPrepare then accepts a repeat activity
     * even if the stored startTime is 0.
     */
    private boolean isChangeLocationTime = false;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_run_group_act_create);
    }

    @Override
    protected void initView() {
        edtName = (EditText)findViewById(R.id.edt_name);
        relRepeat = (LinearLayout)findViewById(R.id.rel_repeat);
        relRepeat.setOnClickListener(this);
        txtRepeat = (TextView)findViewById(R.id.txt_repeat);
        relLocation = (RelativeLayout)findViewById(R.id.rel_location);
        relLocation.setOnClickListener(this);
        edtLocation = (EditText)findViewById(R.id.edt_location);
        // The map location row keeps no field of its own; only its click is handled, which opens
        // RunGroupDestActivity.
        findViewById(R.id.rel_map_location).setOnClickListener(this);
        txtMapLocation = (TextView)findViewById(R.id.txt_map_location);
        relStartTime = (LinearLayout)findViewById(R.id.rel_start_time);
        relStartTime.setOnClickListener(this);
        txtStartTime = (TextView)findViewById(R.id.txt_start_time);
        relTogetherTime = (LinearLayout)findViewById(R.id.rel_together_time);
        relTogetherTime.setOnClickListener(this);
        txtTime = (TextView)findViewById(R.id.txt_time);
        relShowMore = (RelativeLayout)findViewById(R.id.rel_show_more);
        relShowMore.setOnClickListener(this);
        cbxExpand = (CheckBox)findViewById(R.id.cbx_expand);
        relTarget = (RelativeLayout)findViewById(R.id.rel_target);
        relTarget.setOnClickListener(this);
        txtTarget = (TextView)findViewById(R.id.txt_target);
        relPace = (RelativeLayout)findViewById(R.id.rel_pace);
        relPace.setOnClickListener(this);
        txtPace = (TextView)findViewById(R.id.txt_pace);
        btnFinish = (Button)findViewById(R.id.btn_finish);
        btnFinish.setOnClickListener(this);
        linMore = (LinearLayout)findViewById(R.id.lin_more);
        // The extra section starts collapsed; the show-more row toggles it together with
        // cbxExpand.
        linMore.setVisibility(View.GONE);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        // The type defaults to single when the extra is missing, so a launch without it builds a
        // single-time activity.
        mType = getIntent().getIntExtra(INTENT_ACT_TYPE,ACT_TYPE_SINGLE);
        mClubId = getIntent().getLongExtra("intent_rungroup_id",0);
        // The listener passed for this location request is empty, so the request does not update
        // the city or coordinates set just below.
        initLocationInfo();
        mActCreateRequest = new ActivityCreateRequest();
        // Default target mileage of 50000. The target dialog divides this by 1000, so it first
        // opens at 50.0 km.
        mActCreateRequest.tarMileage = 50000;
        mActCreateRequest.clubId = mClubId;
        mActCreateRequest.city = LatlngUtil.getCityName();
        // Coordinates start at the current position and are replaced only when the destination
        // picker returns a location.
        mActCreateRequest.latitude = LocationUtil.getLat();
        mActCreateRequest.longitude = LocationUtil.getLon();
        // Single activities hide the gathering-time and repeat rows and fix repeatDay to "0", the
        // value the detail screen treats as single. Repeat activities hide the start-date row
        // instead and leave repeatDay unset until the day picker returns.
        if(mType == ACT_TYPE_SINGLE){
            initTitle("单次线下活动");
            relTogetherTime.setVisibility(View.GONE);
            relRepeat.setVisibility(View.GONE);
            mActCreateRequest.repeatDay = "0";
        }else {
            initTitle("重复线下活动");
            relStartTime.setVisibility(View.GONE);
        }
    }
    private void initLocationInfo(){
        LocationService.getInstance(RunGroupActCreateActivity.this).requestLocation(new LocationService.ILocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {

            }
        });

    }

    @Override
    public void onClick(View view) {
        // Base handling runs first; the ids below are then dispatched to this screen's own
        // actions.
        super.onClick(view);
        int id = view.getId();
        if(id == R.id.btn_finish){
            onFinishAction();
        }else if(id == R.id.rel_repeat){
            // Passes the current day selection under "days_repeat" so the picker opens with it;
            // with nothing chosen yet the picker opens without extras.
            String repeat = mActCreateRequest.repeatDay;
            if(!TextUtils.isEmpty(repeat)){
                Bundle bundle = new Bundle();
                bundle.putString("days_repeat",repeat);
                startActivityForResult(this,WeekDayPickActivity.class,ACTIVITY_REQUEST_FOR_REPEAT,bundle);
            }else {
                startActivityForResult(this,WeekDayPickActivity.class,ACTIVITY_REQUEST_FOR_REPEAT);
            }
        }else if(id == R.id.rel_map_location){
            Intent intent = new Intent();
            intent.setClass(mContext,RunGroupDestActivity.class);
            startActivityForResult(intent,ACTIVITY_REQUEST_FOR_LOCATION);
        }else if(id == R.id.rel_start_time){
            onSingleTimePick();
        }else if(id == R.id.rel_target){
            onTargetKmPickAction();
        }else if(id == R.id.rel_pace){
            onPacePickAction();
        }else if(id == R.id.rel_show_more){
            // Flips the check box by hand, then shows or hides the extra section to match its new
            // state.
            cbxExpand.setChecked(cbxExpand.isChecked()? false:true);
            linMore.setVisibility(cbxExpand.isChecked()?View.VISIBLE:View.GONE);
        }else if(id == R.id.rel_together_time){
            onRepeatTimePick();
        }
    }

    /**
     * Picks a time of day for a repeat activity. The picked value goes straight into startTime, is
     * shown through TimeUtil.timeFormateByMin, and sets isChangeLocationTime so validation accepts
     * it.
     */
    private void onRepeatTimePick(){
        final NeuTimePickDialog timePickDialog = new NeuTimePickDialog(this,
                NeuTimePickDialog.TimePickType.DAY);
        timePickDialog.setOnTimePickListener(new NeuTimePickDialog.OnTimePickListener() {
            @Override
            public void onCancle() {
                timePickDialog.dismiss();
            }

            @Override
            public void onTimePick(long time) {
                String timeShow = TimeUtil.timeFormateByMin(time);
                txtTime.setText(timeShow);
                mActCreateRequest.startTime = time;
                isChangeLocationTime = true;
                timePickDialog.dismiss();
            }
        });
        timePickDialog.show();
    }

    /**
     * 配速选择
     */
    private void onPacePickAction(){
        PacePickDialog numPickDialog = new PacePickDialog(this);
        // A pace of 0 means none has been chosen yet, so the dialog keeps its own starting value
        // instead of being preset.
        if(mActCreateRequest.tarPace != 0){
            numPickDialog.setPace(mActCreateRequest.tarPace);
        }
        numPickDialog.setOnPacePickListener(new PacePickDialog.OnPacePickListener() {
            @Override
            public void onCancle() {

            }

            @Override
            public void onPacePick(String pace, int paceInt) {
                txtPace.setText(pace);
                // Only the int pace goes into the request; the string is used just for display.
                mActCreateRequest.tarPace = paceInt;
            }
        });
        numPickDialog.show();
    }

    /**
     * 目标公里数
     */
    private void onTargetKmPickAction(){
        MileagePickDialog numPickDialog = new MileagePickDialog(this);
        numPickDialog.setTitle("目标里程");
        numPickDialog.setNumRank(300,1);
        // Converts the stored value to km for the wheel, e.g. 50000 becomes 50.0.
        numPickDialog.setNum((float) (mActCreateRequest.tarMileage/1000.0));
        numPickDialog.setOnNumPickListener(new MileagePickDialog.OnNumPickListener() {
            @Override
            public void onCancle() {}
            @Override
            public void onNumPick(float num) {
                // The cast binds to num before the multiply, so the fraction is dropped first:
                // 12.7 becomes 12 and then 12000, and the label shows "12 km".
                mActCreateRequest.tarMileage = (int)num*1000;
                txtTarget.setText((int)num+" km");
            }
        });
        numPickDialog.show();
    }

    /**
     * 单次线下活动设置时间
     */

    private void onSingleTimePick(){
        final NeuDatePickDialog datePickDialog = new NeuDatePickDialog(this);
        // Reopens the dialog at the previously picked start time when one exists.
        if(mActCreateRequest.startTime != 0){
            datePickDialog.setTime(mActCreateRequest.startTime);
        }
        datePickDialog.setOnDatePickerListener(new NeuDatePickDialog.OnDatePickerListener() {
            @Override
            public void onCancle() {
                datePickDialog.dismiss();
            }
            @Override
            public void onDatePick(int year, int month, int day, int hour, int minute) {
                /**
                 * 时间戳：sec
                 */
                String timeShow = DateUtil.getDateFormated(year, month, day, hour, minute);
                // This value is later compared against the current time in seconds in
                // isDataPrepare.
                long time = DateUtil.getDateTime(year, month, day, hour, minute);
                txtStartTime.setText(timeShow);
                mActCreateRequest.startTime = time;
                datePickDialog.dismiss();
            }
        });
        datePickDialog.show();
    }

    /**
     * Sends only after every check in isDataPrepare passes; otherwise the toast from the first
     * failing check is the only feedback.
     */
    protected void onFinishAction(){
        if(isDataPrepare()){
            createActivity();
        }
    }

    /**
     * Copies the typed name and location into the request before checking, so they are stored even
     * when validation fails. Checks stop at the first failure, in this order: name, location,
     * repeat days, gathering time for repeat, start time for single, then whether a single start
     * time has already passed.
     */
    protected boolean isDataPrepare(){
        String name = edtName.getText().toString();
        mActCreateRequest.name = name;
        mActCreateRequest.tarLocation = edtLocation.getText().toString();
        if(TextUtils.isEmpty(name)){
            showToast("请输入活动名称");
        }else if(TextUtils.isEmpty(mActCreateRequest.tarLocation)){
            showToast("请设置集合地点");
        }else if((mType == ACT_TYPE_REPEAT) && TextUtils.isEmpty(mActCreateRequest.repeatDay)){
            showToast("请设置重复天数");
        }else if((mType == ACT_TYPE_REPEAT) && (mActCreateRequest.startTime == 0) && !isChangeLocationTime){
            showToast("请设置集合时间");
        }else if((mType != ACT_TYPE_REPEAT) && (mActCreateRequest.startTime == 0)){
            showToast("请设置开始时间");
        }else if((mType != ACT_TYPE_REPEAT) && (System.currentTimeMillis()/1000-60) > mActCreateRequest.startTime){
            showToast("开始时间已经过期");
        }else {
            return true;
        }
        return false;
    }

    private void createActivity(){
        // Loading shows in onStart and is dismissed first in onResponse, whatever the status turns
        // out to be.
        HttpRunGroupApi.createRunGroupActivity(mActCreateRequest, new HttpSimpleRequestListener() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading(mContext);
            }

            @Override
            public void onResponse(String response) {
                dismissLoading();
                try {
                    JSONObject object = new JSONObject(response);
                    // Status 0 is success, 2 means the name is already taken, and anything else
                    // gives a generic failure toast. A body that is not JSON or lacks "status"
                    // only prints the stack trace.
                    int status = object.getInt("status");
                    if(status == 0){
                        showToast("活动创建成功");
                        // Navigates after a 500 ms delay. SINGLE_TOP with CLEAR_TOP returns to an
                        // existing RunGroupDetailActivity in the task and closes the screens above
                        // it, and finish closes this screen.
                        new Handler()
                                .postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent();
                                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.setClass(mContext, RunGroupDetailActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }, 500);
                    }else if(status == 2){
                        showToast("该活动名已存在，请更换活动名");
                    }else {
                        showToast("活动创建失败，请稍后再试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // resultCode is not checked; a result is applied whenever it comes back with a non-null
        // intent.
        if(requestCode == ACTIVITY_REQUEST_FOR_REPEAT && data != null){
            String result = data.getStringExtra("days_repeat");
            // repeatDay keeps the raw string from the picker, and RunGroupUtil turns it into the
            // label shown in the row.
            mActCreateRequest.repeatDay = result;
            txtRepeat.setText(RunGroupUtil.getRepeatDaySet(result));
        }else if(requestCode == ACTIVITY_REQUEST_FOR_LOCATION && data != null){
            LocationListEntity destLocation = (LocationListEntity) data.getSerializableExtra("intent_dest_location");
            // The chosen place's name becomes mapAddress, and its coordinates replace the ones
            // taken at startup.
            if(destLocation != null){
                txtMapLocation.setText(destLocation.getName()+"");
                mActCreateRequest.mapAddress = destLocation.getName();
                mActCreateRequest.latitude = destLocation.getLat();
                mActCreateRequest.longitude = destLocation.getLng();
            }
        }
    }
}

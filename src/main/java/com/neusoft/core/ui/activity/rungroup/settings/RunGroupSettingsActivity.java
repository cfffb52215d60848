/*
 * Lets a member view a running group's settings and lets its managers edit, quit or dismiss it.
 * initData parses the group detail passed as JSON in the launching intent and copies its editable
 * values into mCreateRequest. It then clones that into mEditRequest, and refreshUI fills the views
 * from the loaded copy. Pickers for head photo, city, verification, weekly target and nickname
 * write their results back into the views or mEditRequest. For roles 1 and 2, leaving by the title
 * or hardware back button sends mEditRequest to the server, and each outcome is reported to the
 * caller through one of the public result codes.
 */
package com.neusoft.core.ui.activity.rungroup.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.request.rungroup.RunGroupCreateRequest;
import com.neusoft.core.entity.rungroup.detail.RunGroupDetailWEntity;
import com.neusoft.core.http.api.HttpSimpleRequestListener;
import com.neusoft.core.http.ex.HttpClubApi;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.common.CreateIDVerifyActivity;
import com.neusoft.core.ui.activity.common.location.SettingsLocationCityActivity;
import com.neusoft.core.ui.activity.common.photo.PhotoPickActivity;
import com.neusoft.core.ui.activity.qrcode.GenerateQRcodeActivity;
import com.neusoft.core.ui.activity.rungroup.TimeMachineActivity;
import com.neusoft.core.ui.dialog.common.MileagePickDialog;
import com.neusoft.core.ui.dialog.rungroup.HappinessAssessDialog;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.StringUtil;
import com.neusoft.core.utils.UItools;
import com.neusoft.core.utils.common.LocationUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUploadUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.rungroup.RunGroupUtil;
import com.neusoft.library.ui.widget.NeuButton;
import com.neusoft.library.ui.widget.NeuCornerButton;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跑团设置
 */
public class RunGroupSettingsActivity extends BaseActivity {
    
    /**
     * Club id of the group, taken from the detail entity in initData and sent with every server
     * call and child screen that needs the group.
     */
    private long mRunGroupId = 0;
    protected EditText edtName;
    protected TextView txtCity;
    protected ImageView imgHead;
    protected TextView txtIdentity;
    protected TextView txtWeekTarget;
    private TextView txtHappiness;
    protected Switch swOpen;
    protected NeuButton btnAction;
    protected NeuCornerButton btnMember;
    protected LinearLayout linAdminAction;
    
    /**
     * Request codes passed to startActivityForResult; onActivityResult compares the returned
     * request code with them to choose which picker's result to apply, so they must stay distinct.
     */
    protected final int ACTIVITY_REQUEST_FOR_PHOTO = 0;
    protected final int ACTIVITY_REQUEST_FOR_CITY = 1;
    protected final int ACTIVITY_REQUEST_FOR_VERIFY = 3;
    protected final int ACTIVITY_NICKNAME = 5;
    
    /**
     * Stream on the picked head photo, opened in onActivityResult and read only after the edit
     * request succeeds, so a picked photo is not uploaded unless the save returns status 0.
     */
    protected InputStream imgStream;
    
    protected RunGroupDetailWEntity mDeatailEntity;
    
    /**
     * mCreateRequest keeps the values loaded from the detail entity and drives refreshUI, while
     * mEditRequest is a clone that collects changes and is the one sent on save; verification
     * results are written to both.
     */
    protected RunGroupCreateRequest mCreateRequest;
    protected RunGroupCreateRequest mEditRequest;
    
    /**
     * Result codes handed to the caller: 10 after a successful edit, 11 after quitting and 12
     * after dismissing.
     */
    public static final int ACTIVITY_RESULT_EDIT = 10;
    public static final int ACTIVITY_RESULT_QUITE = 11;
    public static final int ACTIVITY_RESULT_DISMISS = 12;
    
    private RelativeLayout relNickname;
    private TextView txtNickname;
    private String nickName;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_run_group_settings);
    }

    @Override
    protected void initView() {
        initTitle("更多");
        btnMember = (NeuCornerButton) findViewById(R.id.btn_member);
        btnMember.setOnClickListener(this);
        
        this.findViewById(R.id.rel_intro).setOnClickListener(this);

        this.findViewById(R.id.rel_barcode).setOnClickListener(this);
        this.findViewById(R.id.rel_rungroup_time).setOnClickListener(this);
        this.findViewById(R.id.neu_img_notice).setOnClickListener(this);
      
        txtHappiness = (TextView) findViewById(R.id.txt_happiness);
        
        linAdminAction = (LinearLayout) this.findViewById(R.id.lin_admin_action);
        edtName = (EditText) this.findViewById(R.id.edt_name);
        
        this.findViewById(R.id.rel_head).setOnClickListener(this);
        imgHead = (ImageView) this.findViewById(R.id.img_head);
        
        this.findViewById(R.id.rel_city).setOnClickListener(this);
        txtCity = (TextView) this.findViewById(R.id.txt_city);
        
        
        swOpen = (Switch) this.findViewById(R.id.sw_open);
        
        this.findViewById(R.id.rel_identity).setOnClickListener(this);
        txtIdentity = (TextView) this.findViewById(R.id.txt_identity);
        
        this.findViewById(R.id.rel_week_target).setOnClickListener(this);
        txtWeekTarget = (TextView) this.findViewById(R.id.txt_week_target);
        
        btnAction = (NeuButton)this.findViewById(R.id.btn_action);
        btnAction.setOnClickListener(this);    
        
        relNickname = (RelativeLayout) findViewById(R.id.rungroup_nickname);
        txtNickname = (TextView) findViewById(R.id.txt_run_group_nickname);
        relNickname.setOnClickListener(this);
    }
    
    @Override
    protected void initData(Bundle savedInstance) {
        
        // The caller must supply the detail as a JSON string under this key, because the lines
        // below dereference the parsed entity directly.
        RunGroupDetailWEntity detailEntity = new Gson().fromJson(
                getIntent().getStringExtra("intent_rungroup_detail"),
                RunGroupDetailWEntity.class);
        
        mRunGroupId = detailEntity.getClubId();
        mCreateRequest = new RunGroupCreateRequest();
        mCreateRequest.name = detailEntity.getName();
        mCreateRequest.verifyItem = detailEntity.getVerifyItem();
        mCreateRequest.needVerify = detailEntity.getNeedVerify();
        // Coordinates are taken from LocationUtil rather than from the detail entity.
        mCreateRequest.longitude = LocationUtil.getLon();
        mCreateRequest.latitude = LocationUtil.getLat();
        
        // Privacy 1 maps to closed (isOpen 0) and any other privacy value maps to open (isOpen 1),
        // which refreshUI turns into the switch state.
        mCreateRequest.isOpen = (detailEntity.getPrivacy() == 1) ? 0 : 1;
        mCreateRequest.tarLocation = detailEntity.getLocation();
        // The weekly target is kept as 1000 times the kilometre figure shown, so 50000 displays as
        // "50.0km".
        mCreateRequest.tarMileage = (float) detailEntity.getWeekTraining().getTarMileage();
        
        // The clone is taken after every field is set, so edits made later go to mEditRequest
        // while mCreateRequest keeps the loaded values.
        mEditRequest = mCreateRequest.clone();

        refreshUI(detailEntity);
        
        // The nickname comes from the weekly-training user object; the label shows a shortened
        // form, but the field keeps the whole name for the nickname screen.
        nickName = detailEntity.getWeekTraining().getUser().getName();
        txtNickname.setText(shortenNickName(nickName));
    }
    
    @SuppressWarnings("deprecation")
    private void refreshUI(RunGroupDetailWEntity detailEntity){
        mDeatailEntity = detailEntity;
        // Roles 1 and 2 see the admin action section; every other role has it hidden.
        linAdminAction.setVisibility(
                (detailEntity.getRole() == 1 || detailEntity.getRole() == 2) ? View.VISIBLE : View.GONE);

        // Role picks the button labels: 0 and 2 get a quit button, 1 gets a dismiss button, 1 and
        // 2 get member management instead of a member list, and -1 hides both buttons. Any other
        // role value leaves the layout's defaults.
        if (detailEntity.getRole() == -1) {// 非成员
            btnAction.setVisibility(View.GONE);
            btnMember.setVisibility(View.GONE);
        } else if (detailEntity.getRole() == 0) {// 普通
            btnAction.setText("退出跑团");
            btnMember.setText("成员列表");
        } else if (detailEntity.getRole() == 2) {
            btnAction.setText("退出跑团");
            btnMember.setText("人员管理");
        } else if (detailEntity.getRole() == 1) {
            btnAction.setText("解散跑团");
            btnMember.setText("人员管理");
        }
        
        String imgUrl = ImageUrlUtil.getClubHeadUrl(detailEntity.getClubId(), detailEntity.getAvatarVersion());
        ImageLoaderUtil.displayImageCorner(imgUrl, imgHead, R.drawable.icon_rungroup_image_default, 20);
        
        edtName.setText(StringUtil.getText(mCreateRequest.name));
        txtCity.setText(StringUtil.getText(mCreateRequest.tarLocation));
        
        swOpen.setChecked(mCreateRequest.isOpen == 1);
        // Float division keeps a decimal in the label, for example 42000 becomes "42.0km".
        txtWeekTarget.setText(mCreateRequest.tarMileage / 1000 + "km");
        
        edtName.setText(StringUtil.getText(mCreateRequest.name));
        
        txtIdentity.setText(RunGroupUtil.getVerifyDisPlay(mCreateRequest.needVerify, mCreateRequest.verifyItem));
        // Shows the previous month's happiness score; when getMonth() returns 1 the subtraction
        // gives 0, which wraps to 12. A zero index prints as "0", and any other value is formatted
        // by StringUtil.getDecimalWithOne.
        int month = DateUtil.getMonth() - 1 == 0 ? 12 : DateUtil.getMonth() - 1;
        txtHappiness.setText(month + "月：" + (mDeatailEntity.getHappinessIndex() == 0 ? 0 : StringUtil.getDecimalWithOne(mDeatailEntity.getHappinessIndex())) + "分");
    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // The photo picker is asked to crop, and its file path comes back in onActivityResult
        // under ACTIVITY_REQUEST_FOR_PHOTO.
        if (id == R.id.rel_head) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("photo_crop", true);
            startActivityForResult(this, PhotoPickActivity.class, ACTIVITY_REQUEST_FOR_PHOTO, bundle);

        } else if (id == R.id.rel_city) {
            Intent intent = new Intent(this, SettingsLocationCityActivity.class);
            startActivityForResult(intent, ACTIVITY_REQUEST_FOR_CITY);

        } else if (id == R.id.rel_identity) {
            // Passes the current verification setting so the verify screen opens on it; the chosen
            // value returns under ACTIVITY_REQUEST_FOR_VERIFY.
            Bundle bundle = new Bundle();
            bundle.putInt("approve", mCreateRequest.needVerify);
            bundle.putString("approve_info", mCreateRequest.verifyItem);
            startActivityForResult(this, CreateIDVerifyActivity.class, ACTIVITY_REQUEST_FOR_VERIFY, bundle);

        } else if (id == R.id.rel_week_target) {
            onTargetKmPickAction();

        } else if (id == R.id.btn_action) {
            // Roles 0 and 2 quit and role 1 dismisses; role -1 has no visible button, since
            // refreshUI hides it.
            if (mDeatailEntity.getRole() == 0 || mDeatailEntity.getRole() == 2) {
                onQuiteRunGroupAction();

            } else if (mDeatailEntity.getRole() == 1) {
                onDismissRunGroupAction();
            }
        } else if (id == R.id.btn_member) {
            Bundle bundle = new Bundle();
            bundle.putLong("intent_rungroup_id", mRunGroupId);
            // The member screen receives the club id together with the caller's role.
            bundle.putInt("intent_user_role", mDeatailEntity.getRole());
            startActivity(mContext, RunGroupMemberActivity.class, bundle);
            
        } else if (id == R.id.rel_barcode) {
            startActivity(this, GenerateQRcodeActivity.class, putData());
        } else if (id == R.id.rel_rungroup_time) {
            // Non-members get a prompt to join the group first instead of the time machine screen.
            if (mDeatailEntity != null) {            
                if (mDeatailEntity.getRole() == -1) {
                	UItools.showDialogToast(mContext, "请先加入跑团");
				}else {
					Intent intent = new Intent(mContext, TimeMachineActivity.class);
					intent.putExtra("intent_rungroup_id", mRunGroupId);
					mContext.startActivity(intent);
				}
            }            
        } else if (id == R.id.neu_img_notice) {
        	HappinessAssessDialog.show(getSupportFragmentManager());
		} else if (id == R.id.rungroup_nickname) {
		    Bundle bundle = new Bundle();
		    bundle.putString("nickName", nickName);
		    bundle.putLong("clubId", mRunGroupId);
		    // The full, unshortened nickname is passed along with the club id, and the new value
		    // returns under ACTIVITY_NICKNAME.
		    startActivityForResult(this, RunGroupNicknameSettingActivity.class, ACTIVITY_NICKNAME, bundle);
		}
    }
    
    /**
     * Builds the extras for the QR code screen from the loaded detail: the type value 3, the group
     * name, its club id and its avatar version.
     */
    private Bundle putData(){
    	Bundle bundle = new Bundle();
    	bundle.putInt("generate_qrcode", 3);
    	bundle.putString("nick_name", mDeatailEntity.getName());
    	bundle.putLong("qrcode_id", mDeatailEntity.getClubId());
    	bundle.putInt("qrcode_versions", mDeatailEntity.getAvatarVersion());
    	return bundle;
    }
    
    /**
     * Asks for confirmation, then asks the server to dismiss the group. Status 0 reports
     * ACTIVITY_RESULT_DISMISS and finishes after 500 ms, while a null response or any other status
     * only shows a failure toast and keeps the screen open.
     */
    private void onDismissRunGroupAction() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setMessage("您确定要解散本跑团吗？");
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                new HttpClubApi(mContext).dismissClub(mRunGroupId, new HttpResponeListener<CommonResp>() {
                    public void responeData(CommonResp response) {
                        if(null != response && 0 == response.getStatus()){
                            AppContext.showToast("跑团已被解散");
                            setResult(ACTIVITY_RESULT_DISMISS);
                            finishDelayed(500);
                            
                        }else{
                            AppContext.showToast("解散跑团失败");
                        }
                    }
                });
            }
        });
        alertDialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.create().dismiss();

            }
        });
        alertDialog.create().show();
    }

/**
 * Same flow as dismissing, but it calls quitClub and reports ACTIVITY_RESULT_QUITE on status 0.
 */
private void onQuiteRunGroupAction() {
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
    alertDialog.setMessage("您确定要退出跑团吗？");
    alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            new HttpClubApi(mContext).quitClub(mRunGroupId, new HttpResponeListener<CommonResp>() {
                public void responeData(CommonResp response) {
                    if(null != response && 0 == response.getStatus()){
                        AppContext.showToast("已退出跑团");
                        setResult(ACTIVITY_RESULT_QUITE);
                        finishDelayed(500);
                    }else{
                        AppContext.showToast("退出跑团失败");
                    }
                }
            });
        }
    });
    alertDialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            alertDialog.create().dismiss();

        }
    });
    alertDialog.create().show();
}

/**
 * Opens the picker on the current target in kilometres. A pick changes only mEditRequest and the
 * label, and nothing is sent until the screen is left.
 */
private void onTargetKmPickAction(){
    MileagePickDialog numPickDialog = new MileagePickDialog(this);
    numPickDialog.setTip("成员周跑量目标");
    numPickDialog.setNumRank(300, 1);
    numPickDialog.setNum(mEditRequest.tarMileage / 1000);
    numPickDialog.setOnNumPickListener(new MileagePickDialog.OnNumPickListener() {
        
        @Override
        public void onNumPick(float num) {
            // The picked value is cut to a whole number before scaling, so a pick of 12.0 is
            // stored as 12000.
            mEditRequest.tarMileage = ((int)num)*1000;
            txtWeekTarget.setText(num + " km");
        }

        @Override
        public void onCancle() {
            
        }
    });
    numPickDialog.show();
}

@Override
protected void onTitleBackPressed() {
    // Roles -1 and 0 cannot edit, so leaving just finishes without a request or a result code.
    if(mDeatailEntity.getRole() == -1 || mDeatailEntity.getRole() == 0){
        finish();
        return;
    }
    
    String name = edtName.getText().toString();
    // An empty name or empty city keeps the user on the screen with a prompt, and nothing is sent.
    if(TextUtils.isEmpty(name)){
        showToast("请输入跑团名称");
        return;
    }
    
    mEditRequest.name = name;
    // The city is read from the label, which onActivityResult updates from the city picker.
    mEditRequest.tarLocation = txtCity.getText().toString();
    if(TextUtils.isEmpty(mEditRequest.tarLocation)){
        showToast("请选择跑团所在城市");
        return;
    }
    
    mEditRequest.isOpen = (swOpen.isChecked() ? 1 : 0);
    
    // Name, city and openness are read from the views just above, while the target and
    // verification were already written into mEditRequest by their pickers.
    HttpRunGroupApi.editRunGroup(mRunGroupId, mEditRequest, new HttpSimpleRequestListener() {
        @Override
        public void onStart() {
            super.onStart();
            showLoading(mContext);
        }
        @Override
        public void onResponse(String response) {
            try {
                JSONObject obj = new JSONObject(response);
                int status = obj.getInt("status");
                if(0 ==status){
                    RunGroupSettingsActivity.this.showToast("跑团编辑成功");
                    // The upload uses the club id returned by the server and runs only if a head
                    // photo was picked and its stream opened.
                    long gid = obj.getLong("clubId");
                  
                    if(imgStream != null){                	
                    	ImageUploadUtil.uploadClubHead(mContext, gid, imgStream, null);
                    }
                    setResult(ACTIVITY_RESULT_EDIT);
                    finishDelayed(500);
                }else{
                    // A non-zero status finishes at once without setting a result code.
                    RunGroupSettingsActivity.this.showToast("跑团编辑失败，请稍后再试");
                    finish();
                }
                
            } catch (JSONException e) {
                // If the response is not valid JSON, the exception is only printed and the screen
                // stays open.
                e.printStackTrace();
            }            
        }
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            super.onFailure(statusCode, headers, responseBody, error);
            finish();
        }
    });
    
}

@Override
public void onBackPressed() {
    // Hardware back goes through the same validate-and-save path as the title back button.
    onTitleBackPressed();
}

    /**
     * get the activity result
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == ACTIVITY_REQUEST_FOR_PHOTO){
            if(data != null){
                try {
                    String headImageUrl = data.getStringExtra("photo_result");
                    ImageLoaderUtil.displayImageCorner("file://" + headImageUrl, imgHead, R.drawable.icon_image_default,
                            20);
                    imgStream = new FileInputStream(new File(headImageUrl));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }else if(requestCode == ACTIVITY_REQUEST_FOR_CITY){
            if (data != null) {
                // Only the label changes here, and the city reaches mEditRequest when the screen
                // is saved.
                String city = data.getStringExtra("location_city_name");
                txtCity.setText(city);
            }  
        }else if(requestCode == ACTIVITY_REQUEST_FOR_VERIFY){
            // Verification changes are applied only on RESULT_OK, and approve defaults to 0 when
            // that extra is absent.
            if(resultCode == RESULT_OK && data != null){
                mEditRequest.needVerify = data.getIntExtra("approve", 0);
                mEditRequest.verifyItem = data.getStringExtra("approve_info");
                
                mCreateRequest.needVerify = mEditRequest.needVerify;
                mCreateRequest.verifyItem = mEditRequest.verifyItem;
                
                txtIdentity.setText(RunGroupUtil.getVerifyDisPlay(mEditRequest.needVerify, mEditRequest.verifyItem));
            }
        } else if (requestCode == ACTIVITY_NICKNAME && resultCode == RESULT_CANCELED && data != null) {
            // This branch runs only when the nickname screen returns RESULT_CANCELED with data; a
            // missing key yields an empty nickname.
            nickName = data.getExtras().getString("fix_nickname", "");
            txtNickname.setText(shortenNickName(nickName));
        }
    }
    
    /**
     * Names longer than nine characters become their first eight plus "...", so a ten-character
     * name shows eight characters and the ellipsis. Names of nine characters or fewer are kept
     * whole, and a null argument throws.
     */
    private String shortenNickName(String string) {
		return string.length() > 9 ? (string.substring(0, 8) + "...") : string;
	}
}

/*
 * Shows the details screen for one activity: an about entry, a QR code entry, a club button and a
 * quit or dissolve button. initData reads everything from the launching intent and sets the
 * buttons' visibility from the admin, finished, joined and start_from flags. The quit button's
 * text later decides in onClick whether the dissolve or the quit confirmation opens. Confirming
 * quit calls the activity API and, on status 0, returns RESULT_OK to the caller and closes.
 */
package com.neusoft.core.ui.activity.more;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.neusoft.R;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.http.ex.HttpActivityApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.qrcode.GenerateQRcodeActivity;
import com.neusoft.core.ui.fragment.more.RunthAboutFragment;
import com.neusoft.core.ui.view.setitem.SettingsItemView;
import com.neusoft.core.utils.user.UserUtil;

/**
 * 描述: 活动详情
 */
public class RunthAboutActivity extends BaseActivity implements SettingsItemView.OnSettingsItemClickListener {

    /**
     * Intent extra keys the caller uses to pass activity state into this screen.
     */
    public static final String INTENT_ACTIVITY_IS_ADMIN = "activity_is_admin";//是否是本人活动
    public static final String INTENT_ACTIVITY_IS_TEAM = "activity_is_team";//是否是组活动
    public static final String INTENT_ACTIVITY_FINISHED = "activity_finish";//活动是否已结束
    public static final String INTENT_ACTIVITY_ID = "activity_id";
    public static final String INTENT_ACTIVITY_CLUB_ID = "club_id";
    public static final String INTENT_ACTIVITY_CLUB_NAME = "club_name";
    public static final String INTENT_ACTIVITY_JOINED = "activity_joined";//该活动我是否报名
    public static final String INTENT_ACTIVITY_CONTENT = "activity_content";//活动内容

    private SettingsItemView activityAbout, activityQRcode;
    private Button btnQuite;
    /**
     * Activity type passed to the quit request; initData sets it to 3 for team activities and 2
     * otherwise.
     */
    private int type;
    private long activityId;
    private Button btnClub;
    private boolean isAdmin;
    private long mClubId;
    private String mClubName;
    private int mStartFrom;
    private String description;
    private String mActName;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_runth_about);
    }

    @Override
    protected void initView() {
        initTitle("活动详情");

        btnQuite = (Button) findViewById(R.id.btn_quite_activity);
        btnQuite.setOnClickListener(this);
        activityAbout = (SettingsItemView) findViewById(R.id.activity_about);
        activityQRcode = (SettingsItemView) findViewById(R.id.activity_qrcode);

        activityAbout.setOnSettingsItemClickListener(this);
        activityQRcode.setOnSettingsItemClickListener(this);

    }

    @Override
    protected void initData(Bundle savedInstance) {
        activityId = getIntent().getLongExtra(INTENT_ACTIVITY_ID, 0);
        mActName=getIntent().getStringExtra("activity_name");
        description = getIntent().getStringExtra(INTENT_ACTIVITY_CONTENT);
        isAdmin = getIntent().getBooleanExtra(INTENT_ACTIVITY_IS_ADMIN, false);
        boolean isFinish = getIntent().getBooleanExtra(INTENT_ACTIVITY_FINISHED, false);
        boolean isJoind = getIntent().getBooleanExtra(INTENT_ACTIVITY_JOINED, false);
        // A team activity gives type 3; any other activity, or a missing extra, gives 2.
        type = getIntent().getBooleanExtra(INTENT_ACTIVITY_IS_TEAM, false) ? 3 : 2;
        mStartFrom = getIntent().getIntExtra("start_from", 0);
        // Non-admins see the quit button only when the activity is not finished and they have
        // joined; for example, joined and unfinished leaves the layout's visibility untouched,
        // while finished hides it.
        if (isAdmin || isFinish || !isJoind) {
            btnQuite.setVisibility(View.GONE);
        }
        // An admin always gets the button, now worded as dissolve; onClick compares against this
        // exact text, so changing one string means changing the other.
        if (isAdmin) {
            btnQuite.setVisibility(View.VISIBLE);
            btnQuite.setText("解散本活动");
        }
        btnClub = (Button) findViewById(R.id.btn_activity_club);
        btnClub.setOnClickListener(this);

        mClubId = getIntent().getLongExtra(INTENT_ACTIVITY_CLUB_ID, 0);
        mClubName = getIntent().getStringExtra(INTENT_ACTIVITY_CLUB_NAME);
        setClubInfoBtn();

        // A start_from value of 1 hides both the club and the quit buttons, overriding the admin
        // branch above.
        if (mStartFrom == 1) {
            btnClub.setVisibility(View.GONE);
            btnQuite.setVisibility(View.GONE);
        }
    }

    private void setClubInfoBtn() {
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to this running screen clears the stored club id and name before
        // refreshing the club button.
        mClubId = 0;
        mClubName = "";
        setClubInfoBtn();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_quite_activity) {
            // Chooses the dialog by the button's current text instead of by isAdmin, so the text
            // set in initData is what selects dissolve or quit.
            if (btnQuite.getText().equals("解散本活动")) {
                dismissActivity();
            } else {
                quiteActivity();
            }
        } else if (v.getId() == R.id.btn_activity_club) {
        }
    }

    /**
     * Asks for confirmation; only the positive button sends the quit request, using the type,
     * activity id and current user id.
     */
    private void quiteActivity() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setMessage("您确定退出本活动？");
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                new HttpActivityApi(mContext).quitActivity(type, activityId, UserUtil.getUserId
                        (), 0, true, new HttpResponeListener<CommonResp>() {
                    @Override
                    public void responeData(CommonResp response) {
                        // A null response leaves the screen open with no message; status 0 means
                        // success, and any other status shows a failure toast.
                        if (response != null) {
                            if (response.getStatus() == 0) {
                                showToast("成功退出活动");
                                // RESULT_OK tells the caller the user left the activity, so it can
                                // refresh its state.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                showToast("无法退出活动");
                            }
                        }
                    }
                });
            }
        });
        alertDialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.create().dismiss();
            }
        });
        alertDialog.create().show();
    }

    /**
     * Shows a dissolve confirmation with a confirm and a no button.
     */
    private void dismissActivity() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setMessage("您确定要解散本活动吗？");
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.create().dismiss();
            }
        });
        alertDialog.create().show();
    }

    @Override
    public void onSettingsItemClick(SettingsItemView v) {
        switch (v.getId()) {
            case R.id.activity_about:
                // Opens the about text in a fragment, passing the description read from the intent
                // under the key description.
                RunthAboutFragment fragment = new RunthAboutFragment();
                Bundle bundle = new Bundle();
                bundle.putString("description", description);
                fragment.setArguments(bundle);
                addFrament(R.id.fragment, fragment);
                break;
            case R.id.activity_qrcode:
                // Opens the QR code screen with the data built by putData.
                startActivity(this, GenerateQRcodeActivity.class, putData());
                break;
        }
    }

    /**
     * Builds the QR code request: generate_qrcode 2, the activity name as nick_name, the activity
     * id, and the image version, which is 0 if the extra is missing.
     */
    private Bundle putData() {
        Bundle bundle = new Bundle();
        bundle.putInt("generate_qrcode", 2);
        bundle.putString("nick_name", getIntent().getStringExtra("activity_name"));
        bundle.putLong("qrcode_id", activityId);
        bundle.putInt("qrcode_versions", getIntent().getIntExtra("activity_version", 0));
        return bundle;
    }
}

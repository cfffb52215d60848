/*
 * Settings screen for another user's space, filled from intent extras: it shows the user's city,
 * offers a QR code screen and, in one state, an unfollow button. Tapping the QR row passes the
 * nickname, user id and QR version on to GenerateQRcodeActivity. Tapping delete sends a friendship
 * update for the shown user; on status 0 it reports DELETE_RESULT_SUCCESS to the caller and hides
 * the button.
 */
package com.neusoft.core.ui.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.http.ex.HttpUserApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.qrcode.GenerateQRcodeActivity;
import com.neusoft.library.ui.widget.NeuButton;

public class GzoneSettingsActivity extends BaseActivity {

    private TextView txtCity;
    private NeuButton deleteBtn;

    /**
     * Both values come from the intent; together they decide whether the delete button shows.
     */
    private int isFollow = 0, isAssistant = 0;
    private long mUserId;
    private String nickName;
    private String userCity;
    private int version;       //二维码版本号
    /**
     * Result code set after a successful unfollow, so the screen that opened this one can react.
     */
    public static final int DELETE_RESULT_SUCCESS = 50;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_gzone_settings);
    }

    @Override
    protected void initView() {
        txtCity = (TextView) findViewById(R.id.txt_city);
        findViewById(R.id.rl_qrcode).setOnClickListener(this);

        deleteBtn = (NeuButton) findViewById(R.id.btn_delete);
        deleteBtn.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("设置");
        Bundle bundle = getIntent().getExtras();
        // With no extras, every field keeps its default and the delete button keeps its layout
        // visibility.
        if (bundle != null) {
            isFollow = bundle.getInt("isFollow");
            isAssistant = bundle.getInt("isAssistant", 0);
            mUserId = bundle.getLong("mUserId");
            version = bundle.getInt("version");
            nickName = bundle.getString("nick_name");
            userCity = bundle.getString("user_city");

            txtCity.setText(userCity);
            selectView(isFollow);
        }
    }

    private void selectView(int state) {
        // Only isFollow 2 with isAssistant 0 shows the button; for example, isFollow 2 with
        // isAssistant 1 hides it. INVISIBLE keeps the button's space in the layout.
        if (state == 2 && isAssistant == 0) {
            deleteBtn.setVisibility(View.VISIBLE);
        } else {
            deleteBtn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.rl_qrcode) {
            startActivity(this, GenerateQRcodeActivity.class, putData());
        } else if (id == R.id.btn_delete) {
            requestCancelFollow();
        }
    }

    private void requestCancelFollow() {
        // On a failure or a null result nothing changes and no message is shown.
        new HttpUserApi(this).updateFriendShipW(mUserId, 0, true, new HttpResponeListener<CommonResp>() {
            @Override
            public void responeData(CommonResp result) {
                if(result!= null && result.getStatus() == 0) {
                    setResult(DELETE_RESULT_SUCCESS);
                    deleteBtn.setVisibility(View.INVISIBLE);
                    showToast("取消关注成功");
                }
            }
        });
    }

    /**
     * The keys differ from those read in initData: the user id goes out as "qrcode_id" and the
     * version as "qrcode_versions".
     */
    private Bundle putData() {
        Bundle bundle = new Bundle();
        bundle.putInt("generate_qrcode", 1);
        bundle.putString("nick_name", nickName);
        bundle.putLong("qrcode_id", mUserId);
        bundle.putInt("qrcode_versions", version);
        return bundle;
    }
}

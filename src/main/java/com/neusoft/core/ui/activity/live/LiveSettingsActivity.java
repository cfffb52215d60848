/*
 * Settings screen for one live room, which is handled as a club. It loads the club detail for the
 * id from the intent, then shows or hides items by the admin flag and fills the member grid with
 * trailing "+" and "-" placeholder cells. Grid taps, photo picking and member add or delete
 * results feed back into the list through onActivityResult. On back, the typed name and the
 * notification switch are compared with the loaded detail, and edits are sent before the screen
 * closes. clubDetailResponse stays null until a load succeeds, and the admin flag must be set
 * before members are fetched, because the number of placeholders depends on it.
 */
package com.neusoft.core.ui.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.more.MemberEntity;
import com.neusoft.core.entity.user.AlterHeadResp;
import com.neusoft.core.http.ex.HttpClubApi;
import com.neusoft.core.http.ex.HttpMessageApi;
import com.neusoft.core.http.json.club.ClubDetailResp;
import com.neusoft.core.http.json.club.ClubEditRequest;
import com.neusoft.core.http.json.club.ClubMemberResponse;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.common.photo.PhotoPickActivity;
import com.neusoft.core.ui.activity.qrcode.GenerateQRcodeActivity;
import com.neusoft.core.ui.activity.user.GzoneActivity;
import com.neusoft.core.ui.activity.live.room.LiveMapAbsActivity;
import com.neusoft.core.ui.adapter.live.LiveSettingsAdapter;
import com.neusoft.core.ui.fragment.dialog.CustomDialog;
import com.neusoft.core.ui.view.setitem.SettingsItemView;
import com.neusoft.core.ui.view.widget.NestGridView;
import com.neusoft.core.utils.club.ClubUtil;
import com.neusoft.core.utils.image.ImageUploadUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.notification.NotificationHelper;
import com.neusoft.library.ui.widget.NeuButton;
import com.neusoft.library.ui.widget.NeuImageView;
import com.neusoft.library.ui.widget.NeuRelativeLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：直播间设置
 */
public class LiveSettingsActivity extends BaseActivity implements SettingsItemView.OnSettingsCheckListener, SettingsItemView.OnSettingsItemClickListener, AdapterView.OnItemClickListener {
    
    /** 选择主题图片的请求码 **/
    private final int LIVESETTINGS_ACTIVITY_RESULT_FOR_PHOTE = 0;
    
    /** 添加成员成功的返回码 **/
    public static final int ADD_MEMBER_RESULT_SUCCESS = 10;

    /** 删除俱乐部全部成员成功返回码 **/
    public static final int ALL_MEMBERS_DELETE = 11;

    
    /** 上传设备类型 **/
    private String[]           upDevices                 = new String[] { "手机", "GPS盒子" };
    /** gridview控件 **/
    private NestGridView       nestGridView;
    /** 列表适配器 **/
    private LiveSettingsAdapter   myAdapter;
    /** 查看全部成员布局 **/
    private NeuRelativeLayout     relAllMembers;        // 点击查看全部成员
    /** 滚动控件 **/
    private ScrollView            scrollView;          
    /** 直播间id **/
    private long                  liveStudioId;        
    /** 查看全部成员数量 **/
    private TextView              txtAllMembers;

    /** 编辑名称 **/
    private EditText           liveNameEdit;        
    /** 修改顶部主题背景图片 **/
    private SettingsItemView   liveThemePicSet;     
    /** 俱乐部id **/
    private SettingsItemView   liveIdSet;               
    /** 屏蔽直播间消息 **/
    private SettingsItemView   liveIsQuiteSet;          
    /** 生成二维码 **/
    private SettingsItemView   liveQrcodeSet;           
    /**
     * Set only for admins in isAllPeopleLive, so it stays null for other users; both name
     * comparisons check isAdmin first.
     */
    private String             oldName;                // 原始名字
    /**
     * 0 when the switch is checked and 1 when it is unchecked; it starts from the server's notify
     * value and is compared with that value on back.
     */
    private int                notifi;                 // 通知状态
    /** 修改名字的布局 **/
    private RelativeLayout     relativeRunthName;       // 修改名字的布局
    /** 退出直播间按钮 **/
    private NeuButton          exitClubBtn;            // 退出直播间按钮

    /** 从服务器上获取的一个封装数据详情实体对象 **/
    private ClubDetailResp     clubDetailResponse;     // 从服务器上获取的一个封装数据详情实体对象
    /**
     * Built in backType just before editLiveInfo reads it.
     */
    private ClubEditRequest    clubEditRequest;        // 编辑俱乐部数据实体
    /** 选择的主题图片路径 **/
    private String             mThemeImageUrl;         // 选择的主题图片路径

    /** 联网失败显示图片 **/
    private NeuImageView       networkImg;             // 联网失败显示图片
    /** 成员列表 **/
    private List<MemberEntity> memberList = new ArrayList<MemberEntity>();        

    /** 添加好友成功的标志，主要用来辨别是否刷新列表 **/
    private boolean            isAddFriendSuccess    = false;
    /** 删除好友成功的标志，主要用来辨别是否刷新列表 **/
    private boolean            isDeleteFriendSuccess = false;
    /**
     * Set true only after a successful cover upload; together with the member flags it decides
     * whether setResultByChange reports a change.
     */
    private boolean            isThemeImgChange = false;  // 背景图片是否变化

    
    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_live_settings);
    }
    
    @Override
    protected void initView() {
        initTitle("设置");
        
        // 获取Intent里的值
        if(getIntent() != null){
            // Defaults to 0 when the extra is missing; isAllPeopleLive then hides most items and
            // never requests members.
            liveStudioId = getIntent().getLongExtra("liveStudioId", 0);
        }

        // 获取控件id
        nestGridView = (NestGridView) findViewById(R.id.gv_head);
        // The adapter starts without an admin flag; isAllPeopleLive sets it once the detail
        // arrives.
        myAdapter = new LiveSettingsAdapter(mContext);
        nestGridView.setAdapter(myAdapter);

        relAllMembers = (NeuRelativeLayout) findViewById(R.id.rel_all_members);
        // Handled by this activity's onClick, which opens the full member list.
        relAllMembers.setOnClickListener(this);
        txtAllMembers = (TextView) findViewById(R.id.txt_all_members);

        relativeRunthName = (RelativeLayout) findViewById(R.id.relative_runth_name);
        liveNameEdit = (EditText) findViewById(R.id.edit_live_name);
        liveThemePicSet = (SettingsItemView) findViewById(R.id.live_theme_pic);
        liveIdSet = (SettingsItemView) findViewById(R.id.live_id);
        liveIsQuiteSet = (SettingsItemView) findViewById(R.id.live_isquite);
        liveQrcodeSet = (SettingsItemView) findViewById(R.id.live_qrcode);
        exitClubBtn = (NeuButton) findViewById(R.id.exit_club_btn);
        networkImg = (NeuImageView) this.findViewById(R.id.network_img);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);

        // 监听器
        liveIsQuiteSet.setOnSettingsCheckListener(this);
        liveThemePicSet.setOnSettingsItemClickListener(this);
        liveQrcodeSet.setOnSettingsItemClickListener(this);
        nestGridView.setOnItemClickListener(this);

        // The exit button is made visible only for non-admins in isAllPeopleLive.
        exitClubBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showExitLiveDialog();
            }
        });

        // 点击空白区域退出删除状态
        nestGridView.setOnTouchInvalidPositionListener(new NestGridView.OnTouchInvalidPositionListener() {
            @Override
            public boolean onTouchInvalidPosition(int motionEvent) {
                // A tap on empty grid space leaves delete mode if it is on; the touch is reported
                // as consumed either way.
                if (myAdapter.isShowDelete()) {
                    myAdapter.setShowDelete(false);
                    myAdapter.notifyDataSetChanged();
                }
                return true;
            }
        });

        // This image is shown only after a failed detail load, so tapping it retries the request.
        networkImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 重新请求详情
                requestClubDetail();
            }
        });

    }

    @Override
    protected void initData(Bundle savedInstance) {
        requestClubDetail();
    }

    /**
     * 
     * 功能：获取详情
     */
    private void requestClubDetail() {
        HttpClubApi.getInstance(this).getClubDetail(liveStudioId,
                ClubUtil.getClubTimeLine(liveStudioId), true, new HttpResponeListener<ClubDetailResp>() {

                    @Override
                    public void responeData(ClubDetailResp clubDetailResp) {

                        // A null response or a nonzero status counts as failure: the content is
                        // hidden and the retry image is shown.
                        if ((clubDetailResp != null) && (clubDetailResp.getStatus() == 0)) {
                            scrollView.setVisibility(View.VISIBLE);
                            networkImg.setVisibility(View.GONE);

                            // Stored before setCheckSwitchBtn runs, because that method reads this
                            // field.
                            clubDetailResponse = clubDetailResp;

                            // 初始化数据
                            setCheckSwitchBtn();
                            // Sets the admin flag and visibility, then starts the member request.
                            isAllPeopleLive(clubDetailResp);
                        } else {
                            scrollView.setVisibility(View.GONE);
                            networkImg.setVisibility(View.VISIBLE);
                            showToast("联网失败,请稍后重试!");
                        }

                    }
                });
    }

    /**
     * 
     * 功能： 查询成员列表 备注：
     */
    private void requestMemberList() {
        // Results are appended to memberList and never cleared here, so callers that refresh clear
        // the list and the adapter first.
        new HttpClubApi(this).getClubMember(liveStudioId,
                0, 40, new HttpResponeListener<ClubMemberResponse>() {

                    @Override
                    public void responeData(ClubMemberResponse response) {
                        if (response != null) {
                            for (MemberEntity memberEntity : response.getMemberList()) {
                                // The chairman is matched by user id and inserted at index 0,
                                // while others keep response order; for members [A, C, B] with
                                // chairman C the list becomes [C, A, B].
                                if (memberEntity.getUserId() == response.getChairmanId()) {
                                    // 在集合的最前面添加一个元素，把俱乐部创建者放到集合的最上面
                                    memberList.add(0, memberEntity);
                                } else {
                                    memberList.add(memberEntity);
                                }
                            }

                            // 在集合末尾添加占位条目，对应“+”、“-”按钮
                            MemberEntity nCreator = new MemberEntity();
                            nCreator.setUserId(response.getChairmanId());
                            nCreator.setNickName(response.getChairmanNickName());
                            nCreator.setAvatarVersion(response.getChairmanAvatarVersion());

                            if (myAdapter.isAdmin()) {         // 管理员才有“-”按钮
                                memberList.add(nCreator);      // +按钮
                                memberList.add(nCreator);      // -按钮
                            } else {
                                memberList.add(nCreator);      
                            }

                            myAdapter.addData(memberList);    // 添加成员列表里的所有成员

                            // 是否显示“查看全部成员”布局
                            if (response.getSize() > 40) {
                                relAllMembers.setVisibility(View.VISIBLE);
                                txtAllMembers.setText("全部成员(" + response.getSize() + ")");
                            }
                        }
                    }
                });
    }

    /**
     * 设置消息通知是否开启或者关闭状态
     */
    private void setCheckSwitchBtn() {
    	// Server notify 0 or 2 maps to checked and notifi 0; any other value maps to unchecked and
    	// notifi 1.
    	if(clubDetailResponse.getNotify() == 0 || clubDetailResponse.getNotify() == 2){
    		liveIsQuiteSet.setChecked(true);	
    		notifi = 0;
    	}
    	else {
    		liveIsQuiteSet.setChecked(false);
    		notifi = 1;
    	}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The photo branch is chosen by request code and non-null data only, whatever the result
        // code.
        if (requestCode == LIVESETTINGS_ACTIVITY_RESULT_FOR_PHOTE && data != null) {   // 选择俱乐部主题图片返回结果
            mThemeImageUrl = data.getStringExtra("photo_result"); // 图片路径
            liveThemePicSet.setRuleImage("file://" + mThemeImageUrl, R.drawable.icon_club_bg);

            // 上传图片
            ImageUploadUtil.uploadClubCover(mContext, clubDetailResponse.getClubId(), mThemeImageUrl, true,
                    new HttpResponeListener<AlterHeadResp>() {

                        @Override
                        public void responeData(AlterHeadResp response) {
                            if (response != null){
                                if (response.getStatus() == 0){
                                    // Only status 0 marks the cover as changed; another status
                                    // clears the flag, and a null response leaves it unchanged.
                                    isThemeImgChange = true;
                                    showToast("修改主题图片成功");
                                } else {
                                    isThemeImgChange = false;
                                }
                            }
                        }
                    });
        }

        else if (resultCode == ADD_MEMBER_RESULT_SUCCESS) { // 添加了新成员，需刷新列表  返回码为10
            // 清空集合，重新请求数据
            memberList.clear();
            // Both lists are emptied because requestMemberList appends, and the placeholders would
            // otherwise be duplicated.
            myAdapter.clearData(true);

            // 退出删除状态
            if (myAdapter.isShowDelete()) {
                myAdapter.setShowDelete(false);
            }

            // Makes setResultByChange report a change when the screen closes.
            isAddFriendSuccess = true;
            requestMemberList();
        }
        // 有成员被删除，需刷新数据
        else if (requestCode == ALL_MEMBERS_DELETE && resultCode == RESULT_OK) { // 全部成员删除请求码
            memberList.clear();
            myAdapter.clearData(true);
            requestMemberList();
        }
    }

    @Override
    public void onChanged(SettingsItemView settingsItemView, boolean isChecked) {
        // Same mapping as setCheckSwitchBtn: checked gives 0 and unchecked gives 1.
        notifi = isChecked ? 0 : 1;
    }

    @Override
    public void onSettingsItemClick(SettingsItemView settingsItemView) {
        switch (settingsItemView.getId()) {
            case R.id.live_theme_pic:  // 选择主题图片
            	// 不裁剪图片，最多选择一张
                Bundle bundle = new Bundle();
                // The picker is asked for one photo without cropping; its result returns with
                // request code 0.
                bundle.putBoolean("photo_crop", false);
                bundle.putInt("photo_max", 1);
                startActivityForResult(this, PhotoPickActivity.class, LIVESETTINGS_ACTIVITY_RESULT_FOR_PHOTE, bundle); // 请求码为0
                break;
            case R.id.live_qrcode:
                startActivity(this, GenerateQRcodeActivity.class, putData());
                break;

            default:
                break;
        }

    }

    /**
     * 
     * 功能：生成二维码携带数据
     * 
     * @return
     */
    private Bundle putData() {
        Bundle bundle = new Bundle();
        // Sends type 7 with the club name, id and avatar version; this reads clubDetailResponse,
        // so it needs a loaded detail.
        bundle.putInt("generate_qrcode", 7);
        bundle.putString("nick_name", clubDetailResponse.getClubName());      // 俱乐部名字
        bundle.putLong("qrcode_id", clubDetailResponse.getClubId());
        bundle.putInt("qrcode_versions", clubDetailResponse.getAvatarVersion());
        return bundle;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For admins the last cell is "-" and the second-last is "+"; all other positions are real
        // members.
        if (myAdapter.isAdmin()) {   // 管理员
            // "-"按钮， 可编辑成员列表，进行删除操作
            if (position == myAdapter.getData().size() - 1) {
                // Size 3 means one real member plus two buttons, so delete mode can be toggled
                // only when at least two real members are shown.
                if (myAdapter.getData().size() > 3) {
                    myAdapter.setShowDelete(!myAdapter.isShowDelete());
                    myAdapter.notifyDataSetChanged();
                }
            }
            // “+”按钮 进行添加成员操作
            else if (position == myAdapter.getData().size() - 2) {
                gotoAddMember();
            } 
            else {
                // 非编辑状态下，点击条目进入个人主页
                if (!myAdapter.isShowDelete()) {
                    gotoGzone(myAdapter.getData().get(position).getUserId());
                }
            }
        }
        else{
        	// 普通成员
            if (position == myAdapter.getData().size() - 1) {
                gotoAddMember();
            }
            else {
                gotoGzone(myAdapter.getData().get(position).getUserId());
            }
        }
    }

    /**
     * 
     * 功能：通过用户id进入个人主页 备注：
     * 
     * @param userId
     *            用户id
     */
    private void gotoGzone(long userId) {
        Intent intent = new Intent(LiveSettingsActivity.this, GzoneActivity.class);
        intent.putExtra("user_id", userId);
        startActivity(intent);
    }

    /**
     * 
     * 功能：跳转到添加成员页面
     * 
     */
    private void gotoAddMember() {
        Bundle bundle = new Bundle();
        bundle.putLong("liveStudioId", liveStudioId);
        // The adapter data, including placeholder cells, is passed as a Serializable list.
        bundle.putSerializable("memberIntentList", (Serializable) myAdapter.getData());
        startActivityForResult(LiveSettingsActivity.this, LiveAddMemberActivity.class, 1, bundle);
    }

    @Override
    protected void onTitleBackPressed() {
        // Before a detail has loaded, back works normally, since backType reads
        // clubDetailResponse.
        if(clubDetailResponse != null){
            backType(true);
        }else{
            super.onTitleBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        if(clubDetailResponse != null){
            backType(false);
        }else{
            super.onBackPressed();
        }
    }

    /**
     * 判断名字和通知状态是否发生变化，是否对服务器进行数据设置
     * 
     * 
     * @param isTitleBack 是title点击返回还是物理按键返回
     */
    private void backType(boolean isTitleBack) {
        // 判断成员是否有新增或者删除
        setResultByChange();
        
        // The name is trimmed before comparison, so added spaces alone do not count as a rename.
        String newName = liveNameEdit.getText().toString().trim();  
        // 判断是否名字被修改
        if (myAdapter.isAdmin() && !newName.equals(oldName)) {
            clubEditRequest = new ClubEditRequest();
            clubEditRequest.setName(newName);
            clubEditRequest.setClubId(clubDetailResponse.getClubId());
            clubEditRequest.setDeclaration(clubDetailResponse.getDeclaration());
            clubEditRequest.setClusterPoint(clubDetailResponse.getClusterPoint());
            editLiveInfo(); // 修改俱乐部名字
        }
        // 判断通知状态是否发生变化
        else if ((clubDetailResponse.getNotify() != 2 && notifi != clubDetailResponse.getNotify())
                || (clubDetailResponse.getNotify() == 2 && notifi == 1)) {
            setMessageSettins(notifi);   // 向服务器设置屏蔽群消息提醒
        } else {
            // Without changes the default back runs, carrying any result already set by
            // setResultByChange.
            if (isTitleBack) {
                super.onTitleBackPressed();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * 判断成员和名字是否有变化，对会话列表进行相应刷新
     */
    private void setResultByChange() {
        // Admins report member, name or cover changes and pass the trimmed name; non-admins report
        // only added members.
        if (myAdapter.isAdmin()) {
            String newName = liveNameEdit.getText().toString().trim();  
            // isDeleteFriendSuccess is set only through the public setDeleteFriendSuccess; this
            // class itself never sets it.
            if (isAddFriendSuccess || isDeleteFriendSuccess() || !newName.equals(oldName) || isThemeImgChange) { // 成员、名字或主题图片有变化
                Intent intent = new Intent();
                intent.putExtra("newName", newName);
                setResult(LiveMapAbsActivity.LIVE_CHANGE_RESULT_SETTINGS, intent); // 返回码15
            }
        } else {
            if (isAddFriendSuccess) {
            	// 有成员添加
                setResult(LiveMapAbsActivity.LIVE_CHANGE_RESULT_SETTINGS);
            }
        }
    }
    
    /**
     * 
     * 功能：修改俱乐部名称 备注：
     */
    private void editLiveInfo() {
        new HttpClubApi(this).editClub(clubEditRequest,
                new HttpResponeListener<CommonResp>() {

                    @Override
                    public void responeData(CommonResp response) {
                        if (response != null) {
                            // Status 0 is success and status 2 means the name is taken; on any
                            // failure the screen stays open so the user can edit and press back
                            // again.
                            if (response.getStatus() == 0) {
                                showToast("修改名称成功");
                                // Repeats the notification check from backType; setMessageSettins
                                // then closes the screen, and otherwise finish does.
                                if ((clubDetailResponse.getNotify() != 2 && notifi != clubDetailResponse.getNotify())
                                        || (clubDetailResponse.getNotify() == 2 && notifi == 1)) {
                                    setMessageSettins(notifi);   // 同时保存通知状态并关闭页面
                                } else {
                                    finish();
                                }
                            }
                            else if (response.getStatus() == 2) {
                                showToast("俱乐部名称已经存在");
                            } else {
                                showToast("修改名称失败");
                            }

                        } else {
                            showToast("修改名称失败");
                        }

                    }
                });
    }

    /**
     * 
     * 功能：退出直播
     * 
     */
    private void showExitLiveDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("custom_dialog_content", "退出直播间,\n就同时退出俱乐部哦");
        // The left button, labelled as the confirm button, carries the exit action below.
        bundle.putString("custom_dialog_leftbtn", "确定");
        bundle.putString("custom_dialog_rightbtn", "取消");
        bundle.putInt("dialog_type", 2);
        CustomDialog.show(getSupportFragmentManager(), bundle);
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                // Passes -1 and the current user's id as a string to the adapter's delete call.
                myAdapter.deleteClubMemeber(-1, String.valueOf(AppContext.getInstance().getUserId_2()));
            }
        });

    }

    public long getLiveStudioId() {
        return liveStudioId;
    }


    /**
     * 
     * 功能：是否删除成功
     * 
     * @return
     */
    public boolean isDeleteFriendSuccess() {
        return isDeleteFriendSuccess;
    }

    /**
     * 
     * 功能：设置是否删除成功
     * 
     * @param isDeleteFriendSuccess
     */
    public void setDeleteFriendSuccess(boolean isDeleteFriendSuccess) {
        this.isDeleteFriendSuccess = isDeleteFriendSuccess;
    }

    /**
     * 根据直播间id和管理员身份设置各条目的显示状态
     * 
     * @param clubDetail
     */
    private void isAllPeopleLive(ClubDetailResp clubDetail) {
        // With id 0 the grid, name, cover, id and QR items are hidden and no member request is
        // made; the switch and exit button are not changed here.
        if (liveStudioId == 0) { // 直播间id为0时隐藏条目
            nestGridView.setVisibility(View.GONE);
            relativeRunthName.setVisibility(View.GONE);
            liveThemePicSet.setVisibility(View.GONE);
            liveIdSet.setVisibility(View.GONE);
            liveQrcodeSet.setVisibility(View.GONE);
        } 
        else {
            nestGridView.setVisibility(View.VISIBLE);
            relativeRunthName.setVisibility(View.VISIBLE);
            liveThemePicSet.setVisibility(View.VISIBLE);
            liveIdSet.setVisibility(View.VISIBLE);
            liveQrcodeSet.setVisibility(View.VISIBLE);
            liveIdSet.setValue(clubDetail.getClubId() + "");

            // Admin is signalled by 1; setAdmin must run before requestMemberList, which reads
            // isAdmin to decide how many placeholders to add.
            if (clubDetail.getIsAdmin() == 1) { // 管理员 可以修改、删除直播间成员
                myAdapter.setAdmin(true);
                relativeRunthName.setVisibility(View.VISIBLE);
                oldName = clubDetail.getClubName();   // 获取俱乐部名字
                liveNameEdit.setText(clubDetail.getClubName());
                String url = ImageUrlUtil.getClubCoverUrl(clubDetail.getClubId(),
                        clubDetail.getBackgroundVersion()); // 获取俱乐部背景图片地址
                liveThemePicSet.setRuleImage(url, R.drawable.icon_club_bg);
                liveThemePicSet.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the button's space in the layout while hiding it from admins.
                exitClubBtn.setVisibility(View.INVISIBLE);
                
            } else {
                myAdapter.setAdmin(false);
                relativeRunthName.setVisibility(View.GONE);
                liveThemePicSet.setVisibility(View.GONE); // 主题图片
                exitClubBtn.setVisibility(View.VISIBLE);
            }
            requestMemberList(); // 查询成员列表
        }
    }

    /**
     * 
     * 功能：是否屏蔽群消息 备注：
     * 
     * @param notifi
     *            ： 0：非屏蔽状态 ，1： 屏蔽状态
     */
    private void setMessageSettins(int notifi) {
        //直播间接受信息
        if(notifi == 1){
            // notifi 1 adds the room id to NotificationHelper's no-notification set, and 0 removes
            // it.
            NotificationHelper.getInstance(this).addNoNoti(liveStudioId);
        }else{
            NotificationHelper.getInstance(this).removeNoNoti(liveStudioId);
        }
        // The server call has a null listener and finish runs straight after it, so the screen
        // closes without waiting for a reply.
        new HttpMessageApi(this).setChatPushSetting(liveStudioId, 0, notifi, null);
        finish();
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        // The base class handles the click first, then the member-list row is matched by id.
        super.onClick(view);

        switch (view.getId()) {
            // 查看全部成员
            case R.id.rel_all_members: {
            	// 查看直播间全部成员
                Bundle bundle = new Bundle();
                bundle.putBoolean("isAdmin", myAdapter.isAdmin()); // 是否管理员
                bundle.putLong("clubId", liveStudioId);  // 直播间id
                // Request code 11 is what onActivityResult checks, together with RESULT_OK, to
                // refresh the member list.
                startActivityForResult(LiveSettingsActivity.this, LiveAllMembersActivity.class, ALL_MEMBERS_DELETE, bundle); // 全部成员删除请求码
            }
                break;
        }
    }
}

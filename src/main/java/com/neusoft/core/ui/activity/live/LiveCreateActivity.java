/*
 * Form for creating a live room from a name and two sets of picked friends. The main list
 * (mAdapter) shows friends below an unselectable header. The header holds the name box and a
 * second list (mOtherFriendAdapter) of people added through FriendSeachAddActivity. Pressing Done
 * builds a ClubCreateRequest from the trimmed name, the current user id and the comma-joined
 * picked ids, and finishes with RESULT_OK on success. Subclasses override onCreateLiveAction to
 * reuse the screen for other actions.
 */
package com.neusoft.core.ui.activity.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.live.ClubCreateResp;
import com.neusoft.core.entity.live.FriendPickEntity;
import com.neusoft.core.entity.request.live.ClubCreateRequest;
import com.neusoft.core.http.ex.HttpLiveApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.adapter.live.FriendPickAdapter;
import com.neusoft.core.ui.view.holder.live.FriendPickerHolder;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.widget.NeuInsideListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LiveCreateActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Request code that onActivityResult matches to recognise the search screen's reply.
     */
    private final int ACTIVITY_REQUEST_FOR_FRIEND = 1;

    private View mViewBaseInfo;
    private RelativeLayout relAddOtherFriend;
    private EditText edtName;
    private ListView lvLiveCreateInfo;
    /**
     * Both adapters are public so subclasses such as LiveAddMemberActivity can fill them and read
     * picked ids.
     */
    public FriendPickAdapter mAdapter;
    public FriendPickAdapter mOtherFriendAdapter;
    private NeuInsideListView lvOtherFriend;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_live_create);
    }

    @Override
    protected void initView() {
        initTitle("创建直播间", "取消", "完成");

        // The header layout is inflated without a parent, and then added to the main list as its
        // header view.
        mViewBaseInfo = LayoutInflater.from(LiveCreateActivity.this).inflate(R.layout.view_live_create_base_info, null);
        relAddOtherFriend = (RelativeLayout) mViewBaseInfo.findViewById(R.id.rel_add_other_friend);
        relAddOtherFriend.setOnClickListener(this);
        edtName = (EditText) mViewBaseInfo.findViewById(R.id.edt_name);
        lvOtherFriend = (NeuInsideListView) mViewBaseInfo.findViewById(R.id.lv_other_friend);
        mOtherFriendAdapter = new FriendPickAdapter(LiveCreateActivity.this, FriendPickerHolder.class);
        lvOtherFriend.setAdapter(mOtherFriendAdapter);
        lvOtherFriend.setOnItemClickListener(this);

        lvLiveCreateInfo = (ListView) findViewById(R.id.lv_live);
        // isSelectable false keeps the header from being clicked as a row. It still takes position
        // 0, which is why onItemClick subtracts 1 for the main list.
        lvLiveCreateInfo.addHeaderView(mViewBaseInfo, null, false);
        mAdapter = new FriendPickAdapter(LiveCreateActivity.this, FriendPickerHolder.class);
        lvLiveCreateInfo.setAdapter(mAdapter);
        // One listener serves both lists, and onItemClick tells them apart by the parent's id.
        lvLiveCreateInfo.setOnItemClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.rel_add_other_friend) {
            // 搜索并添加好友
            Bundle bundle = new Bundle();

            // The selected entries are copied into an ArrayList so the value put in the bundle is
            // Serializable.
            List<FriendPickEntity> entityList = new ArrayList<>();
            entityList.addAll(mOtherFriendAdapter.getSelectedFriends());
            bundle.putSerializable(FriendSeachAddActivity.INTENT_PICKED_FRIEND, (Serializable) entityList);

            // The search screen receives the selected entries so it can show them as selected.
            startActivityForResult(this, FriendSeachAddActivity.class, ACTIVITY_REQUEST_FOR_FRIEND, bundle);
        }
    }

    @Override
    protected void onRightActionPressed() {
        onCreateLiveAction();
    }

    /**
     * 创建直播间请求
     */
    public void onCreateLiveAction() {
        // A name that is empty after trimming stops the request and shows a prompt.
        if (TextUtils.isEmpty(edtName.getText().toString().trim())) {
            AppContext.showToast("请输入名称");
        } else {
            ClubCreateRequest request = new ClubCreateRequest();

            request.setName(edtName.getText().toString().trim());
            request.setCreatorId(UserUtil.getUserId());
            // 选中的好友id
            request.setMemberIds(mAdapter.getPickedFriends() + mOtherFriendAdapter.getPickedFriends());
            if (request.getMemberIds().endsWith(",")) {
                request.setMemberIds(request.getMemberIds().substring(0, request.getMemberIds().length() - 1));
            }
            new HttpLiveApi(LiveCreateActivity.this).createLive(request, true, new HttpResponeListener<ClubCreateResp>() {
                @Override
                public void responeData(ClubCreateResp commonResponse) {
                    // Status 0 closes the screen with RESULT_OK. Any other status or a null
                    // response shows a toast, and the form stays open for a retry.
                    if (commonResponse != null && commonResponse.getStatus() == 0) {
                        showToast("直播室创建成功");
                        LiveCreateActivity.this.setResult(Activity.RESULT_OK);
                        LiveCreateActivity.this.finish();
                    } else {
                        showToast("创建失败,请稍后再试");
                    }

                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to this screen's request is handled. The picked person arrives in
        // the "selected_friend_info" extra.
        if (requestCode == ACTIVITY_REQUEST_FOR_FRIEND && resultCode == RESULT_OK) {
            // 从搜索添加回传的参数
            FriendPickEntity entity = (FriendPickEntity) data.getSerializableExtra("selected_friend_info");
            // The returned entry is marked selected before it is merged.
            entity.setSelected(true);
            List<FriendPickEntity> entityList = mOtherFriendAdapter.getData();
            boolean isContain = false;

            // Entries are deduplicated by id. If id 4 is already listed but unselected, that row
            // becomes selected and no second row is added.
            for (FriendPickEntity friendPickEntity : entityList) {
                if (friendPickEntity.getId() == entity.getId()) {
                    isContain = true;
                    friendPickEntity.setSelected(true);
                    mOtherFriendAdapter.notifyDataSetChanged();

                    break;
                }
            }

            if (!isContain) {
                // New people are appended to the header list.
                mOtherFriendAdapter.addFriend(entity);
            }

            return;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.lv_live) {
            // The main list's position is shifted by one for the header, so row n maps to adapter
            // item n-1. Only items with isCheck() true toggle, which lets a subclass lock rows.
            if (mAdapter.getItem(position - 1).isCheck()) {
                mAdapter.getItem(position - 1).setSelected(!mAdapter.getItem(position - 1).isSelected());
                mAdapter.notifyDataSetChanged();
            }
        } else if (parent.getId() == R.id.lv_other_friend) {
            // The inner list has no header, so the position indexes the adapter directly.
            mOtherFriendAdapter.getItem(position).setSelected(!mOtherFriendAdapter.getItem(position).isSelected());
            mOtherFriendAdapter.notifyDataSetChanged();
        }
    }
}

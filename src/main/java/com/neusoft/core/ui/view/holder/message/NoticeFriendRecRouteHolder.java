/*
 * Binds a notice row in which a friend recommends a route, and lets the user add that route.
 * setData fills the texts from mNoticeEntity and sets the action button from the entity's status.
 * onAction sends the notice's xId through HttpRouteApi.toRunRouteLib. A reply whose wishCount is
 * above zero runs onAddRouteSuccess, which marks the entity as added and tells the NoticeAdapter.
 */
package com.neusoft.core.ui.view.holder.message;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.neusoft.R;
import com.neusoft.core.entity.message.NoticeEntity;
import com.neusoft.core.http.ex.HttpRouteApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.adapter.message.NoticeAdapter;
import com.neusoft.library.util.LogUtil;

import org.json.JSONObject;

/**
 * 推荐路线消息事件处理holder
 */
public class NoticeFriendRecRouteHolder extends AbsNoticeViewHolder {

    /**
     * The constructor casts the adapter here, so a CommonAdapter that is not a NoticeAdapter
     * throws ClassCastException. The typed reference is what lets onAddRouteSuccess call
     * addRouteSuccess.
     */
    protected NoticeAdapter mAdapter;

    public NoticeFriendRecRouteHolder(Context context, CommonAdapter adapter) {
        super(context, adapter);
        mAdapter = (NoticeAdapter) adapter;
    }

    @Override
    public void setData(int position, NoticeEntity data) {
        super.setData(position, data);

        setMessage();
        setActionInfo();
    }

    protected void setActionInfo() {
        // Status 0 means the route is not added yet. Any other value, such as the 1 written by
        // onAddRouteSuccess, shows the disabled "已添加" state.
        if (mNoticeEntity.getStatus() == 0) {
            btnAction.setEnabled(true);
            btnAction.setText("想跑");

        } else {
            btnAction.setEnabled(false);
            btnAction.setText("已添加");

        }
    }

    protected void setMessage() {
        txtMessage.setText("向你推荐了");
        txtXname.setText(mNoticeEntity.getxName());
        txtXname.setVisibility(View.VISIBLE);
        txtX.setText("路线");
        txtX.setVisibility(View.VISIBLE);

        txtInfos.setText("查看详情 >>");
        txtInfos.setTextColor(mContext.getResources().getColor(R.color.brown_background));
        // The detail link's click goes to this holder as listener, and onInfoAction is empty in
        // this class.
        txtInfos.setOnClickListener(this);
    }

    @Override
    protected void onInfoAction() {
    }

    @Override
    protected void onAction() {
        // Only onSuccess is used, and it gets the raw response string. responeData is left empty.
        HttpRouteApi.getInstance(mContext).toRunRouteLib(mNoticeEntity.getxId(), new HttpResponeListener() {
            @Override
            public void responeData(Object object) {
            }

            @Override
            public void onSuccess(String content) {
                if (content != null) {
                    LogUtil.e("--->" + content);
                    try {
                        JSONObject json = new JSONObject(content);
                        // A missing or non-numeric wishCount throws inside the try, and the
                        // exception is only printed, with no toast. For example, {"wishCount":2}
                        // counts as added, while {"wishCount":0} shows the failure toast.
                        int wishCount = json.getInt("wishCount");
                        if (wishCount > 0) {
                            onAddRouteSuccess();
                        } else {
                            Toast.makeText(mContext, "添加路线失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, "添加路线失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String error, String errorMessage) {
                // The listener's base handling runs first, then the user sees the same failure
                // toast used for a null or zero reply.
                super.onFailure(error, errorMessage);
                Toast.makeText(mContext, "添加路线失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Both the button and the entity are updated, so a later setData for this entity still shows
     * the disabled "已添加" state. The adapter then gets the route id.
     */
    private void onAddRouteSuccess() {
        Toast.makeText(mContext, "添加路线成功", Toast.LENGTH_SHORT).show();
        btnAction.setEnabled(false);
        mNoticeEntity.setStatus(1);
        btnAction.setText("已添加");
        mAdapter.addRouteSuccess(mNoticeEntity.getxId());
    }

}

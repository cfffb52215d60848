/*
 * Binds one MessageEntity in a club's message list and wires its action button to network calls.
 * setData fills avatar, name, message and time, then picks texts and button state by whether the
 * signed-in user is the recipient and by the message's numeric type and status. A button tap
 * either accepts a pending join request through HttpClubApi or, for a non-recipient, fetches the
 * activity's verify info and signs up as a personal or team entrant. Successful actions set the
 * static ClubMessageActivity.isChange flag, and the type-3 texts read the static
 * ClubMessageActivity.verify, so both are shared with that screen.
 */
package com.neusoft.core.ui.view.holder.message;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.message.MessageEntity;
import com.neusoft.core.entity.more.ActVerifyInfoResponse;
import com.neusoft.core.http.ex.HttpActivityApi;
import com.neusoft.core.http.ex.HttpClubApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.message.ClubMessageActivity;
import com.neusoft.core.ui.activity.user.GzoneActivity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.UItools;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.more.RunthUtil;
import com.neusoft.core.utils.user.UserUtil;

public class NoticeDetailClubViewHolder extends ViewHolder<MessageEntity> implements View.OnClickListener {

    protected ImageView imgHead;
    protected TextView txtName;
    protected TextView txtMessage;
    protected TextView txtTime;
    protected Button btnAction;

    /**
     * Entity from the latest setData; click handlers and network callbacks read it at the moment
     * they run.
     */
    protected MessageEntity actMessage;

    public NoticeDetailClubViewHolder(Context context, CommonAdapter<MessageEntity> adpter) {
        super(context, adpter);
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.view_listitem_runth_notice);
    }

    @Override
    protected void initViewHolder() {
        imgHead = (ImageView) findViewById(R.id.img_head);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtMessage = (TextView) findViewById(R.id.txt_message);
        txtTime = (TextView) findViewById(R.id.txt_time);
        btnAction = (Button) findViewById(R.id.btn_action);
        btnAction.setOnClickListener(this);
        imgHead.setOnClickListener(this);
    }

    @Override
    public void setData(int position, MessageEntity t) {
        actMessage = t;
        String headUrl = ImageUrlUtil.getUserHeadThumbnailUrl(t.getSponsorId(), t.getAvatarVersion());
        ImageLoaderUtil.displayHeadDefault(headUrl, "", imgHead);

        txtName.setText(t.getName());
        // Commas in the raw message become colons for display; most branches below then overwrite
        // this text.
        txtMessage.setText(t.getMessage().replace(",", ":"));
        txtTime.setText(t.getTime());
        // Rows addressed to the signed-in user go through setRecipient; all others through
        // setSoponsorInfos, which gives different texts for the same type codes.
        if (t.getRecipientId() == UserUtil.getUserId()) {
            setRecipient();
        } else {
            setSoponsorInfos();
        }
    }


    private void setRecipient() {
        // Type 0 is the only recipient case with a usable button: status 0 enables it as the
        // accept button, 1 and -1 disable it with a final label, and any other status leaves the
        // label and enabled state as last set on this view.
        if (actMessage.getType() == 0) {
            setRecipientInfos("申请加入跑团");
            btnAction.setVisibility(View.VISIBLE);
            if (actMessage.getStatus() == 0) {
                btnAction.setEnabled(true);
                btnAction.setText("接受");
            } else if (actMessage.getStatus() == 1) {
                btnAction.setEnabled(false);
                btnAction.setText("已加入");
            } else if (actMessage.getStatus() == -1) {
                btnAction.setEnabled(false);
                btnAction.setText("已拒绝");
            }
        } else if (actMessage.getType() == 3) {
            btnAction.setVisibility(View.INVISIBLE);
            txtMessage.setVisibility(View.VISIBLE);
            // The wording depends on the static verify value, not on this message, so every type-3
            // row in the list shows the same text.
            if (ClubMessageActivity.verify == 1) {
                setRecipientInfos("已批准你加入跑团");
            } else {
                setRecipientInfos("加入了跑团");
            }

        } else if (actMessage.getType() == 6) {
            btnAction.setVisibility(View.INVISIBLE);
            txtMessage.setVisibility(View.VISIBLE);
            setRecipientInfos("已加入直播间");
        } else if (actMessage.getType() == 2) {
            txtMessage.setVisibility(View.VISIBLE);
            txtMessage.setText("已退出跑团");
            // For type 2 the avatar and name are replaced by the signed-in user's own, overriding
            // what setData drew for the sponsor.
            String headUrl = ImageUrlUtil.getUserHeadThumbnailUrl(UserUtil.getUserId(), UserUtil.getUserImgVersion());
            ImageLoaderUtil.displayHeadDefault(headUrl, "", imgHead);
            txtName.setText(UserUtil.getUserNickName());
        } else if (actMessage.getType() == 4) {
            btnAction.setVisibility(View.INVISIBLE);
            txtMessage.setVisibility(View.VISIBLE);
            txtMessage.setText("已退出跑团");
        } else if (actMessage.getType() == 8) {
            txtMessage.setVisibility(View.VISIBLE);
            txtMessage.setText("已加入直播间");
            btnAction.setVisibility(View.INVISIBLE);

            String headUrl = ImageUrlUtil.getUserHeadThumbnailUrl(UserUtil.getUserId(), UserUtil.getUserImgVersion());
            ImageLoaderUtil.displayHeadDefault(headUrl, "", imgHead);
            txtName.setText(UserUtil.getUserNickName());
        } else {
            btnAction.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Builds multi-line text from the given label and each non-blank ';'-separated part of the
     * message. Example: label "L" and message "a,1;;b,2" split into "a,1", "" and "b,2"; the blank
     * part is skipped, giving "L\na,1\nb,2\n", then "L\na,1\nb,2" after the trim, then
     * "L\na:1\nb:2" after the comma swap.
     */
    private void setRecipientInfos(String info) {
        String msgArr[] = actMessage.getMessage().split(";");
        StringBuffer buffer = new StringBuffer();
        buffer.append(info + "\n");
        for (int i = 0; i < msgArr.length; i++) {
            if (!msgArr[i].trim().equals("")) {
                buffer.append(msgArr[i] + "\n");
            }
        }
        // The label line alone ends with a newline, so exactly one trailing newline is always cut
        // here.
        if (buffer.toString().endsWith("\n")) {
            buffer.delete(buffer.length() - 1, buffer.length());
        }
        String msg = buffer.toString();
        txtMessage.setText(msg.replace(",", ":"));
    }

    private void setSoponsorInfos() {
        if (actMessage.getType() == 0) {
            txtMessage.setVisibility(View.VISIBLE);
            btnAction.setVisibility(View.INVISIBLE);
            if (actMessage.getStatus() == 0) {
                txtMessage.setText("申请加入跑团,验证中");
            } else if (actMessage.getStatus() == -1) {
                txtMessage.setText("申请加入跑团,被拒绝");
            }
        } else if (actMessage.getType() == 3) {
            txtMessage.setVisibility(View.VISIBLE);
            btnAction.setVisibility(View.INVISIBLE);

            if (ClubMessageActivity.verify == 1) {
                txtMessage.setText("已批准你加入跑团");
            } else {
                txtMessage.setText("加入了跑团");
            }
        } else if (actMessage.getType() == 4) {
            txtMessage.setVisibility(View.VISIBLE);
            btnAction.setVisibility(View.INVISIBLE);
            txtMessage.setText("已退出跑团");
        } else if (actMessage.getType() == 2) {
            txtMessage.setVisibility(View.VISIBLE);
            txtMessage.setText("你已被会长移出本跑团");
            btnAction.setVisibility(View.INVISIBLE);
            String headUrl = ImageUrlUtil.getUserHeadThumbnailUrl(UserUtil.getUserId(), UserUtil.getUserImgVersion());
            ImageLoaderUtil.displayHeadDefault(headUrl, "", imgHead);
            txtName.setText(UserUtil.getUserNickName());
        } else if (actMessage.getType() == 7) {
            btnAction.setText(actMessage.getMessage());
            btnAction.setVisibility(View.VISIBLE);
            if (actMessage.getStatus() == 0) {
                btnAction.setEnabled(true);
                btnAction.setText("加入");
            }
        } else if (actMessage.getType() == 8) {
            txtMessage.setVisibility(View.VISIBLE);
            txtMessage.setText("已加入直播间");
            btnAction.setVisibility(View.INVISIBLE);

            String headUrl = ImageUrlUtil.getUserHeadThumbnailUrl(UserUtil.getUserId(), UserUtil.getUserImgVersion());
            ImageLoaderUtil.displayHeadDefault(headUrl, "", imgHead);
            txtName.setText(UserUtil.getUserNickName());
        }
    }

    /**
     * Head taps open the sponsor's profile. For the button, a recipient only triggers the accept
     * call on a pending type-0 request; a non-recipient tap goes to joinActivity whatever the
     * type.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_head) {
            Intent it = new Intent(mContext, GzoneActivity.class);
            it.putExtra("user_id", actMessage.getSponsorId());
            mContext.startActivity(it);
        } else if (v.getId() == R.id.btn_action) {
            if (actMessage.getRecipientId() == UserUtil.getUserId()) {
                if (actMessage.getType() == 0 && actMessage.getStatus() == 0) {
                    onMemberRequest();
                }
            } else {
                joinActivity();
            }
        }
    }

    private void onMemberRequest() {
        // Arguments are the club id from getxId, the sponsor id as a string and a fixed 0; on
        // status 0 the button turns into the disabled joined label in place, while a null or
        // failed response gives no feedback.
        new HttpClubApi(mContext).joinClub(actMessage.getxId(),
                String.valueOf(actMessage.getSponsorId()), 0,
                new HttpResponeListener<CommonResp>() {

                    @Override
                    public void responeData(CommonResp resp) {
                        if (resp != null && resp.getStatus() == 0) {
                            Toast.makeText(mContext, "已同意" + actMessage.getName() + "加入跑团", Toast.LENGTH_SHORT).show();
                            btnAction.setEnabled(false);
                            btnAction.setText("已加入");
                            ClubMessageActivity.isChange = true;
                        }
                    }
                });
    }

    public void joinActivity() {
        // Looks up the activity by team id for the user id from AppContext, then signs up through
        // RunthUtil: activity type 2 takes the personal path, any other type the team path. A null
        // or non-zero lookup response ends here with no message.
        HttpActivityApi.getInstance(mContext).getActivityVerifyInfo(actMessage.getTeamId(), AppContext
                        .getInstance().getUserId_2(), true,
                new HttpResponeListener<ActVerifyInfoResponse>() {

                    @Override
                    public void responeData(ActVerifyInfoResponse resp) {
                        if (resp != null && resp.getStatus() == 0) {
                            if (resp.getActivityType() == 2) {
                                RunthUtil.signUpPersonalActivityImpl(mContext,
                                        actMessage.getTeamId(), resp,
                                        new SignUpActivityListener(resp));
                            } else {
                                RunthUtil.signUpTeamActivityImpl(mContext, actMessage.getTeamId(),
                                        resp, new SignUpActivityListener(resp));
                            }
                        }
                    }
                });
    }

    /**
     * Carries the verify info from the lookup into the signup result, because the success text
     * depends on it: verify 0 means the user has joined, any other value means the sponsor still
     * has to approve.
     */
    private class SignUpActivityListener extends HttpResponeListener<CommonResp> {
        ActVerifyInfoResponse verifyInfo;

        private SignUpActivityListener(ActVerifyInfoResponse activityInfo) {
            this.verifyInfo = activityInfo;
        }

        @Override
        public void responeData(CommonResp response) {
            if (response != null && response.getStatus() == 0) {
                if (verifyInfo.getVerify() == 0) {
                    UItools.showDialogToast(mContext, "你已加入本活动，现在就去跑团，和大家打个招呼吧！");
                } else {
                    UItools.showDialogToast(mContext, "本活动需发起人验证，你可去跑团通知中查看验证状态！");
                }
                ClubMessageActivity.isChange = true;
                btnAction.setEnabled(false);
                // On success the message itself is removed from the adapter's data and the list is
                // refreshed, so this row disappears.
                mAdapter.getData().remove(actMessage);
                mAdapter.notifyDataSetChanged();
            } else {
                // A null or non-zero signup response only shows a short toast; the row and button
                // stay as they were.
                Toast.makeText(mContext, "无法报名", Toast.LENGTH_SHORT).show();
            }
        }
    }

}

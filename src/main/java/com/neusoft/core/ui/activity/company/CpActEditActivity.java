/*
 * Reuses the create-event screen to edit an existing event. initData parses the event detail
 * passed as JSON in the intent and copies its fields into a fresh mEventCreateRequest. It also
 * keeps a clone of that request in mRequestPre, sets which rows show for the event type, and calls
 * fillData to put the values into the inherited views. onCreateEvent checks the name and times,
 * compares the edited request with the snapshot, and then uploads a new poster, sends the edit, or
 * does both. Each successful response goes through successTo, which reopens the detail screen.
 * Fields such as mType, mClubId, isInclude, imageUrl and isChangePoster are inherited, not
 * declared here.
 */
package com.neusoft.core.ui.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.neusoft.R;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.more.ActDetailResp;
import com.neusoft.core.entity.request.EventCreateRequest;
import com.neusoft.core.entity.user.AlterHeadResp;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUploadUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.rungroup.RunGroupUtil;
import com.neusoft.core.utils.user.UserUtil;

import cz.msebera.android.httpclient.Header;

public class CpActEditActivity extends CpActCreateActivity {

    /**
     * Event being edited; later steps read its activity id, team index, start time and poster
     * version from it.
     */
    protected ActDetailResp mActDetail;
    /**
     * Copy of the request taken once it holds the loaded values; onCreateEvent uses equals against
     * it to tell whether the user changed anything.
     */
    private EventCreateRequest mRequestPre;

    @Override
    protected void initData(Bundle savedInstance) {

        this.txtHint.setVisibility(View.GONE);

        String eventDetail = this.getIntent().getStringExtra("event_detail");
        // The extra must hold the detail as JSON, since every later line dereferences mActDetail.
        this.mActDetail = new Gson().fromJson(eventDetail, ActDetailResp.class);

        // An isPK of 1 gives mType 1 (PK event); any other value gives 0, and that choice picks
        // request type 3 or 2 below.
        this.mType = mActDetail.getIsPK() == 1 ? 1 : 0;
        this.mClubId = mActDetail.club.clubId;
        // A new request is built rather than reused, so only the fields copied below reach the
        // edit call.
        this.mEventCreateRequest = new EventCreateRequest();
        this.mEventCreateRequest.clubId = mClubId;
        this.mEventCreateRequest.creatorId = UserUtil.getUserId();

        initTitle("活动信息编辑");

        // Single events show the include-me switch; PK events instead show the team row and the
        // team-index text with its arrow, which is clickable.
        if (mType == 0) {
            this.linTeamCount.setVisibility(View.GONE);
            this.relIncludeMe.setClickable(false);
            this.switchSingleInclude.setVisibility(View.VISIBLE);
            this.txtRepeatInclude.setVisibility(View.GONE);
            this.imgIncludeMeArrowTip.setVisibility(View.GONE);

            mEventCreateRequest.type = 2;
        } else {
            this.linTeamCount.setVisibility(View.VISIBLE);
            this.relIncludeMe.setClickable(true);
            this.switchSingleInclude.setVisibility(View.GONE);
            this.txtRepeatInclude.setVisibility(View.VISIBLE);
            this.imgIncludeMeArrowTip.setVisibility(View.VISIBLE);

            mEventCreateRequest.type = 3;
            mEventCreateRequest.teams = mActDetail.getTeamCount();
        }

        //开始时间不能修改
        long currTime = System.currentTimeMillis() / 1000;
        // Event times are in seconds, hence the division above; once now is past the start time,
        // the start-time and target rows are hidden so neither can be changed.
        if (currTime > mActDetail.getStartTime()) {
            this.relStartTime.setVisibility(View.GONE);
            this.relTarget.setVisibility(View.GONE);
        }

        //如果是俱乐部PK赛，永远不能修改是否含人数
        if (mType == 1) {
            // This overrides the VISIBLE set in the PK branch above, so for PK events the
            // team-count row always ends up hidden.
            this.linTeamCount.setVisibility(View.GONE);
        }
        //默认都明细参数
        this.linMore.setVisibility(View.VISIBLE);
        this.cbxExpand.setChecked(true);


        this.mEventCreateRequest.startTime = mActDetail.getStartTime();
        this.mEventCreateRequest.stopTime = mActDetail.getEndTime();
        this.mEventCreateRequest.name = mActDetail.getActivityName();
        this.mEventCreateRequest.targetMiles = mActDetail.getTargetMiles();
        this.mEventCreateRequest.verify = mActDetail.getVerify();
        this.mEventCreateRequest.verifyItem = mActDetail.getVerifyItem();
        this.mVerify = mActDetail.getVerify();
        this.mVerifyItem = mActDetail.getVerifyItem();
        this.mEventCreateRequest.isCreatorJoin = mActDetail.getIsCreatorJoin();
        // Any nonzero isCreatorJoin counts as joined; oldIsInclude keeps this starting value so a
        // later toggle can be detected.
        this.isInclude = mActDetail.getIsCreatorJoin() == 0 ? false : true;
        this.oldIsInclude = isInclude;
        this.mEventCreateRequest.teamIndex = String.valueOf(mActDetail.getTeamIndex());

        // The snapshot must come after every field is copied and before any user edit; taken
        // earlier, equals would report changes the user never made.
        this.mRequestPre = this.mEventCreateRequest.clone();

        fillData();
    }

    private void fillData() {

        this.imageUrl = ImageUrlUtil.getTopActivityImg(mActDetail.getActivityId(),
                mActDetail.getAvatarVersion());
        ImageLoaderUtil.displayImage(imageUrl, imgActPoster, R.drawable.icon_cp_act_poster);

        this.edtName.setText(mEventCreateRequest.name);
        this.txtStartTime.setText(DateUtil.formatDate(mEventCreateRequest.startTime,"yyyy.MM.dd HH:mm"));
        this.txtEndTime.setText(DateUtil.formatDate(mEventCreateRequest.stopTime,"yyyy.MM.dd HH:mm"));
        // targetMiles is divided by 1000 for display, so 5000 shows as "5.0 km".
        this.txtTarget.setText(mEventCreateRequest.targetMiles / 1000.0 + " km");
        this.txtIdentity.setText(RunGroupUtil.getVerifyDisPlay(mEventCreateRequest.verify, mEventCreateRequest.verifyItem));
        this.switchSingleInclude.setChecked(isInclude);

        // A team index of 0 shows as not joining; any other value n shows as team n.
        if (mActDetail.getTeamIndex() == 0) {
            txtRepeatInclude.setText("不参加");
        } else {
            txtRepeatInclude.setText("第" + String.valueOf(mActDetail.getTeamIndex()) + "队");
        }
    }

    @Override
    protected void onCreateEvent() {

        String name = edtName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入企业活动名称");
            return;
        } else {
            this.mEventCreateRequest.name = name;
        }

        // Membership changes only for single events and only when the switch differs from its
        // start. Turning it on sets members to the current user, while turning it off changes only
        // isCreatorJoin.
        if (mType == 0 && isInclude != oldIsInclude) {
            if (isInclude) {
                this.mEventCreateRequest.members = String.valueOf(UserUtil.getUserId());
                this.mEventCreateRequest.isCreatorJoin = 1;
            } else {
                this.mEventCreateRequest.isCreatorJoin = 0;
            }
        }

        // A time of 0 means none was set; both checks run before any network call.
        if (mEventCreateRequest.startTime == 0) {
            showToast("请设置开始时间");
            return;
        }

        if (mEventCreateRequest.stopTime == 0) {
            showToast("请设置结束时间");
            return;
        }

        // Nothing is sent when the request equals the snapshot, the poster is unchanged and the
        // include flag is back at its first value.
        if (mEventCreateRequest.equals(mRequestPre) && !isChangePoster && oldIsInclude == isInclude) {
            showToast("没有进行任何更改");
        } else {
            // The poster upload and the edit request run independently; when both are made, each
            // success calls successTo and shows its own toast.
            if (isChangePoster) {
                // An empty imageUrl uploads the bundled default poster as a raw resource stream
                // instead of the chosen image.
                if (!imageUrl.equals("")) {
                    //上传图片
                    ImageUploadUtil.uploadCpActBgImage(mContext,
                            mActDetail.getActivityId(),
                            imageUrl,
                            true,
                            new HttpResponeListener<AlterHeadResp>() {
                                @Override
                                public void responeData(AlterHeadResp alterHeadResp) {
                                    // A null response or a nonzero status leaves the screen open
                                    // with no message.
                                    if (alterHeadResp == null) return;
                                    if (alterHeadResp.getStatus() == 0) {

                                        successTo();
                                        showToast("企业活动编辑成功");
                                    }
                                }
                            });
                } else {
                    ImageUploadUtil.uploadCpActBgImage(mContext, mActDetail.getActivityId(),
                            getResources().openRawResource(R.drawable.icon_cp_act_poster),
                            true, new HttpResponeListener<AlterHeadResp>() {
                                @Override
                                public void responeData(AlterHeadResp alterHeadResp) {
                                    if (alterHeadResp == null) return;
                                    if (alterHeadResp.getStatus() == 0) {
                                        successTo();
                                        showToast("企业活动编辑成功");
                                    }
                                }
                            });
                }
            }

            // This is the change test without the poster flag, so a poster-only change skips the
            // edit request.
            if (!mEventCreateRequest.equals(mRequestPre) || oldIsInclude != isInclude) {
                HttpRunGroupApi.editEvent(mActDetail.getActivityId(), mEventCreateRequest, new HttpRequestListener<CommonResp>(CommonResp.class) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoading(CpActEditActivity.this.mContext);
                    }

                    @Override
                    public void onResponse(CommonResp response) {
                        dismissLoading();
                        // Status 0 means success and 2 a duplicate name; any other status gets the
                        // generic failure message.
                        if (response.status == 0) {
                            CpActEditActivity.this.showToast("企业活动编辑成功");
                            successTo();
                        } else if (response.status == 2) {
                            CpActEditActivity.this.showToast("企业活动名称重复，请重新设置");
                        } else {
                            CpActEditActivity.this.showToast("企业活动编辑失败，请稍后再试");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
                        super.onFailure(statusCode, headers, responseBytes, error);
                        CpActEditActivity.this.showToast("企业活动编辑失败，请稍后再试");
                    }
                });
            }
        }

    }

    private void successTo() {
        Intent toIntent = new Intent(this, CpActDetailActivity.class);
        toIntent.putExtra("intent_cp_act_id", mActDetail.getActivityId());
        // With CLEAR_TOP, if the detail screen is already in the task, the activities above it are
        // closed. This screen then finishes itself.
        toIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(toIntent);
        finish();
    }
}

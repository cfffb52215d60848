/*
 * Fills one row of a single user's day-by-day run list and handles the row's buttons. setData
 * stores the position and item, resets which controls are visible, and writes the date, weather
 * and run figures. It then picks a recorded-run or manual-entry look and finally decides whether
 * to show the date header. Click handlers read the stored runListOfDay and share the adapter's
 * data list: delete removes an item from it and refreshes. Every path that shows a toast, a dialog
 * or a new screen casts mContext to BaseActivity, so the holder must be created with a
 * BaseActivity context.
 */
package com.neusoft.core.ui.view.holder.history;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.request.track.TrackCreateRequest;
import com.neusoft.core.entity.run.ShareIntentEntity;
import com.neusoft.core.entity.track.TrackComment;
import com.neusoft.core.entity.track.TrackCreateRespone;
import com.neusoft.core.entity.user.UserHistoryOfDayResponse;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.share.SharePhotoActivity;
import com.neusoft.core.ui.adapter.history.HistoryOfDayAdapter;
import com.neusoft.core.ui.adapter.track.CommentAdapter;
import com.neusoft.core.ui.adapter.track.PersonPraiseAdapter;
import com.neusoft.core.ui.fragment.dialog.IllegalLengthDialog;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.ShareUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.run.RunDataFormatUtil;
import com.neusoft.core.utils.run.RunUIUtil;
import com.neusoft.core.utils.track.TrackUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.widget.NeuGridView;
import com.neusoft.library.ui.widget.NeuImageView;
import com.neusoft.library.ui.widget.NeuInsideListView;
import com.neusoft.library.util.ScreenUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class HistoryOfDayHolder extends ViewHolder<UserHistoryOfDayResponse.RunListOfDay> implements View.OnClickListener, AdapterView.OnItemClickListener {

    private HistoryOfDayAdapter myAdapter;
    private TextView txtDate;
    private TextView txtTime;
    private TextView mileage;
    private TextView time;
    private TextView peisu;
    private TextView calorie;
    private ImageView runImg;
    private ImageView imgPraise;
    private TextView txtPraiseCount;
    private CheckBox cbxComment;
    private NeuImageView imgDelete;
    private NeuImageView imgShare;
    private LinearLayout linPraise;
    private TextView txtWeather;
    private NeuGridView gvPraise;
    private LinearLayout linComment;
    private NeuInsideListView lvComment;
    /**
     * The item bound most recently. Click handlers act on this item, so it changes whenever the
     * reused row is bound to another run.
     */
    private UserHistoryOfDayResponse.RunListOfDay runListOfDay;
    private CommentAdapter commentAdapter;
    private PersonPraiseAdapter praiseAdapter;
    /**
     * Set in setData before isShowDate runs. isShowDate uses it to index the adapter list and to
     * look at the previous entry.
     */
    private int position;
    /**
     *  竖直线
     */
    private View mVerticalLine;
    private ImageView illegalIcon;

    private LinearLayout linearDayOfHistory;

    public HistoryOfDayHolder(Context context, HistoryOfDayAdapter myAdapter) {
        super(context, myAdapter);
        this.myAdapter = myAdapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.view_listitem_run_historyofday);
    }

    @Override
    protected void initViewHolder() {
        txtDate = (TextView) findViewById(R.id.txt_date);
        txtTime = (TextView) findViewById(R.id.txt_time);
        txtWeather = (TextView) findViewById(R.id.txt_weather);
        mileage = (TextView) findViewById(R.id.mileage);
        time = (TextView) findViewById(R.id.time);
        peisu = (TextView) findViewById(R.id.peisu);
        calorie = (TextView) findViewById(R.id.calorie);
        runImg = (ImageView) findViewById(R.id.run_img);
        imgPraise = (ImageView) findViewById(R.id.img_praise);
        txtPraiseCount = (TextView) findViewById(R.id.txt_praise_count);
        cbxComment = (CheckBox) findViewById(R.id.cbx_comment);
        imgDelete = (NeuImageView) findViewById(R.id.img_delete);
        imgShare = (NeuImageView) findViewById(R.id.img_share);
        linPraise = (LinearLayout) findViewById(R.id.lin_praise);
        gvPraise = (NeuGridView) findViewById(R.id.gv_praise);
        linComment = (LinearLayout) findViewById(R.id.lin_comment);
        lvComment = (NeuInsideListView) findViewById(R.id.lv_comment);
        mVerticalLine = findViewById(R.id.vertical_line);
        illegalIcon = (ImageView) findViewById(R.id.illegal_icon);

        linearDayOfHistory =(LinearLayout)findViewById(R.id.linear_dayofhistory);
        // The warning icon is not wired here; setData attaches or clears its listener depending on
        // the kind of run.
        imgPraise.setOnClickListener(this);
        cbxComment.setOnClickListener(this);
        imgDelete.setOnClickListener(this);
        imgShare.setOnClickListener(this);

        // Each holder creates its own praise and comment adapters once; setPraise and setComments
        // later swap their contents.
        praiseAdapter = new PersonPraiseAdapter(mContext);
        gvPraise.setAdapter(praiseAdapter);

        commentAdapter = new CommentAdapter(mContext);
        lvComment.setAdapter(commentAdapter);
        lvComment.setOnItemClickListener(this);
    }

    @Override
    public void setData(int position, UserHistoryOfDayResponse.RunListOfDay r) {
        this.position = position;
        runListOfDay = r;

        // Runs first so that every bind starts from the same visibility state and a reused row
        // keeps nothing from its previous item.
        isShowDeleteAndShare();

        txtDate.setText(DateUtil.getCustomerTimeAndWeek(r.getDate()));
        txtTime.setText(DateUtil.formatDate(r.getStartTime(), "HH:mm"));
        // The weather line appears only when there is a city. Otherwise it is hidden and cleared
        // so a recycled row shows no stale weather.
        if (r.getWeather() != null && !TextUtils.isEmpty(r.getWeather().getCity())) {
            txtWeather.setVisibility(View.VISIBLE);
            txtWeather.setText(r.getWeather().getCity() + " " +
                    r.getWeather().getTemp() + " " + r.getWeather().getDesc() +
                    " 湿度" + r.getWeather().getWet() + " " + r.getWeather().getWind());
        } else {
            txtWeather.setVisibility(View.GONE);
            txtWeather.setText("");
        }
        mileage.setText(RunDataFormatUtil.getLengthFormate(r.getRecordMile()));
        time.setText(RunDataFormatUtil.getTimeFormater((int) r.getTimeCost(), false));
        peisu.setText(RunDataFormatUtil.getPace(r.getTimeCost(), r.getRecordMile()));
        calorie.setText(r.getCalorie() + "");

        // routeFrom 1: recorded run; otherwise manually entered data
        if (r.getRouteFrom() == 1) {
            // The share button and route image appear only when the list belongs to the logged-in
            // user. An empty route image URL falls back to a thumbnail built from the route id.
            if(myAdapter.getUserId() == UserUtil.getUserId()) {
                imgShare.setVisibility(View.VISIBLE);
                String imgUrl=r.getRouteImg();
                if(TextUtils.isEmpty(imgUrl))
                    imgUrl= ImageUrlUtil.getRunRouteImageThumbnail(r.getRouteId());
                ImageLoaderUtil.displayImage(imgUrl,
                        runImg, R.drawable.icon_image_default);
                runImg.setVisibility(View.VISIBLE);
            } else {
                runImg.setVisibility(View.GONE);
            }

            // flag the run when the counted mileage is below 80% of the recorded one
            double q = r.getMileage() / r.getRecordMile();
            if (q >= 0.8) {
                // A ratio of exactly 0.8 still counts as valid, so the icon stays hidden.
                illegalIcon.setVisibility(View.GONE);
            } else {
                illegalIcon.setImageResource(R.drawable.icon_msg_error);
                illegalIcon.setVisibility(View.VISIBLE);
                // Only the warning icon gets the click handler; the manual-entry branch clears it
                // on this reused view.
                illegalIcon.setOnClickListener(this);
            }
        } else {
            // Manual entries always show an image, with the no-picture drawable as fallback. They
            // also show the input-data icon, with its listener cleared so it cannot open the
            // mileage dialog.
            String imgUrl = ImageUrlUtil.getTrackDataImgUrl(r.getTraceId());
            ImageLoaderUtil.displayImage(imgUrl,
                    runImg, R.drawable.input_data_no_picture);
            runImg.setVisibility(View.VISIBLE);
            illegalIcon.setImageResource(R.drawable.icon_input_data);
            illegalIcon.setVisibility(View.VISIBLE);
            illegalIcon.setOnClickListener(null);
            illegalIcon.setClickable(false);
        }

        // Called last because it needs the position stored at the top of setData.
        isShowDate();
    }

    /**
     * 是否显示删除和分享
     */
    private void isShowDeleteAndShare() {
        // Praise, comment and share controls start hidden on every bind; setData turns share back
        // on only for the user's own recorded runs.
        linPraise.setVisibility(View.GONE);
        linComment.setVisibility(View.GONE);
        imgPraise.setVisibility(View.GONE);
        cbxComment.setVisibility(View.GONE);
        imgShare.setVisibility(View.GONE);
        // The day section and delete button depend only on whether the adapter's user id equals
        // the logged-in user's id.
        linearDayOfHistory.setVisibility(
                myAdapter.getUserId() == UserUtil.getUserId() ? View.VISIBLE : View.GONE);
        imgDelete.setVisibility(
                myAdapter.getUserId() == UserUtil.getUserId() ? View.VISIBLE : View.GONE);
    }

    /**
     * 当前列表显示日期还是竖直线
     */
    private void isShowDate() {
        // Every row after the first replaces the date's layout params with full width, wrap height
        // and 10dp top and bottom margins.
        if (position != 0) {
            LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, ScreenUtil.dp2px(mContext, 10), 0, ScreenUtil.dp2px(mContext, 10));
            txtDate.setLayoutParams(params);
        }
        // The date is read from the adapter list at this position, so the list must still hold the
        // bound item when this runs.
        String currentDateStr = DateUtil.getCustomerTimeAndWeek(myAdapter.getData().get(position).getDate());

        txtDate.setVisibility(View.VISIBLE);
        mVerticalLine.setVisibility(View.GONE);

        // When the previous entry formats to the same day string, the header is hidden and the
        // vertical line is shown. Several runs on one day therefore appear under a single date.
        if (position - 1 >= 0) {
            String preDateStr = DateUtil.getCustomerTimeAndWeek(myAdapter.getData().get(position - 1).getDate());
            if (preDateStr.equals(currentDateStr)) {
                mVerticalLine.setVisibility(View.VISIBLE);
                txtDate.setVisibility(View.GONE);

            }
        }
    }

    private void setPraise() {
        // The praise section is hidden for an empty list. The praise button is selected only when
        // the logged-in user's id appears among the praisers, and the loop stops at the first
        // match.
        linPraise.setVisibility(runListOfDay.getpList().size() == 0 ? View.GONE : View.VISIBLE);
        txtPraiseCount.setText(runListOfDay.getpList().size() + "");
        imgPraise.setSelected(false);
        for (int i = 0; i < runListOfDay.getpList().size(); i++) {
            if (runListOfDay.getpList().get(i).getpUserId() == UserUtil.getUserId()) {
                imgPraise.setSelected(true);
                break;
            }
        }
        praiseAdapter.setPraise(runListOfDay.getpList());
    }

    private void setComments() {
        // The comment section is hidden when there are no comments; the checkbox text shows the
        // comment count.
        linComment.setVisibility(runListOfDay.getcList().size() == 0 ? View.GONE : View.VISIBLE);
        cbxComment.setText(runListOfDay.getcList().size() + "");
        commentAdapter.setComments(runListOfDay.getcList());
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by resource id. The warning icon reaches this method only when
        // setData attached the listener for a low mileage ratio.
        int id = v.getId();
        if (id == R.id.img_praise) {
            onPraiseAction();
        } else if (id == R.id.cbx_comment) {
            onCommentAction();
        } else if (id == R.id.img_delete) {
            onDeleteAction();
        } else if (id == R.id.img_share) {
            onShareAction();
        } else if (id == R.id.illegal_icon) {
            Bundle bundle = new Bundle();
            // The dialog receives the counted mileage and the recorded mileage under these two
            // keys.
            bundle.putDouble("illegal_length_length", runListOfDay.getMileage());
            bundle.putDouble("illegal_length_recordmileage", runListOfDay.getRecordMile());
            IllegalLengthDialog.show(((BaseActivity) mContext).getSupportFragmentManager(), bundle);
        }
    }

    private void onPraiseAction() {
    }

    private void onCommentAction() {
        commentOrReply(false, null);
    }

    private void onDeleteAction() {
        // Captured now because the reused holder may be bound to another run before the delete
        // response arrives, which would change runListOfDay.
        final UserHistoryOfDayResponse.RunListOfDay deletedRun = runListOfDay;
        TrackCreateRequest request = new TrackCreateRequest();
        request.setUserId(UserUtil.getUserId());
        request.setOperateType(2);
        request.setTraceId(runListOfDay.getTraceId());
        // The route id is sent only when it is non-zero. The trace type follows the same routeFrom
        // test that setData uses to choose the row's look.
        if (runListOfDay.getRouteId() != 0)
            request.setRouteId(runListOfDay.getRouteId());
        request.setTraceType(runListOfDay.getRouteFrom() == 1
                ? 8
                : 11);
        // TrackUtil.deleteTrack receives the confirmation prompt as well as the request. The
        // result is parsed from the raw response text in onSuccess.
        TrackUtil.deleteTrack(mContext, "你确定删除此条记录?", request, new HttpResponeListener<TrackCreateRespone>() {
            @Override
            public void onSuccess(String content) {
                try {
                    // A status of 0 means success; any other status shows the server's errorMsg.
                    // Malformed JSON or a missing key ends in the catch block and shows the
                    // generic failure toast.
                    JSONObject jsonObject = new JSONObject(content);
                    int state = jsonObject.getInt("status");
                    if (state == 0) {
                        ((BaseActivity) mContext).showToast("删除成功");
                        // Removes the run this row showed when delete was tapped.
                        myAdapter.getData().remove(deletedRun);
                        myAdapter.notifyDataSetChanged();
                    } else {
                        ((BaseActivity) mContext).showToast(jsonObject.getString("errorMsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ((BaseActivity) mContext).showToast("删除失败");
                }
            }

            @Override
            public void responeData(TrackCreateRespone trackCreateRespone) {

            }
        });
    }


    private void onShareAction() {
        MobclickAgent.onEvent(mContext, MobclickAgentConst.RunRecord_Pic_Share_DayView);
        // The share entity is built from the bound run's name, mileage, time cast to int, start
        // time, route id as text and city.
        ShareIntentEntity entity = RunUIUtil.initEntity(0, runListOfDay.getNickName(), runListOfDay.getMileage(), (int) runListOfDay.getTime(),
                runListOfDay.getStartTime(), String.valueOf(runListOfDay.getRouteId()), runListOfDay.getCity());
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", entity);
        // Runs whose data version is 5 or higher also pass a new_version flag to the share screen.
        if (runListOfDay.getDataVersion() >= 5)
            bundle.putBoolean("new_version", true);
        ShareUtil.saveShareHB(0, 0);
        ((BaseActivity) mContext).startActivity(mContext, SharePhotoActivity.class, bundle);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only clicks in the comment list count. The tapped item is cast to TrackComment and
        // passed on as the reply target.
        if (parent.getId() == R.id.lv_comment) {
            TrackComment comment = (TrackComment) parent.getItemAtPosition(position);
            commentOrReply(true, comment);
        }
    }

    private void commentOrReply(final boolean reply, TrackComment comment) {
    }
}

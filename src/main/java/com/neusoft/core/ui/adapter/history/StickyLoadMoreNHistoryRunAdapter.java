/*
 * Binds run-history rows to a list whose sticky headers group the rows by month. Each row shows
 * date, distance, duration and pace, and setViewStyle switches between two layouts by comparing
 * userId with UserUtil.getUserId. routeFrom chooses between a route thumbnail with a distance
 * warning and a trace image with an input-data icon. Headers read a month total from the local
 * run-history-month table. The delete button sends a request through TrackUtil, and on status 0
 * removes the row from the list and from the local database.
 */
package com.neusoft.core.ui.adapter.history;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.request.track.TrackCreateRequest;
import com.neusoft.core.entity.track.TrackCreateRespone;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.fragment.dialog.IllegalLengthDialog;
import com.neusoft.core.ui.view.widget.stickyloadmorelistview.StickyListHeadersAdapter;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.run.RunDataFormatUtil;
import com.neusoft.core.utils.track.TrackUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.run.db.RunDBHelper;
import com.neusoft.run.db.history.RunHistory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StickyLoadMoreNHistoryRunAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * Owner of the histories shown; it is compared with UserUtil.getUserId on every bind to pick
     * the layout and to decide whether route thumbnails load.
     */
    private long userId;
    private List<RunHistory> mRunHistorys;
    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * Does not call notifyDataSetChanged, so rows that are already drawn keep their old layout
     * until the next refresh.
     */
    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Starts with an empty list, so getCount is 0 before any data arrives.
     */
    public StickyLoadMoreNHistoryRunAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mRunHistorys = new ArrayList<RunHistory>();

    }


    @Override
    public int getCount() {
        return mRunHistorys.size();
    }

    @Override
    public RunHistory getItem(int position) {
        return mRunHistorys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Reuses the row's ViewHolder through the view tag and then rebinds every field, because a
     * recycled row still carries the previous row's text, visibility and listeners.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.view_listitem_n_history_run, parent, false);
            holder.txtDate = (TextView) convertView.findViewById(R.id.txt_date);
            holder.mileage = (TextView) convertView.findViewById(R.id.mileage);
            holder.illegalIcon = (ImageView) convertView.findViewById(R.id.illegal_icon);
            holder.peisu = (TextView) convertView.findViewById(R.id.peisu);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.runImg = (ImageView) convertView.findViewById(R.id.run_img);
            holder.imgDelete = (ImageView) convertView.findViewById(R.id.img_delete);

            holder.rlMySelf = (RelativeLayout) convertView.findViewById(R.id.rl_myself);
            holder.rlOther = (RelativeLayout) convertView.findViewById(R.id.rl_other);
            holder.otherPeisu = (TextView) convertView.findViewById(R.id.other_peisu);
            holder.otherTime = (TextView) convertView.findViewById(R.id.other_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        setViewStyle(holder);

        // Shows only the day of the month and the time here; the month itself appears in the
        // sticky header.
        holder.txtDate.setText(DateUtil.formatDate(mRunHistorys.get(position).getStartTime(), "dd日 HH:mm"));
        holder.mileage.setText(RunDataFormatUtil.getLengthFormate(mRunHistorys.get(position).getRecordMile()));
        // The long timeCost is narrowed to int for the formatter, and pace is computed from
        // timeCost and recordMile together.
        holder.time.setText(RunDataFormatUtil.getTimeFormater((int) mRunHistorys.get(position).getTimeCost().longValue(), true));
        holder.peisu.setText(RunDataFormatUtil.getPace(mRunHistorys.get(position).getTimeCost(), mRunHistorys.get(position).getRecordMile()));

        // Both layouts get the same time and pace values; setViewStyle decides which pair is
        // visible.
        holder.otherTime.setText(RunDataFormatUtil.getTimeFormater((int) mRunHistorys.get(position).getTimeCost().longValue(), true));
        holder.otherPeisu.setText(RunDataFormatUtil.getPace(mRunHistorys.get(position).getTimeCost(), mRunHistorys.get(position).getRecordMile()));


        // Only routeFrom 1 rows get a route thumbnail and the distance check; every other value
        // goes to the else branch with the trace image and input-data icon.
        if (mRunHistorys.get(position).getRouteFrom() == 1) {
            // The thumbnail is loaded only when viewing one's own history, and it is built from
            // the route id parsed as a long, so a non-numeric id throws here.
            if ((userId == UserUtil.getUserId())) {
                String imgUrl = null;
                if (TextUtils.isEmpty(imgUrl)) {
                    imgUrl = ImageUrlUtil.getRunRouteImageThumbnail(Long.parseLong(mRunHistorys.get(position).getRouteId()));
                }
                ImageLoaderUtil.displayImage(imgUrl, holder.runImg, R.drawable.icon_dongtai_loading, R.drawable.icon_dongtai_load_failed);
            }


            // Example: mileage 4.0 over recordMile 5.0 gives 0.8, so the icon is hidden; mileage
            // 3.0 gives 0.6, so the icon shows and a tap opens IllegalLengthDialog with both
            // values.
            if (mRunHistorys.get(position).getMileage() / mRunHistorys.get(position).getRecordMile() >= 0.8) {
                holder.illegalIcon.setVisibility(View.GONE);
            } else {
                holder.illegalIcon.setImageResource(R.drawable.icon_msg_error);
                holder.illegalIcon.setVisibility(View.VISIBLE);
                // The click listener is set only in this branch; the imported-data branch below
                // clears it, so a recycled row does not keep one from an earlier row.
                holder.illegalIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putDouble("illegal_length_length",mRunHistorys.get(position).getMileage());
                        bundle.putDouble("illegal_length_recordmileage",mRunHistorys.get(position).getRecordMile());
                        IllegalLengthDialog.show(((BaseActivity)mContext).getSupportFragmentManager(),bundle);
                    }
                });
            }
        } else {
            // The image is looked up by trace id, with input_data_no_picture as the fallback, and
            // the input-data icon is shown as a plain marker.
            String recordImgUrl = ImageUrlUtil.getTrackDataImgUrl(mRunHistorys.get(position).getTraceId());
            ImageLoaderUtil.displayImage(recordImgUrl, holder.runImg, R.drawable.input_data_no_picture);
            holder.illegalIcon.setImageResource(R.drawable.icon_input_data);
            holder.illegalIcon.setVisibility(View.VISIBLE);
            holder.illegalIcon.setOnClickListener(null);
            holder.illegalIcon.setClickable(false);
        }

        // A new listener is attached on every bind so that the captured position matches the row
        // currently shown.
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteAction(mRunHistorys.get(position), position);
            }
        });


        return convertView;
    }

    /**
     * Own history shows rlMySelf plus the peisu and time views; anyone else's history shows only
     * rlOther, whose otherPeisu and otherTime hold the same values.
     */
    private void setViewStyle(ViewHolder holder) {
        if ((userId == UserUtil.getUserId())) {
            holder.rlMySelf.setVisibility(View.VISIBLE);
            holder.rlOther.setVisibility(View.GONE);
            holder.peisu.setVisibility(View.VISIBLE);
            holder.time.setVisibility(View.VISIBLE);
        } else {
            holder.rlMySelf.setVisibility(View.GONE);
            holder.rlOther.setVisibility(View.VISIBLE);
            holder.peisu.setVisibility(View.GONE);
            holder.time.setVisibility(View.GONE);
        }
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder = null;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.view_listitem_n_history_run_header, parent, false);
            holder.txtHeaderDate = (TextView) convertView.findViewById(R.id.txt_header_date);
            holder.txtHeaderSumLength = (TextView) convertView.findViewById(R.id.txt_header_sumlength);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // month is formatted as yyyyMM
        RunHistory bean = mRunHistorys.get(position);
        // The first four characters become the year and the remainder the month, each followed by
        // its unit character.
        String month = String.valueOf(bean.getMonth());
        holder.txtHeaderDate.setText(month.substring(0, 4) + "年" + month.substring(4) + "月");

        // The total comes from the local month table, keyed by month and the row's own user id,
        // not from summing the rows held in this adapter.
        double length = RunDBHelper.getRunHistoryMonthDao().loadRunHistoryMonth(bean.getMonth(), bean.getUserId()).getSumLength();
        holder.txtHeaderSumLength.setText(RunDataFormatUtil.getLengthFormate(length) + "公里");
        return convertView;
    }

    /**
     * Returns the month string parsed as a number, so every row of one month reports the same id
     * and shares one header; a non-numeric month throws.
     */
    @Override
    public long getHeaderId(int position) {
        // headers are grouped by month
        return Long.parseLong(mRunHistorys.get(position).getMonth());
    }

    public void clearData() {
        notifyDataSetChanged();
    }

    public List<RunHistory> getData() {
        return mRunHistorys;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later addData calls append to that
     * same list.
     */
    public void setData(List<RunHistory> datas) {
        mRunHistorys = datas;
        notifyDataSetChanged();
    }

    public void addData(List<RunHistory> list) {
        mRunHistorys.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Puts the new entries ahead of the current ones in a fresh list, so current [c, d] plus resp
     * [a, b] becomes [a, b, c, d], and the old list object is no longer referenced.
     */
    public void addDataPre(List<RunHistory> resp) {

        List<RunHistory> list = new ArrayList<RunHistory>();
        list.addAll(resp);
        list.addAll(mRunHistorys);
        mRunHistorys = list;
        notifyDataSetChanged();
    }

    class HeaderViewHolder {
        TextView txtHeaderDate;
        TextView txtHeaderSumLength;
    }

    /**
     * Holds the view lookups made once per inflated row, so rebinding needs no findViewById calls.
     */
    class ViewHolder {
        TextView txtDate;
        TextView mileage;
        ImageView illegalIcon;
        TextView peisu;
        TextView time;
        ImageView runImg;
        ImageView imgDelete;

        RelativeLayout rlMySelf;
        RelativeLayout rlOther;
        TextView otherPeisu;
        TextView otherTime;

    }

    /**
     * Builds the delete request for one row and hands it, with two prompt strings, to
     * TrackUtil.deleteHistory; the list and the database change only inside the success callback.
     */
    private void onDeleteAction(final RunHistory bean, final int position) {
        final TrackCreateRequest request = new TrackCreateRequest();
        request.setUserId(UserUtil.getUserId());
        request.setOperateType(2);
        request.setTraceId(bean.getTraceId());
        // The route id is sent only when it parses to a non-zero value; otherwise the request's
        // route id is left unset.
        if (Long.parseLong(bean.getRouteId()) != 0) {
            request.setRouteId(Long.parseLong(bean.getRouteId()));
        }
        request.setTraceType(bean.getRouteFrom() == 1 ? 8 : 11);

        TrackUtil.deleteHistory(mContext, "确定删除此条运动记录?", "删除后运动数据将无法找回", request, new HttpResponeListener<TrackCreateRespone>() {
            @Override
            public void onSuccess(String content) {
                // The raw response body is parsed here. Status 0 removes the row at the captured
                // position, deletes the local record by route id and current user, and redraws;
                // any other status shows the server's errorMsg.
                try {
                    JSONObject object = new JSONObject(content);
                    int state = object.getInt("status");
                    if (state == 0) {
                        ((BaseActivity) mContext).showToast("删除成功");
                        mRunHistorys.remove(position);
                        RunDBHelper.getRunHistoryDao().deleteRunHistory(bean.getRouteId(), UserUtil.getUserId());
                        notifyDataSetChanged();

                    } else {
                        ((BaseActivity) mContext).showToast(object.getString("errorMsg"));
                    }
                } catch (Exception e) {
                    // A JSON error, such as a bad body or a missing status or errorMsg key, lands
                    // here before the list or database is touched, and shows a failure toast.
                    e.printStackTrace();
                    ((BaseActivity) mContext).showToast("删除失败");

                }
            }

            @Override
            public void responeData(TrackCreateRespone statusResponse) {

            }
        });

    }

}

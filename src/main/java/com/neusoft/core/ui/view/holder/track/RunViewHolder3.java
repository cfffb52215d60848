/*
 * Binds a track list row for the third run layout, which has no image area. setData fills
 * distance, time, pace, calories, site name and start time from a TrackEntity, with no branching
 * by trace type. Tapping the invalid marker opens IllegalLengthDialog with the two lengths that
 * decided whether it shows.
 */
package com.neusoft.core.ui.view.holder.track;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.track.TrackEntity;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.fragment.dialog.IllegalLengthDialog;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.TimeUtil;
import com.neusoft.run.utils.RunUtil;

public class RunViewHolder3 extends AbsTrackListViewHolder {

    private TextView txtLength;
    private TextView txtPace;
    private TextView txtTime;
    private TextView txtCalorie;
    private TextView txtWeatherLocation;
    private TextView txtTemp;
    private TextView txtWeatherDesc;
    private TextView txtWet;
    private TextView txtWind;
    private TextView txtLocation;
    private ImageView imgInvalid;
    private TextView txtRunTime;

    public RunViewHolder3(Context context) {
        super(context);
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.view_listitem_track_run3);
    }

    @Override
    protected void initViewHolder() {
        super.initViewHolder();
        txtLength = (TextView) findViewById(R.id.txt_length);
        txtTime = (TextView) findViewById(R.id.txt_time);
        txtPace = (TextView) findViewById(R.id.txt_pace);
        txtCalorie = (TextView) findViewById(R.id.txt_calorie);
        txtWeatherLocation = (TextView) findViewById(R.id.txt_weather_location);
        txtTemp = (TextView) findViewById(R.id.txt_temp);
        txtWeatherDesc = (TextView) findViewById(R.id.txt_weather_desc);
        txtWet = (TextView) findViewById(R.id.txt_wet);
        txtWind = (TextView) findViewById(R.id.txt_wind);
        txtLocation = (TextView) findViewById(R.id.txt_location);
        imgInvalid = (ImageView) findViewById(R.id.img_invalid);
        // Marker taps come back to onClick, which matches the marker by its id.
        imgInvalid.setOnClickListener(this);
        txtRunTime = (TextView) findViewById(R.id.txt_run_time);
    }

    @Override
    public void setData(int position, TrackEntity trackEntity) {
        super.setData(position, trackEntity);
        // The marker shows when getrLength() is under 80 percent of record mileage; 7000 against
        // 10000 gives 0.7 and shows it, while equal values give 1 and hide it.
        if (trackEntity.getrLength() / trackEntity.getRecordMileage() >= 0.80) {
            imgInvalid.setVisibility(View.GONE);
        } else {
            imgInvalid.setVisibility(View.VISIBLE);
        }
        // Mileage is divided by 1000 before formatting, so 5000 is passed on as 5.
        txtLength.setText(DecimalUtil.format2decimal(trackEntity
                .getRecordMileage() / 1000));
        txtTime.setText(TimeUtil.timeFormate((long) trackEntity
                .getRecordTimespan()));
        // A record timespan of zero or less makes the pace use getrTimespan() instead, still
        // against the record mileage.
        if (trackEntity.getRecordTimespan() <= 0) {
            txtPace.setText(RunUtil.getPaceFormatter((float) trackEntity
                    .getrTimespan(), trackEntity.getRecordMileage()));
        } else {
            txtPace.setText(RunUtil.getPaceFormatter((float) trackEntity
                    .getRecordTimespan(), trackEntity.getRecordMileage()));
        }
        txtCalorie.setText("" + trackEntity.getrCalor());
        // The location is hidden only for an exactly empty site name; the text is set either way.
        txtLocation.setVisibility(trackEntity.getSiteName().equals("") ? View.GONE
                : View.VISIBLE);
        txtLocation.setText(trackEntity.getSiteName());
        // The start time is shown as day of month plus 24-hour time, following the given pattern.
        txtRunTime.setText(DateUtil.formatDate(trackEntity.getsTimeStamp(), "dd日 HH:mm"));
    }


    @Override
    public void onClick(View v) {
        // Base handling runs on every tap; the dialog below opens only for the marker.
        super.onClick(v);
        if (v.getId() == R.id.img_invalid) {
            Bundle bundle = new Bundle();
            bundle.putDouble("illegal_length_length", trackEntity.getrLength());
            bundle.putDouble("illegal_length_recordmileage", trackEntity.getRecordMileage());
            // mContext must be a BaseActivity, or the cast throws ClassCastException.
            IllegalLengthDialog.show(((BaseActivity) mContext).getSupportFragmentManager(), bundle);
        }

    }
}

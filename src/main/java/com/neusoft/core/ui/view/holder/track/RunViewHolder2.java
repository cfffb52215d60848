/*
 * Binds a track list row for the second run layout, which adds a start-time line and has no
 * weather, length or pace containers to toggle. setData fills distance, time, pace, calories and
 * site name. It then lets setTypeInfo decide, by trace type, whether the row shows an image and
 * which one, and finally writes the start time. Tapping the invalid marker opens
 * IllegalLengthDialog with the two lengths behind it.
 */
package com.neusoft.core.ui.view.holder.track;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.track.TrackEntity;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.fragment.dialog.IllegalLengthDialog;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.TimeUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.track.TrackUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.run.utils.RunUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class RunViewHolder2 extends AbsTrackListViewHolder {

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
    private ImageView imgRunImg;
    private ImageView imgInvalid;
    private TextView txtRunTime;

    public RunViewHolder2(Context context) {
        super(context);
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.view_listitem_track_run2);
    }

    @Override
    protected void initViewHolder() {
        // The base lookup runs first, then this layout's views are cached; txtRunTime must be
        // present in the layout because setData writes it on every bind.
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
        imgRunImg = (ImageView) findViewById(R.id.img_run);
        imgInvalid = (ImageView) findViewById(R.id.img_invalid);
        // Taps on the marker reach onClick below, which matches the marker by its id.
        imgInvalid.setOnClickListener(this);
        txtRunTime = (TextView) findViewById(R.id.txt_run_time);
    }

    @Override
    public void setData(int position, TrackEntity trackEntity) {
        // setTypeInfo reads the holder's trackEntity field, not this parameter, so the base
        // binding runs first.
        super.setData(position, trackEntity);
        // A length under 80 percent of record mileage shows the marker: a getrLength() of 7000
        // against 10000 gives 0.7 and shows it, while equal values give 1 and hide it.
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
        // A zero or negative record timespan falls back to getrTimespan(); the distance is the
        // record mileage in both branches.
        if (trackEntity.getRecordTimespan() <= 0) {
            txtPace.setText(RunUtil.getPaceFormatter((float) trackEntity
                    .getrTimespan(), trackEntity.getRecordMileage()));
        } else {
            txtPace.setText(RunUtil.getPaceFormatter((float) trackEntity
                    .getRecordTimespan(), trackEntity.getRecordMileage()));
        }
        txtCalorie.setText("" + trackEntity.getrCalor());
        // The location is hidden only for an exactly empty site name.
        txtLocation.setVisibility(trackEntity.getSiteName().equals("") ? View.GONE
                : View.VISIBLE);
        txtLocation.setText(trackEntity.getSiteName());
        setTypeInfo();
        // The pattern asks for a two-digit day of month with a day suffix and 24-hour time, so a
        // start on the 5th at 07:30 would read 05日 07:30.
        txtRunTime.setText(DateUtil.formatDate(trackEntity.getsTimeStamp(), "dd日 HH:mm"));
    }

    public void setWeatherInfo() {

    }

    @Override
    public void onClick(View v) {
        // Base handling runs for each tap; the dialog opens only for the marker.
        super.onClick(v);
        if (v.getId() == R.id.img_invalid) {
            Bundle bundle = new Bundle();
            // These are the same keys and values the ratio check in setData used.
            bundle.putDouble("illegal_length_length", trackEntity.getrLength());
            bundle.putDouble("illegal_length_recordmileage", trackEntity.getRecordMileage());
            // mContext must be a BaseActivity, or this cast throws ClassCastException.
            IllegalLengthDialog.show(((BaseActivity) mContext).getSupportFragmentManager(), bundle);
        }

    }

    /**
     * Only imgRunImg changes here, and each branch sets its visibility, so a rebound holder keeps
     * no image state from the prior type.
     */
    private void setTypeInfo() {
        switch (trackEntity.getTraceType()) {
            case 8:
                // 普通跑步
                if (TrackUtil.isListShowMap()) {
                    imgRunImg.setVisibility(View.VISIBLE);
                    imgRunImg.setScaleType(ScaleType.CENTER_CROP);
                    String imgUrl = ImageUrlUtil.getRunRouteImageThumbnail(trackEntity.getRouteId());
                    ImageLoaderUtil.displayImage(imgUrl, imgRunImg, R.drawable.icon_dongtai_loading, R.drawable.icon_dongtai_load_failed);
                    if (trackEntity.getUserId() != UserUtil.getUserId() && trackEntity.getMapVisible() == 1) {
                        imgRunImg.setVisibility(View.GONE);
                    }
                } else {
                    imgRunImg.setVisibility(View.GONE);
                }

                setWeatherInfo();
                break;
            case 11:
                // 数据图片，加载完成前显示占位图
                imgRunImg.setVisibility(View.VISIBLE);
                // The placeholder is fitted inside the view until the listener switches to
                // CENTER_CROP and sets the loaded bitmap.
                imgRunImg.setScaleType(ScaleType.CENTER_INSIDE);
                imgRunImg.setImageResource(R.drawable.no_picture_with_border);
                String imgUrl = ImageUrlUtil.getTrackDataImgUrl(trackEntity.getTraceId());
                ImageLoader.getInstance().displayImage(imgUrl, imgRunImg,
                        new SimpleImageLoadingListener() {

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                imgRunImg.setScaleType(ScaleType.CENTER_CROP);
                                imgRunImg.setImageBitmap(loadedImage);
                            }

                            @Override
                            public void onLoadingStarted(
                                    String imageUri, View view) {
                                super.onLoadingStarted(imageUri, view);
                            }

                            @Override
                            public void onLoadingFailed(
                                    String imageUri, View view,
                                    FailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);
                                // On failure, the failure drawable goes into the background, not
                                // the image.
                                imgRunImg.setBackgroundResource(R.drawable.icon_dongtai_load_failed);
                            }
                        });
                break;
            case 12:
                // 图片运动
                imgRunImg.setVisibility(View.VISIBLE);
                // A zero imgCount hides the image without a request; a positive count loads the
                // record image for the trace.
                imgRunImg.setVisibility(trackEntity.getImgCount() == 0 ? View.GONE : View.VISIBLE);
                imgRunImg.setScaleType(ScaleType.CENTER_CROP);
                if (trackEntity.getImgCount() > 0) {
                    imgRunImg.setVisibility(View.VISIBLE);
                    String recordImgUrl = ImageUrlUtil.getTrackRecordImgUrl(trackEntity.getTraceId());
                    ImageLoaderUtil.displayImage(recordImgUrl, imgRunImg, R.drawable.icon_dongtai_loading, R.drawable.icon_dongtai_load_failed);
                }
                break;
            case 13:
                // 有图片时显示数据图片
                imgRunImg.setVisibility(View.GONE);
                // This follows the same imgCount rule as type 12, but the URL comes from
                // getTrackDataImgUrl.
                imgRunImg.setVisibility(trackEntity.getImgCount() == 0 ? View.GONE : View.VISIBLE);
                imgRunImg.setScaleType(ScaleType.CENTER_CROP);
                if (trackEntity.getImgCount() > 0) {
                    imgRunImg.setVisibility(View.VISIBLE);
                    String recordImgUrl = ImageUrlUtil.getTrackDataImgUrl(trackEntity.getTraceId());
                    ImageLoaderUtil.displayImage(recordImgUrl, imgRunImg, R.drawable.icon_dongtai_loading, R.drawable.icon_dongtai_load_failed);
                }
                break;
            default:
                // 其他
                imgRunImg.setVisibility(View.GONE);
                break;
        }
    }
}

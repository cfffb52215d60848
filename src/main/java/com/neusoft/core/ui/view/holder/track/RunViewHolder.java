/*
 * Binds one track list row for the run layout. setData fills distance, time, pace, calories and
 * site name from a TrackEntity. setTypeInfo then uses the entity's trace type to choose which
 * sections appear: weather, length, pace, and a route or data image. The views are looked up once
 * in initViewHolder and reused on each bind. A tap on the invalid marker opens IllegalLengthDialog
 * with the two lengths that decided whether the marker shows.
 */
package com.neusoft.core.ui.view.holder.track;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.track.TrackEntity;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.fragment.dialog.IllegalLengthDialog;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.StringUtil;
import com.neusoft.core.utils.TimeUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.track.TrackUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.run.utils.RunUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class RunViewHolder extends AbsTrackListViewHolder {

    private TextView txtLength;
    private TextView txtPace;
    private TextView txtTime;
    private TextView txtCalorie;
    private LinearLayout linWeather;
    private TextView txtWeatherLocation;
    private TextView txtTemp;
    private TextView txtWeatherDesc;
    private TextView txtWet;
    private TextView txtWind;
    private TextView txtLocation;
    private ImageView imgRunImg;
    private LinearLayout linLength;
    private LinearLayout linPace;
    private ImageView imgInvalid;

    protected final int SPORT_WALK = 0;// 步行
    protected final int SPORT_BIKE = 1;// 骑车
    protected final int SPORT_SWIMMING = 2;// 游泳
    protected final int SPORT_BASKETBALL = 3;// 篮球
    protected final int SPORT_PINGPONG = 4;// 乒乓球
    protected final int SPORT_BADMINTON = 5;// 羽毛球
    protected final int SPORT_TENNIS = 6;// 网球
    protected final int SPORT_FOOTBALL = 7;// 足球
    protected final int SPORT_YOGA = 8;// 瑜伽

    public RunViewHolder(Context context) {
        super(context);
    }

    @Override
    protected void preparedHolder() {
        // Every id that initViewHolder casts must exist in this layout with the view type the cast
        // expects.
        setHolderView(R.layout.view_listitem_track_run);
    }

    @Override
    protected void initViewHolder() {
        // The base lookup runs first; then this layout's own views are cached so setData and
        // setTypeInfo can update them without searching again.
        super.initViewHolder();
        txtLength = (TextView) findViewById(R.id.txt_length);
        txtTime = (TextView) findViewById(R.id.txt_time);
        txtPace = (TextView) findViewById(R.id.txt_pace);
        txtCalorie = (TextView) findViewById(R.id.txt_calorie);
        linWeather = (LinearLayout) findViewById(R.id.lin_weather);
        txtWeatherLocation = (TextView) findViewById(R.id.txt_weather_location);
        txtTemp = (TextView) findViewById(R.id.txt_temp);
        txtWeatherDesc = (TextView) findViewById(R.id.txt_weather_desc);
        txtWet = (TextView) findViewById(R.id.txt_wet);
        txtWind = (TextView) findViewById(R.id.txt_wind);
        txtLocation = (TextView) findViewById(R.id.txt_location);
        imgRunImg = (ImageView) findViewById(R.id.img_run);
        linLength = (LinearLayout) findViewById(R.id.lin_length);
        linPace = (LinearLayout) findViewById(R.id.lin_pace);
        imgInvalid = (ImageView) findViewById(R.id.img_invalid);
        // The holder itself handles the tap; onClick below tells the marker apart from other views
        // by its id.
        imgInvalid.setOnClickListener(this);
    }

    @Override
    public void setData(int position, TrackEntity trackEntity) {
        // The base binding runs first; setTypeInfo later reads the holder's trackEntity field, not
        // this parameter.
        super.setData(position, trackEntity);
        // The invalid marker appears when getrLength() is under 80 percent of getRecordMileage():
        // 7000 against 10000 gives 0.7, so the marker shows; 10000 against 10000 gives 1, so it
        // hides.
        if (trackEntity.getrLength() / trackEntity.getRecordMileage() >= 0.80) {
            imgInvalid.setVisibility(View.GONE);
        } else {
            imgInvalid.setVisibility(View.VISIBLE);
        }
        // Record mileage is divided by 1000 before formatting, so 5000 is passed on as 5.
        txtLength.setText(DecimalUtil.format2decimal(trackEntity
                .getRecordMileage() / 1000));
        txtTime.setText(TimeUtil.timeFormate((long) trackEntity
                .getRecordTimespan()));
        // A record timespan of zero or less falls back to getrTimespan() for the pace; both
        // branches divide by the record mileage.
        if (trackEntity.getRecordTimespan() <= 0) {
            txtPace.setText(RunUtil.getPaceFormatter((float) trackEntity
                    .getrTimespan(), trackEntity.getRecordMileage()));
        } else {
            txtPace.setText(RunUtil.getPaceFormatter((float) trackEntity
                    .getRecordTimespan(), trackEntity.getRecordMileage()));
        }
        // Concatenating with an empty string turns the calorie value into text, whatever its
        // numeric type.
        txtCalorie.setText("" + trackEntity.getrCalor());
        // The location line is hidden only when the site name is exactly empty; the text is set in
        // both cases.
        txtLocation.setVisibility(trackEntity.getSiteName().equals("") ? View.GONE
                : View.VISIBLE);
        txtLocation.setText(trackEntity.getSiteName());
        // Section visibility is decided last, after the shared fields are filled.
        setTypeInfo();

    }

    /**
     * Shows the weather block only when the entity has weather with a non-empty city and hides it
     * otherwise, so in case 8 it can undo the VISIBLE set just before it.
     */
    public void setWeatherInfo() {
        if (trackEntity.getWeather() != null && !TextUtils.isEmpty(trackEntity.getWeather().getCity())) {
            linWeather.setVisibility(View.VISIBLE);
            txtWeatherLocation.setText(StringUtil.getText(trackEntity.getWeather().getCity()));
            txtTemp.setText(StringUtil.getText(trackEntity.getWeather().getTemp()));
            txtWeatherDesc.setText(StringUtil.getText(trackEntity.getWeather().getDesc()));
            // Humidity gets a fixed label prefix and is concatenated directly, while the other
            // weather fields go through StringUtil.getText.
            txtWet.setText("湿度 " + trackEntity.getWeather().getWet());
            txtWind.setText(StringUtil.getText(trackEntity.getWeather().getWind()));
        } else {
            linWeather.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Base click handling runs for every tap; the dialog opens only for the invalid marker.
        super.onClick(v);
        if (v.getId() == R.id.img_invalid) {
            Bundle bundle = new Bundle();
            // The dialog receives, under these keys, the same two numbers the ratio check in
            // setData used.
            bundle.putDouble("illegal_length_length", trackEntity.getrLength());
            bundle.putDouble("illegal_length_recordmileage", trackEntity.getRecordMileage());
            // mContext must be a BaseActivity here, or the cast throws ClassCastException.
            IllegalLengthDialog.show(((BaseActivity) mContext).getSupportFragmentManager(), bundle);
        }

    }

    /**
     * Each branch sets the visibility of every section, so a holder bound again to another entity
     * keeps nothing from its previous type. Trace types 8, 11, 12 and 13 get their own
     * arrangement; all others fall to default.
     */
    private void setTypeInfo() {
        switch (trackEntity.getTraceType()) {
            case 8:
                // 普通跑步
                linWeather.setVisibility(View.VISIBLE);
                linLength.setVisibility(View.VISIBLE);
                linPace.setVisibility(View.VISIBLE);
                // The route thumbnail is requested only when TrackUtil.isListShowMap() allows maps
                // in the list.
                if (TrackUtil.isListShowMap()) {
                    imgRunImg.setVisibility(View.VISIBLE);
                    imgRunImg.setScaleType(ScaleType.CENTER_CROP);
                    String imgUrl = ImageUrlUtil.getRunRouteImageThumbnail(trackEntity.getRouteId());
                    ImageLoaderUtil.displayImage(imgUrl, imgRunImg, R.drawable.icon_dongtai_loading, R.drawable.icon_dongtai_load_failed);
                    // Another user's track with mapVisible equal to 1 has its image hidden after
                    // the load call.
                    if (trackEntity.getUserId() != UserUtil.getUserId() && trackEntity.getMapVisible() == 1) {
                        imgRunImg.setVisibility(View.GONE);
                    }
                } else {
                    imgRunImg.setVisibility(View.GONE);
                }

                // This runs after linWeather was made visible, so missing weather hides it again.
                setWeatherInfo();
                break;
            case 11:
                // 数据图片，加载完成前显示占位图
                linWeather.setVisibility(View.GONE);
                imgRunImg.setVisibility(View.VISIBLE);
                linLength.setVisibility(View.VISIBLE);
                linPace.setVisibility(View.VISIBLE);
                // Until the bitmap arrives, the placeholder is fitted inside the view with
                // CENTER_INSIDE; onLoadingComplete switches to CENTER_CROP to fill it.
                imgRunImg.setScaleType(ScaleType.CENTER_INSIDE);
                imgRunImg.setImageResource(R.drawable.no_picture_with_border);
                String imgUrl = ImageUrlUtil.getTrackDataImgUrl(trackEntity.getTraceId());
                // A listener is attached here so the scale type can be switched and the bitmap set
                // once the image has loaded.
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
                                // On failure, the failure drawable is set as the view background,
                                // not as its image.
                                imgRunImg.setBackgroundResource(R.drawable.icon_dongtai_load_failed);
                            }
                        });
                break;
            case 12:
                // 图片运动
                imgRunImg.setVisibility(View.VISIBLE);
                linWeather.setVisibility(View.GONE);
                linLength.setVisibility(View.GONE);
                linPace.setVisibility(View.GONE);
                // Visibility finally depends on imgCount: zero hides the image and makes no
                // request, while any positive count loads the record image by trace id.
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
                linWeather.setVisibility(View.GONE);
                // Only the length row shows for this type. The image shows when imgCount is
                // positive and uses the data image URL, not the record image URL of type 12.
                linLength.setVisibility(View.VISIBLE);
                linPace.setVisibility(View.GONE);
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
                linLength.setVisibility(View.VISIBLE);
                linPace.setVisibility(View.VISIBLE);
                imgRunImg.setVisibility(View.GONE);
                linWeather.setVisibility(View.GONE);
                break;
        }
    }
}

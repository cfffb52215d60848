/*
 * Binds one track feed item (its text body, location, images and topic tags) on top of the shared
 * row parts bound by AbsTrackListViewHolder. setData runs super.setData and then four helpers in
 * turn; three of them read the inherited trackEntity field, while setImageInfo receives the entity
 * as an argument. The trace type picks the layout. Type 0 builds an orange-highlighted medal
 * message and shows a medal icon, while types 1 and 2 show the entity's content with either one
 * picture or a three-column grid. Taps on the single picture or a grid cell open
 * TrackGalleryActivity at that index, and topic tags open NHandPickTopicActivity.
 */
package com.neusoft.core.ui.view.holder.track;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.track.TrackEntity;
import com.neusoft.core.entity.track.TrackImage;
import com.neusoft.core.ui.activity.common.album.TrackGalleryActivity;
import com.neusoft.core.ui.adapter.track.TrackImageAdapter;
import com.neusoft.core.ui.view.widget.CollapsibleTextView;
import com.neusoft.core.utils.StringUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.headviewpage.NHandPickTopicActivity;
import com.neusoft.library.ui.widget.NeuGridView;
import com.neusoft.library.util.ScreenUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContextViewHolder extends AbsTrackListViewHolder {
    /**
     * Created once in initViewHolder and reused on every bind; only its list changes.
     */
    private TopicsAdapter topicsAdapter;
    private RecyclerView rcvTopics;
    private ImageView imgMedal;
    private TextView txtLocation;
    private CollapsibleTextView txtContext;
    private ImageView imgForOne;
    private NeuGridView gvImgs;


    public ContextViewHolder(Context context) {
        super(context);
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.view_listitem_track_context);
    }

    @Override
    protected void initViewHolder() {
        super.initViewHolder();
        txtContext = (CollapsibleTextView) findViewById(R.id.txt_context);
        txtLocation = (TextView) findViewById(R.id.txt_location);
        gvImgs = (NeuGridView) findViewById(R.id.gv_imgs);
        // This holder listens to both the grid and the single image, so its onItemClick and
        // onClick overrides route those taps.
        gvImgs.setOnItemClickListener(this);
        imgForOne = (ImageView) findViewById(R.id.img_for_1);
        imgForOne.setOnClickListener(this);
        rcvTopics = (RecyclerView) findViewById(R.id.rcv_topics);
        // Horizontal, so the topic tags sit in one sideways-scrolling row.
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcvTopics.setLayoutManager(linearLayoutManager);
        topicsAdapter = new TopicsAdapter(mContext);
        rcvTopics.setAdapter(topicsAdapter);
        imgMedal = (ImageView) findViewById(R.id.img_medal);
    }

    @Override
    public void setData(int position,TrackEntity trackEntity) {
        // Runs first so the shared row parts are bound before the helpers below.
        super.setData(position,trackEntity);
        setContextInfo();
        updateLocation();
        setImageInfo(trackEntity);
        updateTopicInfo();
    }

    private void updateLocation() {
        txtLocation.setText(trackEntity.getSiteName());
        // An empty site name collapses the location line instead of leaving a blank gap.
        txtLocation.setVisibility(trackEntity.getSiteName().equals("")?View.GONE:View.VISIBLE);
    }

    private void updateTopicInfo() {
        // A null or empty topic list hides the whole tag row. Otherwise the adapter takes this
        // list itself, not a copy, and refreshes.
        if (trackEntity.traceTopics != null && trackEntity.traceTopics.size() > 0) {
            rcvTopics.setVisibility(View.VISIBLE);
            topicsAdapter.setData(trackEntity.traceTopics);
        } else {
            rcvTopics.setVisibility(View.GONE);
        }
    }

    private void setContextInfo() {
        String stringOne;
        String stringTwo;
        SpannableStringBuilder stringBuilderOne;
        SpannableStringBuilder stringBuilder;
        // Type 0 is treated as a medal post, and only categories 2 and 3 set text for it. Types 1
        // and 2 show the entity's content as it is, and other types set no text here.
        switch (trackEntity.getTraceType()) {
            case 0:
                if(trackEntity.getCatagory()==2){
                    // An achieved mileage of "-1" selects the first-run message instead of a
                    // distance.
                    if(trackEntity.getAchieve().equals("-1")){
                        stringOne = "完成第一次跑步,获得";
                    }else {
                        stringOne = "总里程已达到" + trackEntity.getAchieve() + "公里,获得";
                    }
                    stringBuilderOne = new SpannableStringBuilder(stringOne + trackEntity.getAchieveMedal() + "勋章.");
                    // The span starts right after stringOne and adds 3 for "勋章.", so the medal
                    // name and that suffix turn orange. Example: "完成第一次跑步,获得" has 10 characters,
                    // so medal "X" gives 10..14, which covers "X勋章.".
                    stringBuilderOne.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_ff6600)), stringOne.length(), stringOne.length() + 3 + trackEntity.getAchieveMedal().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // A next target of "-1" means no further goal remains.
                    if(trackEntity.getNextTarget().equals("-1")) {
                        stringTwo = "恭喜您,您已达到终极目标!";
                    }else{
                        stringTwo = "下一个目标:" + trackEntity.getNextTarget() + "公里,很厉害哦,再接再厉!";
                    }
                    // The second sentence goes on its own line and stays uncoloured, because it is
                    // appended after the exclusive span was set.
                    stringBuilderOne.append("\n").append(stringTwo);
                    txtContext.setText(stringBuilderOne);
                }else if(trackEntity.getCatagory()==3){
                    stringBuilder = new SpannableStringBuilder("获得“" + trackEntity.getActivityName() + "”活动的" + trackEntity.getMedalName() + "勋章,很棒哦!");
                    // The offsets follow the fixed text around the names. Example: activity "AB"
                    // gives "获得“AB”活动的…". The first span runs 2..6, so the quotes are included.
                    // The medal name starts at 2+7=9, after the four characters "”活动的".
                    stringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_ff6600)), 2, trackEntity.getActivityName().length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_ff6600)), trackEntity.getActivityName().length() + 7, trackEntity.getActivityName().length() + 7 + trackEntity.getMedalName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    txtContext.setText(stringBuilder);
                }
                break;
            case 1:
                txtContext.setText(trackEntity.getContent());
                break;
            case 2:
                txtContext.setText(trackEntity.getContent());
                break;
            default:
                break;
        }
        // Collapses the body when the resulting text is empty.
        txtContext.setVisibility(txtContext.getText().equals("")?View.GONE:View.VISIBLE);
    }

    /**
     * For types 0, 1 and 2 at most one of the three image areas is left visible; other types
     * change no visibility.
     */
    private void setImageInfo(final TrackEntity trackEntity) {
        String medalUrl;
        switch (trackEntity.getTraceType()) {
            case 0:
                imgMedal.setVisibility(View.VISIBLE);
                imgForOne.setVisibility(View.GONE);
                gvImgs.setVisibility(View.GONE);
                imgMedal.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Category 3 asks for icon kind 2 and every other type-0 entry asks for kind 1.
                // Both are keyed by the route id as a string.
                if(trackEntity.getCatagory()==3) {
                    medalUrl = ImageUrlUtil.getMedalIconUrlW(2,""+trackEntity.getRouteId());
                }else {
                    medalUrl = ImageUrlUtil.getMedalIconUrlW(1,""+trackEntity.getRouteId());
                }
                ImageLoaderUtil.displayImageDefault(medalUrl,imgMedal);
                // Medal icons get 10dp of padding top and bottom, and the left and right padding
                // are kept. The single-image path sets its own view's vertical padding back to 0.
                imgMedal.setPadding( imgMedal.getPaddingLeft() , ScreenUtil.dp2px(mContext,10),  imgMedal.getPaddingRight() , ScreenUtil.dp2px(mContext , 10) );
                // The medal is not tappable; only the single picture and the grid cells open the
                // gallery.
                imgMedal.setClickable(false);
                break;
            case 1:
            case 2:
                imgMedal.setVisibility(View.GONE);
                if(trackEntity.getmList()!=null&&trackEntity.getmList().size()!=0) {
                    if (trackEntity.getmList().size() == 1) {
                        imgForOne.setVisibility(View.VISIBLE);
                        gvImgs.setVisibility(View.GONE);
                        imgForOne.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        TrackImage image = trackEntity.getmList().get(0);
                        String url;
                        // Prefers the small file, and falls back to the full filename when no
                        // small file is given.
                        if (TextUtils.isEmpty(image.mSmallFile)) {
                            url = ImageUrlUtil.getTrackImageUrl(trackEntity.getTraceId(), trackEntity.getmList().get(0).getmFilename());
                        } else {
                            url = ImageUrlUtil.getTrackImageUrl(trackEntity.getTraceId(), trackEntity.getmList().get(0).mSmallFile);
                        }
                        ImageLoaderUtil.displayImageDefault(url, imgForOne);
                        imgForOne.setPadding(imgForOne.getPaddingLeft(), 0, imgForOne.getPaddingRight(), 0);
                        imgForOne.setClickable(true);
                    } else {
                        // A fresh adapter is built on each bind because it is tied to this
                        // entity's trace id.
                        TrackImageAdapter imageAdapter = new TrackImageAdapter(mContext, trackEntity.getTraceId());
                        gvImgs.setAdapter(imageAdapter);
                        imgForOne.setVisibility(View.GONE);
                        gvImgs.setVisibility(View.VISIBLE);
                        gvImgs.setNumColumns(3);
                        imageAdapter.setImages(trackEntity.getmList());
                    }
                }else {
                    // With no images, both picture views are hidden, and the medal was hidden
                    // above, so no image area shows.
                    imgForOne.setVisibility(View.GONE);
                    gvImgs.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The single picture is always index 0 of the list.
            case R.id.img_for_1:
                startTrackGallery(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The base class runs first so it can handle its own widgets. Only gv_imgs is handled
        // here, and the grid position becomes the gallery start index.
        super.onItemClick(parent, view, position, id);
        switch (parent.getId()) {
            case R.id.gv_imgs:
                startTrackGallery(position);
                break;
            default:
                break;
        }
    }

    /**
     * Passes the trace id, the whole image list as a Serializable and the start index, so the
     * gallery receives the full set and opens at the tapped picture.
     */
    private void startTrackGallery(int position) {
        List<TrackImage> imgList = trackEntity.getmList();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putLong("track_id", trackEntity.getTraceId());
        bundle.putSerializable("image_entity", (Serializable) imgList);
        bundle.putInt("image_position", position);
        intent.putExtras(bundle);
        intent.setClass(mContext, TrackGalleryActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Adapter for the horizontal topic tags. It starts with an empty list, so it shows nothing
     * until setData.
     */
    public class TopicsAdapter extends RecyclerView.Adapter<ViewHolder> {
        private Context mContext;
        private List<TrackEntity.TraceTopic> mData;

        public TopicsAdapter(Context context) {
            mContext = context;
            mData = new ArrayList<>();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_recycleview_item_topics_item, parent, false);
            ViewHolder mHolder = new ViewHolder(view);
            mHolder.txtTopic = (TextView) view.findViewById(R.id.txt_topic);
            return mHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Final, so each tag's click opens the topic bound at this position.
            final TrackEntity.TraceTopic topic = mData.get(position);
            holder.txtTopic.setText(StringUtil.getText(topic.topicName));
            holder.txtTopic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,NHandPickTopicActivity.class);
                    Bundle bundle = new Bundle();
                    // Passes the raw topicName, not the StringUtil.getText label shown on the tag.
                    bundle.putInt("topic_id",topic.topicId);
                    bundle.putString("topic_name",topic.topicName);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        /**
         * Keeps the caller's list itself and redraws every tag.
         */
        public void setData(List<TrackEntity.TraceTopic> content) {
            mData = content;
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the tag TextView, which onCreateViewHolder assigns rather than the constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtTopic;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}

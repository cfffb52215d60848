/*
 * Screen for posting a comment on a route: five rating bars, a text box and a grid of picked
 * photos. Rating changes, text edits and photo results each call postEnable to recompute whether
 * the post button is enabled. Ratings are written into one shared RouteCommetRequest as they
 * change. On post, the text is added and the request is sent with the route id from the intent; a
 * non-zero traceId in the reply starts the photo upload, and the screen closes when the upload
 * finishes. Photos come back through onActivityResult from a picker, which adds to the grid, or
 * from a viewer, which replaces the grid.
 */
package com.neusoft.core.ui.activity.route;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.AlbumListItem;
import com.neusoft.core.http.ex.HttpRouteApi;
import com.neusoft.core.http.request.route.RouteCommetRequest;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.service.update.UploadPhotoService;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.common.album.AlbumLocalDetailActivity;
import com.neusoft.core.ui.activity.common.photo.PhotoPickActivity;
import com.neusoft.core.ui.adapter.common.ImagesAddAdapter;
import com.neusoft.core.utils.UItools;
import com.neusoft.core.utils.route.RouteUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RouteCommentActivity extends BaseActivity implements RatingBar.OnRatingBarChangeListener, AdapterView.OnItemClickListener {

    private GridView gvImgs;
    private RatingBar ratbMultiple;
    private RatingBar ratbHealth;
    private RatingBar ratbSecret;
    private RatingBar ratbSafe;
    private RatingBar ratbVacation;
    private TextView txtMultiple;
    private TextView txtHealth;
    private TextView txtSecret;
    private TextView txtSafe;
    private TextView txtVacation;
    /**
     * Holds the five bars in the order multiple, health, secret, safe, vacation; getZoneScore
     * walks it, so it must be filled before any rating callback or text edit reaches postEnable.
     */
    private RatingBar[] mRatingBars;
    private ImageView imgClose;
    private EditText edtContent;
    private Button btnPost;
    /**
     * Route id from the "route_lib_id" extra, 0 when the extra is absent.
     */
    private long mRouteLibId;

    /**
     * Only afterTextChanged acts: each edit re-runs postEnable so the button follows the current
     * text.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            postEnable();
        }
    };
    /**
     * Position 0 of this grid is the add-photos entry, so a count of 1 means no photos have been
     * chosen.
     */
    protected ImagesAddAdapter imagesAddAdapter;
    /**
     * Request code for the photo picker; onActivityResult appends its result.
     */
    protected final int ACTIVITY_FOR_RESULT_IMAGE = 0;
    /**
     * Request code for the photo viewer; onActivityResult replaces the list with its result.
     */
    protected final int ACTIVITY_FOR_DELETE_IMAGE = 1;
    /**
     * Filled step by step: onRatingChanged sets the five levels and onCreateRouteTrack adds the
     * text just before sending.
     */
    private RouteCommetRequest mRouteCommetRequest;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_route_comment);
    }

    @Override
    protected void initView() {
        imgClose = (ImageView) findViewById(R.id.img_close);
        imgClose.setOnClickListener(this);
        // Five slots, one for each bar assigned below.
        mRatingBars = new RatingBar[5];
        ratbMultiple = (RatingBar) findViewById(R.id.ratb_multiple);
        ratbMultiple.setOnRatingBarChangeListener(this);
        txtMultiple = (TextView) findViewById(R.id.txt_multiple);
        mRatingBars[0] = ratbMultiple;
        ratbHealth = (RatingBar) findViewById(R.id.ratb_health);
        ratbHealth.setOnRatingBarChangeListener(this);
        txtHealth = (TextView) findViewById(R.id.txt_health);
        mRatingBars[1] = ratbHealth;
        ratbSecret = (RatingBar) findViewById(R.id.ratb_secret);
        ratbSecret.setOnRatingBarChangeListener(this);
        txtSecret = (TextView) findViewById(R.id.txt_secret);
        mRatingBars[2] = ratbSecret;
        ratbSafe = (RatingBar) findViewById(R.id.ratb_safe);
        ratbSafe.setOnRatingBarChangeListener(this);
        txtSafe = (TextView) findViewById(R.id.txt_safe);
        mRatingBars[3] = ratbSafe;
        ratbVacation = (RatingBar) findViewById(R.id.ratb_vacation);
        ratbVacation.setOnRatingBarChangeListener(this);
        txtVacation = (TextView) findViewById(R.id.txt_vacation);
        mRatingBars[4] = ratbVacation;
        edtContent = (EditText) findViewById(R.id.edt_content);
        edtContent.addTextChangedListener(textWatcher);
        gvImgs = (GridView) findViewById(R.id.gv_imgs);
        imagesAddAdapter = new ImagesAddAdapter(this);
        gvImgs.setAdapter(imagesAddAdapter);
        imagesAddAdapter.notifyDataSetChanged();
        gvImgs.setOnItemClickListener(this);
        btnPost = (Button) findViewById(R.id.btn_post);
        btnPost.setOnClickListener(this);
        // Stays disabled until postEnable finds text, photos or a full set of ratings.
        btnPost.setEnabled(false);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        mRouteLibId = getIntent().getLongExtra("route_lib_id", 0);
        mRouteCommetRequest = new RouteCommetRequest();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.btn_post) {
            onCreateRouteTrack();
        } else if (i == R.id.img_close) {
            finish();
        }
    }

    private void onCreateRouteTrack() {
        // getZoneScore counts unrated bars, so 0 means all five are rated and 5 means none are;
        // any partial rating, for example three bars rated giving 2, is refused with the toast.
        if (getZoneScore() == 0 || getZoneScore() == 5) {
            mRouteCommetRequest.setContent(edtContent.getText().toString());
            showLoadingDialog();
            // The reply is read through onSuccess as a raw JSON string; responeData is left empty.
            HttpRouteApi.getInstance(this).commentRouteLib(mRouteLibId, mRouteCommetRequest,
                    new HttpResponeListener() {

                        @Override
                        public void onSuccess(String content) {
                            if (content != null && mContext != null) {
                                try {
                                    // RESULT_OK is set before the reply is parsed, so the caller
                                    // gets it even if reading traceId then throws.
                                    setResult(RESULT_OK);
                                    JSONObject obj = new JSONObject(content);
                                    // traceId is the id of the created comment; the photos are
                                    // uploaded against it.
                                    long rtid = obj.getLong("traceId");
                                    // 走上传图片逻辑
                                    if (rtid != 0l){
                                        RouteUtil.upLoadRouteCommentPhotos(mContext, rtid, imagesAddAdapter.getData(), new UploadPhotoService.OnUploadListener() {
                                            @Override
                                            public void onFinish(int sum) {

                                            }

                                            @Override
                                            public void onUploadFinish() {
                                                // Closing waits for the upload to finish and happens
                                                // only while mContext is still non-null.
                                                if (mContext != null){
                                                    dismissLoadingDialog();
                                                    finish();
                                                }

                                            }
                                        });
                                    } else {
                                        dismissLoadingDialog();
                                        finish();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void responeData(Object o) {

                        }
                    });
        } else {
            UItools.showDialogToast(RouteCommentActivity.this, "需要完成五项指标打分哦!");
        }
    }

    /**
     * Returns how many bars are at 0, from 0 to 5. It is a count of unrated bars, not a sum of
     * ratings.
     */
    private int getZoneScore() {
        int count = 0;
        for (RatingBar ratingBar : mRatingBars) {
            if (ratingBar.getRating() == 0) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // A rating of 0 is treated as 1, so the stored level and the label never show zero; a bar
        // cleared to 0 stores 1 star or 2 points.
        if (rating == 0) {
            rating = 1;
        }
        if (ratingBar == ratbMultiple) {
            // The overall bar stores whole stars, cast down, so 3.5 becomes 3. The other four bars
            // store the rating doubled, so 3.5 becomes 7 points.
            mRouteCommetRequest.setStarLevel((int)rating);
            txtMultiple.setText((int) rating + "星");
            // For user changes below 2 the adjusted value is written back to the bar, which lifts
            // a bar dragged to 0 up to 1 so the bar matches the stored level.
            if (fromUser && rating < 2) {
                ratbMultiple.setRating(rating);
            }
        } else if (ratingBar == ratbHealth) {
            mRouteCommetRequest.setLsLevel((int) (rating * 2));
            txtHealth.setText((int) (rating * 2) + "分");
            if (fromUser && rating < 2) {
                ratbHealth.setRating(rating);
            }
        } else if (ratingBar == ratbVacation) {
            mRouteCommetRequest.setDjLevel((int) (rating * 2));
            txtVacation.setText((int) (rating * 2) + "分");
            if (fromUser && rating < 2) {
                ratbVacation.setRating(rating);
            }
        } else if (ratingBar == ratbSecret) {
            mRouteCommetRequest.setSmLevel((int) (rating * 2));
            txtSecret.setText((int) (rating * 2) + "分");
            if (fromUser && rating < 2) {
                ratbSecret.setRating(rating);
            }
        } else if (ratingBar == ratbSafe) {
            mRouteCommetRequest.setAqLevel((int) (rating * 2));
            txtSafe.setText((int) (rating * 2) + "分");
            if (fromUser && rating < 2) {
                ratbSafe.setRating(rating);
            }
        }
        // Every rating change re-checks whether posting is allowed.
        postEnable();
    }

    private void postEnable(){
        // With empty text the button turns on only when all five bars are rated or the grid holds
        // more than its add entry.
        if (TextUtils.isEmpty(edtContent.getText().toString())){
            if (getZoneScore() == 0 || imagesAddAdapter.getCount() > 1){
                btnPost.setEnabled(true);
            }else{
                btnPost.setEnabled(false);
            }
        }else {
            // With text and all bars rated, the inner empty-text test cannot hold, so this branch
            // always enables the button.
            if (getZoneScore() == 0){
                if (TextUtils.isEmpty(edtContent.getText().toString()) && imagesAddAdapter.getCount() <= 1){
                    btnPost.setEnabled(false);
                }else{
                    btnPost.setEnabled(true);
                }
            }else{
                // With text but some bar unrated, the state is set only when the grid holds just
                // its add entry, and then it is enabled; with photos present the previous state is
                // kept. Posting still refuses a partial rating in onCreateRouteTrack.
                if (imagesAddAdapter.getCount() == 1){
                    if (getZoneScore() == 0 || !TextUtils.isEmpty(edtContent.getText().toString())){
                        btnPost.setEnabled(true);
                    }else {
                        btnPost.setEnabled(false);
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the add entry and opens the picker; any other position opens the viewer on
        // the chosen photos.
        if (position == 0) {// 添加更多
            Intent intent = new Intent(this, PhotoPickActivity.class);
            intent.putExtra("photo_crop", false);
            // Caps the total at nine photos: with 3 grid entries, the add entry plus two photos,
            // the picker may return 9 - 3 + 1 = 7 more.
            intent.putExtra("photo_max", 9 - imagesAddAdapter.getCount() + 1);
            this.startActivityForResult(intent, ACTIVITY_FOR_RESULT_IMAGE);
        } else {//查看图片
            Intent intent = new Intent(this, AlbumLocalDetailActivity.class);
            // Below 9 grid entries, position 3 maps to photo index 2 to skip the add entry; at 9
            // or more the position is passed unchanged.
            if (imagesAddAdapter.getCount() < 9) {
                intent.putExtra("curr_p", position - 1);
            } else {
                intent.putExtra("curr_p", position);
            }
            //传给IMG对象
            intent.putExtra("data", (Serializable) imagesAddAdapter.getData());
            this.startActivityForResult(intent, ACTIVITY_FOR_DELETE_IMAGE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == ACTIVITY_FOR_RESULT_IMAGE) {
            if (intent != null) {
                // photo_result is one string of file names joined by ";"; each piece becomes an
                // item, so "a.jpg;b.jpg" adds two. An empty piece still adds an item, just without
                // a filename.
                String imageUrls = intent.getStringExtra("photo_result");
                List<AlbumListItem> imgs = new ArrayList<AlbumListItem>();
                String[] urls = imageUrls.split(";");
                for (String name : urls) {
                    AlbumListItem item = new AlbumListItem();
                    if (!name.equals("")) {
                        item.setFilename(name);
                    }
                    imgs.add(item);
                }
                imagesAddAdapter.addImages(imgs);
                postEnable();
            }
        } else if (requestCode == ACTIVITY_FOR_DELETE_IMAGE) {
            if (intent != null) {
                // The viewer's list replaces the grid contents, so deletions made there take
                // effect here.
                List<AlbumListItem> imgs = (List<AlbumListItem>) intent.getSerializableExtra("result");
                imagesAddAdapter.setImages(imgs);
                postEnable();
            }
        }
    }
}

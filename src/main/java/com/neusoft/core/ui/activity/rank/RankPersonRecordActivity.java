/*
 * Shows one member's run records in a paged pull-to-refresh list, with a header holding their
 * name, head image and total mileage, and lets the viewer report a record's photo as not genuine.
 * initData reads the member, period type, day and optional club from the intent extras and starts
 * the first load. requestData fetches pages and passes them to updateData, which fills the header
 * and the shared RunListAdapter. Tapping a record whose route source is 3 binds that row's report
 * views to fields, fetches its report count and wires a report button. The report callbacks write
 * show/hide flags and counts into the adapter's per-position arrays.
 */
package com.neusoft.core.ui.activity.rank;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.rank.ReportCountResp;
import com.neusoft.core.http.ex.HttpRankApi;
import com.neusoft.core.http.ex.HttpTrackApi;
import com.neusoft.core.http.json.rank.RunRecordResponse;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.user.GzoneActivity;
import com.neusoft.core.ui.adapter.rank.RunListAdapter;
import com.neusoft.core.ui.view.holder.rank.RunRecordHolder;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.StringUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.NeuButton;
import com.neusoft.library.ui.widget.NeuImageView;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Report state for the tapped row lives in rp, rpPosition and the report view fields. Each tap
 * overwrites them, and the asynchronous callbacks read them only when the response arrives, so
 * they act on whichever row was tapped last.
 */
public class RankPersonRecordActivity extends BaseActivity {

    protected PullToLoadMoreListView plvRunRecord;

    private long userId;
    private String nickName;
    private String sex;
    /**
     * Period passed to the ranking API; values 1 to 4 also choose which analytics event
     * uMengClickRecord logs.
     */
    private int type;
    private String day;
    /**
     * Zero means no club: requestData then calls getPersonRunRecord instead of
     * getNewPersonRunRecord.
     */
    private long clubId = 0;

    private RunListAdapter myAdapter;

    private TextView txtName;
    private TextView txtLength;

    private ImageView imgHead;

    private NeuImageView networkImg;
    protected PtrFrameLayout ptr;

    // 举报图片
    private ImageView reportImg;
    // 举报按钮
    private NeuButton reportBtn;

    private NeuImageView reportImageHint;

    /**
     * Record of the last tapped row; both report requests read its route id, and the count and
     * report calls also read its trace id and time.
     */
    private RunRecordResponse.RecordPerson rp;

    /**
     * Position of rp in the list, used as the index into the adapter's report arrays.
     */
    private int rpPosition;

    private RelativeLayout reportRelative;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_rank_record);
    }

    @Override
    protected void initView() {
        plvRunRecord = (PullToLoadMoreListView) findViewById(R.id.plv_run_record);
        imgHead = (ImageView) findViewById(R.id.img_head);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtLength = (TextView) findViewById(R.id.txt_length);
        networkImg = (NeuImageView) findViewById(R.id.network_img);
        networkImg.setOnClickListener(this);

        // 下拉刷新
        final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        ptr = (PtrFrameLayout) findViewById(R.id.ptr_main);
        ptr.setHeaderView(header);
        ptr.addPtrUIHandler(header);
        // A refresh sets hasMore back to true, because updateData clears it after a short page. It
        // also resets the page index to 0 and fetches with isRefresh true, so the old rows are
        // replaced.
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                plvRunRecord.setHasMore(true);
                myAdapter.setPageIndex(0);
                requestData(userId, type, day, clubId, true);
            }
        });

        plvRunRecord.setOnItemClickListener(itemClickListener);
        plvRunRecord.setHasMore(true);
        // Load-more passes isRefresh false, so rows are appended and the footer is finished
        // instead of the header.
        plvRunRecord.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                requestData(userId, type, day, clubId, false);
            }
        });

        imgHead.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        myAdapter = new RunListAdapter(mContext,
                RunRecordHolder.class);
        plvRunRecord.setAdapter(myAdapter);

        // Without extras nothing is requested and no title is set, leaving userId at 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getLong("userId");
            myAdapter.setUserId(userId);
            nickName = bundle.getString("nickName");
            sex = bundle.getString("sex");
            type = bundle.getInt("type");
            day = bundle.getString("day");
            // The default of 0 keeps the non-club request when the caller sends no clubId.
            clubId = bundle.getLong("clubId", 0);
            initTitle(StringUtil.showNickNameOnTitle(nickName));
            requestData(userId, type, day, clubId, true);
            uMengClickRecord(type);
        }
    }

    /**
     * Fetches one page of 20 rows at the adapter's current page index. Both branches use the same
     * callback: it first ends the header or footer spinner according to isRefresh. On a null
     * response it then hides the list and shows network_img, which onClick turns into a retry.
     */
    private void requestData(long memberId, int type, String day, long clubId,
            final boolean isRefresh) {
        if (clubId == 0) {
            HttpRankApi
                    .getInstance(mContext)
                    .getPersonRunRecord(memberId, type, day,
                            myAdapter.getPageIndex(), 20, true,
                            new HttpResponeListener<RunRecordResponse>() {

                                @Override
                                public void responeData(RunRecordResponse t) {
                                    if (isRefresh) {
                                        ptr.refreshComplete();
                                    } else {
                                        plvRunRecord.loadMoreComplete();
                                    }
                                    if (t != null) {
                                        ptr.setVisibility(View.VISIBLE);
                                        networkImg.setVisibility(View.GONE);
                                        updateData(t, isRefresh);
                                    } else {
                                        ptr.setVisibility(View.GONE);
                                        networkImg.setVisibility(View.VISIBLE);
                                        showToast("联网失败,请稍后重试!");
                                    }

                                }
                            });
        } else {
            HttpRankApi
                    .getInstance(mContext)
                    .getNewPersonRunRecord(memberId, type, day,
                            myAdapter.getPageIndex(), 20, clubId, true,
                            new HttpResponeListener<RunRecordResponse>() {

                                @Override
                                public void responeData(RunRecordResponse t) {
                                    if (isRefresh) {
                                        ptr.refreshComplete();
                                    } else {
                                        plvRunRecord.loadMoreComplete();
                                    }
                                    if (t != null) {
                                        ptr.setVisibility(View.VISIBLE);
                                        networkImg.setVisibility(View.GONE);
                                        updateData(t, isRefresh);
                                    } else {
                                        ptr.setVisibility(View.GONE);
                                        networkImg.setVisibility(View.VISIBLE);
                                        showToast("联网失败,请稍后重试!");
                                    }

                                }
                            });
        }
    }

    /**
     * The header is rewritten on every page, including load-more pages. Mileage is divided by
     * 1000.0 before two-decimal formatting, e.g. 12345 becomes 12.345 before it goes into
     * record_all_mile.
     */
    private void updateData(RunRecordResponse t, boolean isRefresh) {
        txtName.setText(nickName);
        String headUrl = ImageUrlUtil.getUserHeadThumbnailUrl(userId,
                t.getImgVersion());
        ImageLoaderUtil.displayHeadDefault(headUrl, sex, imgHead);
        txtLength.setText(String.format(
                getResources().getString(R.string.record_all_mile),
                DecimalUtil.format2decimal(t.getMileage() / 1000.0)));
        // Old rows are cleared only when the refreshed page has data, so an empty refresh leaves
        // the previous list showing.
        if (t.getSize() > 0) {
            if (isRefresh) {
                myAdapter.clearData(true);
            }
            myAdapter.addData(t.getList());
        }
        // A page shorter than the requested 20 stops paging. A full page of exactly 20 leaves
        // hasMore on, so the next load may return nothing.
        if (t.getSize() < 20) {
            plvRunRecord.setHasMore(false);
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                final int position, long id) {

            rp = (RunRecordResponse.RecordPerson) parent.getItemAtPosition(position);
            rpPosition = position;
            if (rp != null) {
                // The viewer's own record with route source 1 does nothing on tap, and neither
                // does any source other than 3.
                if (rp.getRouteFrom() == 1 && userId == UserUtil.getUserId()) {

                } else {
                    if (rp.getRouteFrom() == 3) {
                        // These views are looked up inside the tapped row, so later callbacks
                        // change this row's views directly.
                        reportRelative = (RelativeLayout) view.findViewById(R.id.report_relative);
                        reportImg = (ImageView) view.findViewById(R.id.report_img);
                        reportBtn = (NeuButton) view.findViewById(R.id.report_btn);
                        reportImageHint = (NeuImageView) view
                                .findViewById(R.id.report_image_hint);

                        // The count request starts before the button is wired. Its callback reads
                        // rp, rpPosition and the view fields only when it runs, which may be after
                        // another row was tapped.
                        getReportCountRequest();
                        // Snapshots of the tapped row, so that a later click on this button
                        // restores the fields before reporting even if other rows were tapped in
                        // between.
                        final RunRecordResponse.RecordPerson tappedRp = rp;
                        final NeuButton tappedBtn = reportBtn;
                        final NeuImageView tappedHint = reportImageHint;
                        reportBtn.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                rp = tappedRp;
                                rpPosition = position;
                                reportBtn = tappedBtn;
                                reportImageHint = tappedHint;
                                sendReportPhotoRequest();

                            }
                        });
                        reportImageHint.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The count is read at click time, so it includes any increments
                                // sendReportPhotoRequest made after the tap.
                                showToast(
                                        "被" + myAdapter.reportCountArray[position] + "人认为不真实");
                            }
                        });
                    }
                }
            }
        }
    };

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // The head image opens the member's profile; the network error image retries with a full
        // refresh from page 0.
        if (id == R.id.img_head) {
            Intent intent = new Intent(mContext, GzoneActivity.class);
            intent.putExtra("user_id", userId);
            mContext.startActivity(intent);
        } else if (id == R.id.network_img) {
            plvRunRecord.setHasMore(true);
            myAdapter.setPageIndex(0);
            requestData(userId, type, day, clubId, true);
        }
    }

    /**
     * Runs only for a response with status 0. It shows the row's report area and photo and stores
     * the count at rpPosition. Each view it shows gets a matching 1 in the adapter's flag arrays,
     * and each view it hides gets a 0.
     */
    private void getReportCountRequest() {
        HttpTrackApi.getInstance(mContext).getReportCount(rp.getRouteId(), userId, false,
                new HttpResponeListener<ReportCountResp>() {

                    @Override
                    public void responeData(ReportCountResp t) {
                        if (t != null && t.getStatus() == 0) {

                            if (myAdapter.reportRelativeArray[rpPosition] == 0) {
                                myAdapter.reportRelativeArray[rpPosition] = 1;
                            }
                            reportRelative.setVisibility(View.VISIBLE);

                            // The report photo URL is built from the record's trace id, not its
                            // route id.
                            String url = ImageUrlUtil.getRankReportUrl(rp.getTraceId());
                            ImageLoaderUtil.displayImage(url, reportImg, R.drawable.icon_image_default);

                            myAdapter.reportCountArray[rpPosition] = t.getCount();
                            // The hint is shown only when someone has reported the record; with a
                            // count of 0 its view and flag are left as they were.
                            if (t.getCount() > 0) {
                                reportImageHint.setVisibility(View.VISIBLE);
                                if (myAdapter.reportImgHintArray[rpPosition] == 0) {
                                    myAdapter.reportImgHintArray[rpPosition] = 1;
                                }
                            }

                            reportBtn.setVisibility(View.VISIBLE);
                            if (myAdapter.reportBtnArray[rpPosition] == 0) {
                                myAdapter.reportBtnArray[rpPosition] = 1;
                            }
                            // If the current user, as given by getUserId_2, is among the
                            // reporters, the button is hidden again and its flag is reset to 0.
                            List<ReportCountResp.ReportUser> list = t.getUlist();
                            for (ReportCountResp.ReportUser temp : list) {
                                if (temp.getUserId() == AppContext.getInstance()
                                        .getUserId_2()) {
                                    reportBtn.setVisibility(View.INVISIBLE);
                                    if (myAdapter.reportBtnArray[rpPosition] == 1) {
                                        myAdapter.reportBtnArray[rpPosition] = 0;
                                    }
                                }
                            }

                        }
                    }
                });
    }

    /**
     * Reports rp's photo and, on status 0, updates the row in place. It hides the button, shows
     * the hint and raises the stored count by one, e.g. from 2 to 3, so the hint toast shows the
     * new total without a refetch.
     */
    private void sendReportPhotoRequest() {
        HttpTrackApi.getInstance(mContext).reportPhoto(rp.getRouteId(), userId, rp.getTime(),
                true, new HttpResponeListener<CommonResp>() {

                    @Override
                    public void responeData(CommonResp t) {
                        if (t != null && t.getStatus() == 0) {

                            reportBtn.setVisibility(View.INVISIBLE);
                            if (myAdapter.reportBtnArray[rpPosition] == 1) {
                                myAdapter.reportBtnArray[rpPosition] = 0;
                            }

                            reportImageHint.setVisibility(View.VISIBLE);
                            if (myAdapter.reportImgHintArray[rpPosition] == 0) {
                                myAdapter.reportImgHintArray[rpPosition] = 1;
                            }

                            myAdapter.reportCountArray[rpPosition]++;

                        }
                    }
                });
    }

    /**
     * Types outside 1 to 4 log no event.
     */
    private void uMengClickRecord(int type) {
        switch (type) {
            case 1:
                MobclickAgent.onEvent(mContext, MobclickAgentConst.WorldRank_WeeksView_RunningRecords);
                break;
            case 2:
                MobclickAgent.onEvent(mContext, MobclickAgentConst.WorldRank_MonthsView_RunningRecords);
                break;
            case 3:
                MobclickAgent.onEvent(mContext, MobclickAgentConst.WorldRank_YearsView_RunningRecords);
                break;
            case 4:
                MobclickAgent.onEvent(mContext, MobclickAgentConst.WorldRank_AllView_RunningRecords);
                break;
            default:
                break;
        }
    }
}

/*
 * Binds one run record row: date, distance in kilometres, duration, pace and calories, plus a
 * report area whose three parts are shown or hidden per row. The record itself does not hold that
 * visibility state. It is read from three int arrays owned by the RunListAdapter passed to the
 * constructor, indexed by the row position.
 */
package com.neusoft.core.ui.view.holder.rank;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.http.json.rank.RunRecordResponse;
import com.neusoft.core.ui.adapter.rank.RunListAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.run.RunDataFormatUtil;
import com.neusoft.library.ui.widget.NeuButton;
import com.neusoft.library.ui.widget.NeuImageView;

public class RunRecordHolder extends ViewHolder<RunRecordResponse.RecordPerson> {
    private TextView txtRecordDate;
    private TextView txtRecordLength;
    private TextView txtRecordTime;
    private TextView txtRecordPace;
    private TextView txtRecordCalori;
    private RelativeLayout reportRelative;
    private ImageView reportImg;
    private NeuButton reportBtn;

    private NeuImageView reportImageHint;
    /**
     * Kept apart from the base class's adapter reference so setData can reach the flag arrays that
     * only RunListAdapter has.
     */
    private RunListAdapter adapter;

    public RunRecordHolder(Context context, RunListAdapter Adapter) {
        super(context, Adapter);
        adapter = Adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.activity_rank_record_item);
    }

    @Override
    protected void initViewHolder() {
        txtRecordDate = (TextView) findViewById(R.id.txt_record_date);
        txtRecordLength = (TextView) findViewById(R.id.txt_record_length);
        txtRecordTime = (TextView) findViewById(R.id.txt_record_time);
        txtRecordPace = (TextView) findViewById(R.id.txt_record_pace);
        txtRecordCalori = (TextView) findViewById(R.id.txt_record_calori);
        reportRelative = (RelativeLayout) findViewById(R.id.report_relative);
        reportImg = (ImageView) findViewById(R.id.report_img);
        reportBtn = (NeuButton) findViewById(R.id.report_btn);
        reportImageHint = (NeuImageView) findViewById(R.id.report_image_hint);

    }

    @Override
    public void setData(int position, RunRecordResponse.RecordPerson data) {
        txtRecordDate.setText(DateUtil.formatDate(data.getTime(), 3));

        // The length is divided by 1000 to give kilometres before two-decimal formatting, e.g.
        // 5234 becomes 5.234 ahead of formatting.
        txtRecordLength.setText(DecimalUtil.format2decimal(data.getrLength() / 1000d));
        // The timespan is narrowed to int for both the duration text and the pace, and the pace is
        // computed from that timespan and the raw length.
        txtRecordTime.setText(RunDataFormatUtil.getTimeFormater((int) data.getrTimespan(), false));
        txtRecordPace.setText(RunDataFormatUtil.getPace((int) data.getrTimespan(), data.getrLength()));
        txtRecordCalori.setText(String.valueOf(data.getCalorie()));

        // Each flag array must be at least as long as the list; 0 hides, 1 shows, and any other
        // value leaves the visibility this recycled view had from its previous row.
        if (adapter.reportRelativeArray[position] == 0) {
            reportRelative.setVisibility(View.GONE);
        } else if (adapter.reportRelativeArray[position] == 1) {
            reportRelative.setVisibility(View.VISIBLE);
        }

        // The hint and the button use INVISIBLE rather than GONE, so they keep their space in the
        // layout, while the whole report area above collapses fully when hidden.
        if (adapter.reportImgHintArray[position] == 0) {
            reportImageHint.setVisibility(View.INVISIBLE);
        } else if (adapter.reportImgHintArray[position] == 1) {
            reportImageHint.setVisibility(View.VISIBLE);
        }

        if (adapter.reportBtnArray[position] == 0) {
            reportBtn.setVisibility(View.INVISIBLE);
        } else if (adapter.reportBtnArray[position] == 1) {
            reportBtn.setVisibility(View.VISIBLE);
        }
    }
}

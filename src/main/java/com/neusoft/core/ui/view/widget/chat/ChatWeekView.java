/*
 * Renders a weekly running report inside a chat message. initData parses a JSON string with Gson
 * into a WeekReport, puts its time and title in the header, and hands the report's list to
 * addRank. addRank fills at most the first five entries. It does this through getHolder, which
 * inflates a row, appends it to linBody and marks the rank. Rows are appended and never removed,
 * so the child count of linBody also tells initData whether the view was already filled.
 */
package com.neusoft.core.ui.view.widget.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.neusoft.R;
import com.neusoft.core.entity.chat.WeekRank;
import com.neusoft.core.entity.chat.WeekReport;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

import java.util.List;

public class ChatWeekView extends RelativeLayout {

    private TextView txtTime;
    private TextView txtCityNum;
    private TextView txtPersonNum;
    private TextView txtRunNum;
    private TextView txtLength;
    private TextView txtLengthAvg;

    private LinearLayout linBody;

    public ChatWeekView(Context context) {
        this(context, null);
    }

    public ChatWeekView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public ChatWeekView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflating with this as root attaches the layout to the view itself, so linBody can be found
     * through it. The constructor runs this before initData or addRank can be called.
     */
    protected void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_chat_week_statis, this);
        txtTime = (TextView) view.findViewById(R.id.txt_week_time);
        txtCityNum =  (TextView) view.findViewById(R.id.txt_city_count);
        txtPersonNum =  (TextView) view.findViewById(R.id.txt_member_count);
        txtRunNum =  (TextView) view.findViewById(R.id.txt_run_count);
        txtLength =  (TextView) view.findViewById(R.id.txt_total_mile);
        txtLengthAvg =  (TextView) view.findViewById(R.id.txt_average_mile);

        linBody = (LinearLayout) findViewById(R.id.rel_body);
    }

    /**
     * Fills the view only once. A view that already has rows ignores any later JSON, so its header
     * and rows keep the first report's data.
     */
    public void initData(String json){
        if (linBody.getChildCount() > 0) {
            return;
        }
        Gson gson = new Gson();
        WeekReport wr = gson.fromJson(json, WeekReport.class);
        txtTime.setText(wr.getTime()+" "+wr.getTitle());
        addRank(wr.getList());
    }

    /**
     * The row count is the list size capped at 5. A list of 8 shows ranks 1 to 5, and an empty
     * list adds no rows.
     */
    public void addRank(List<WeekRank> list) {
        int len = 5;
        if (list.size() > 5) {
            len = 5;
        } else {
            len = list.size();
        }
        for (int i = 0; i < len; i++) {
            Holder h = getHolder(i);
            WeekRank wr = list.get(i);
            h.txtName.setText(wr.getName());
            // Length is divided by 1000 and shown with two decimals plus the kilometre unit, e.g.
            // 5234 becomes "5.23公里".
            h.txtLength.setText(String.format("%.2f", wr.getLen() / 1000.0) + "公里");
            // Pace is duration times 1000 over length, truncated to int. Duration 1500 and length
            // 5000 give 300, shown as 5'0" because %1d does not pad the seconds. Values under 60
            // show only the seconds.
            int pace = (int) (wr.getDuration() * 1000 / wr.getLen());
            if (pace >= 60) {
                h.txtPace.setText(String.format("%1d'%1d\"", pace / 60, pace % 60));
            } else {
                h.txtPace.setText(String.format("%1d\"", pace));
            }
            // Gender code 1 maps to the female label passed to the image loader; any other code
            // maps to male.
            String gender = "男";
            if (wr.getGender() == 1)
                gender = "女";
            ImageLoaderUtil.displayHeadDefault(ImageUrlUtil.getUserHeadThumbnailUrl(wr.getuId(),wr.getResVersion()), gender, h.imgHead);
        }
    }

    /**
     * Each call appends a new row, so calls must come in rank order. Positions 0 to 2 show the
     * first, second and third medal images, and later positions show position plus one as text,
     * e.g. position 3 shows "4".
     */
    private Holder getHolder(int position) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_chat_item_week_statis, null);
        Holder holder = new Holder();

        holder.imgRank = (ImageView) v.findViewById(R.id.img_rank);
        holder.imgHead = (ImageView) v.findViewById(R.id.img_head);
        holder.txtRank = (TextView) v.findViewById(R.id.txt_rank);
        holder.txtName = (TextView) v.findViewById(R.id.txt_name);
        holder.txtLength = (TextView) v.findViewById(R.id.txt_mile);
        holder.txtPace = (TextView) v.findViewById(R.id.txt_pace);

        linBody.addView(v);

        switch (position) {
            case 0:
                holder.imgRank.setVisibility(View.VISIBLE);
                holder.imgRank.setImageResource(R.drawable.icon_ranking_friend_1);
                break;
            case 1:
                holder.imgRank.setVisibility(View.VISIBLE);
                holder.imgRank.setImageResource(R.drawable.icon_ranking_friend_2);
                break;
            case 2:
                holder.imgRank.setVisibility(View.VISIBLE);
                holder.imgRank.setImageResource(R.drawable.icon_ranking_friend_3);
                break;
            default:
                holder.txtRank.setVisibility(View.VISIBLE);
                holder.txtRank.setText(String.valueOf(position+1));
        }

        return holder;
    }

    class Holder {
        ImageView imgRank;
        ImageView imgHead;
        TextView txtRank;
        TextView txtName;
        TextView txtLength;
        TextView txtPace;
    }
}

/*
 * Binds one weekly row of sign-in counts for a repeating activity: seven day cells, each with a
 * count, a checkbox and a square background, plus a title band drawn in one of two layouts.
 * initViewHolder looks up the views once and keeps each day cell's layout background and text
 * colours, so setData can put them back on a recycled row that was painted red. setData colours
 * the days and shows the horizontal band only when the adapter's role is neither 1 nor 2; for
 * those two roles it shows the vertical band and leaves the cell colours alone. Tapping the rate
 * text opens an explanation dialog, and tapping the clock icon opens the sign count screen for
 * that week.
 */
package com.neusoft.core.ui.view.holder.rungroup;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.rungroup.RepeatActSignCountEntity;
import com.neusoft.core.ui.activity.rungroup.act.sign.ActSignCountActivity;
import com.neusoft.core.ui.activity.rungroup.act.sign.RepeatActSignCountActivity;
import com.neusoft.core.ui.adapter.rungroup.RepeatActSignCountAdapter;
import com.neusoft.core.ui.dialog.rungroup.RateExplainDialog;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.StringUtil;
import com.neusoft.library.ui.widget.SquareLinearLayout;

/**
 * Fields are declared at the bottom and filled in initViewHolder, so initViewHolder must run
 * before the first setData call.
 */
public class RepeatActSignCountHolder extends ViewHolder<RepeatActSignCountEntity.RepeatSignCount> implements View.OnClickListener {

    /**
     * Read on every bind for the role, which picks the band and whether days are coloured, and for
     * the activity id passed on by the clock icon.
     */
    private RepeatActSignCountAdapter myAdapter;

    public RepeatActSignCountHolder(Context context, RepeatActSignCountAdapter myAdapter) {
        super(context, myAdapter);
        this.myAdapter = myAdapter;
    }

    @Override
    protected void preparedHolder() {
        // The layout must contain every id looked up in initViewHolder; a missing id leaves its
        // field null and the later calls on it in initViewHolder or setData throw.
        setHolderView(R.layout.view_listitem_repeatact_signcount);
    }

    @Override
    protected void initViewHolder() {
        cbMon = (CheckBox) findViewById(R.id.cb_mon);//周一
        cbTue = (CheckBox) findViewById(R.id.cb_tue);//周二
        cbWed = (CheckBox) findViewById(R.id.cb_wed);//周三
        cbThurs = (CheckBox) findViewById(R.id.cb_thurs);//周四
        cbFri = (CheckBox) findViewById(R.id.cb_fri);//周五
        cbSat = (CheckBox) findViewById(R.id.cb_sat);//周六
        cbSun = (CheckBox) findViewById(R.id.cb_sun);//周日
        sqliMon = (SquareLinearLayout) findViewById(R.id.sqli_mon);//周一
        sqliTue = (SquareLinearLayout) findViewById(R.id.sqli_tue);//周二
        sqliWed = (SquareLinearLayout) findViewById(R.id.sqli_wed);//周三
        sqliThurs = (SquareLinearLayout) findViewById(R.id.sqli_thurs);//周四
        sqliFri = (SquareLinearLayout) findViewById(R.id.sqli_fri);//周五
        sqliSat = (SquareLinearLayout) findViewById(R.id.sqli_sat);//周六
        sqliSun = (SquareLinearLayout) findViewById(R.id.sqli_sun);//周日
        txtMon = (TextView) findViewById(R.id.txt_mon);
        txtTue = (TextView) findViewById(R.id.txt_tue);//周二
        txtWed = (TextView) findViewById(R.id.txt_wed);//周三
        txtThurs = (TextView) findViewById(R.id.txt_thurs);//周四
        txtFri = (TextView) findViewById(R.id.txt_fri);//周五
        txtSat = (TextView) findViewById(R.id.txt_sat);//周六
        txtSun = (TextView) findViewById(R.id.txt_sun);//周日
        horizontalRelative = (RelativeLayout) findViewById(R.id.horizontal_relative);
        horTxtTitle = (TextView) findViewById(R.id.hor_txt_title);//水平模式 主标题
        horTxtTitleHint = (TextView) findViewById(R.id.hor_txt_title_hint);//水平模式 副标题
        horTxtTitleRate = (TextView) findViewById(R.id.hor_txt_title_rate);//水平模式 签到率
        verticalRelative = (RelativeLayout) findViewById(R.id.vertical_relative);
        verTxtTitle = (TextView) findViewById(R.id.ver_txt_title);//垂直模式 主标题
        verTxtTitleHint = (TextView) findViewById(R.id.ver_txt_title_hint);//垂直模式 副标题
        verTxtTitleRate = (TextView) findViewById(R.id.ver_txt_title_rate);//垂直模式 签到率

        iconClock = (ImageView) findViewById(R.id.icon_clock);

        // These are taken before any bind changes the cells, so they hold the layout defaults;
        // setData hands the same objects back to undo the red background on recycled rows.
        bgMon = sqliMon.getBackground();
        bgTue = sqliTue.getBackground();
        bgWed = sqliWed.getBackground();
        bgThurs = sqliThurs.getBackground();
        bgFri = sqliFri.getBackground();
        bgSat = sqliSat.getBackground();
        bgSun = sqliSun.getBackground();
        // The whole ColorStateList is kept, not one colour, so every state's colour comes back
        // when it is restored.
        colorMon = txtMon.getTextColors();
        colorTue = txtTue.getTextColors();
        colorWed = txtWed.getTextColors();
        colorThurs = txtThurs.getTextColors();
        colorFri = txtFri.getTextColors();
        colorSat = txtSat.getTextColors();
        colorSun = txtSun.getTextColors();

        // Both rate views share this holder as listener; onClick tells them apart by id.
        horTxtTitleRate.setOnClickListener(this);
        verTxtTitleRate.setOnClickListener(this);
    }

    /**
     * Every view is rewritten on each bind; day cells not marked red get their layout backgrounds
     * and text colours back.
     */
    @Override
    public void setData(int position, final RepeatActSignCountEntity.RepeatSignCount data) {
        //签到次数
        txtMon.setText((data.getMonSignNum() < 0 ? "--" : data.getMonSignNum()) + "");
        // As for Monday, a negative count means no value for that day and shows "--"; for example
        // -1 shows "--", 0 shows "0" and 3 shows "3". The + "" turns either branch into text.
        txtTue.setText((data.getTueSignNum() < 0 ? "--" : data.getTueSignNum()) + "");
        txtWed.setText((data.getWedSignNum() < 0 ? "--" : data.getWedSignNum()) + "");
        txtThurs.setText((data.getThursSignNum() < 0 ? "--" : data.getThursSignNum()) + "");
        txtFri.setText((data.getFriSignNum() < 0 ? "--" : data.getFriSignNum()) + "");
        txtSat.setText((data.getSatSignNum() < 0 ? "--" : data.getSatSignNum()) + "");
        txtSun.setText((data.getSunSignNum() < 0 ? "--" : data.getSunSignNum()) + "");

        // The box is checked for any count of 0 or more, so a day with 0 sign-ins is still
        // checked; only negative counts leave it unchecked.
        cbMon.setChecked(data.getMonSignNum() < 0 ? false : true);
        cbTue.setChecked(data.getTueSignNum() < 0 ? false : true);
        cbWed.setChecked(data.getWedSignNum() < 0 ? false : true);
        cbThurs.setChecked(data.getThursSignNum() < 0 ? false : true);
        cbFri.setChecked(data.getFriSignNum() < 0 ? false : true);
        cbSat.setChecked(data.getSatSignNum() < 0 ? false : true);
        cbSun.setChecked(data.getSunSignNum() < 0 ? false : true);

        // Role values 1 and 2 take the vertical branch with no day colouring; any other value,
        // including 0, takes this branch.
        if (myAdapter.getRole() != 1 && myAdapter.getRole() != 2) {
            // Status 2 paints that day's cell red with white text. Any other status restores the
            // default look.
            if (data.getMonStatus() == 2) {
                // Swapping in the red resource does not touch bgMon, which still holds the default
                // for the else branch.
                sqliMon.setBackgroundResource(R.drawable.bg_circle_red);
                txtMon.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                // Needed because rows are recycled: a cell painted red for an earlier position
                // would stay red unless the default kept in initViewHolder is put back.
                sqliMon.setBackgroundDrawable(bgMon);
                txtMon.setTextColor(colorMon);
            }
            if (data.getTueStatus() == 2) {
                sqliTue.setBackgroundResource(R.drawable.bg_circle_red);
                txtTue.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                sqliTue.setBackgroundDrawable(bgTue);
                txtTue.setTextColor(colorTue);
            }
            if (data.getWedStatus() == 2) {
                sqliWed.setBackgroundResource(R.drawable.bg_circle_red);
                txtWed.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                sqliWed.setBackgroundDrawable(bgWed);
                txtWed.setTextColor(colorWed);
            }
            if (data.getThursStatus() == 2) {
                sqliThurs.setBackgroundResource(R.drawable.bg_circle_red);
                txtThurs.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                sqliThurs.setBackgroundDrawable(bgThurs);
                txtThurs.setTextColor(colorThurs);
            }
            if (data.getFriStatus() == 2) {
                sqliFri.setBackgroundResource(R.drawable.bg_circle_red);
                txtFri.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                sqliFri.setBackgroundDrawable(bgFri);
                txtFri.setTextColor(colorFri);
            }
            if (data.getSatStatus() == 2) {
                sqliSat.setBackgroundResource(R.drawable.bg_circle_red);
                txtSat.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                sqliSat.setBackgroundDrawable(bgSat);
                txtSat.setTextColor(colorSat);
            }
            if (data.getSunStatus() == 2) {
                sqliSun.setBackgroundResource(R.drawable.bg_circle_red);
                txtSun.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                sqliSun.setBackgroundDrawable(bgSun);
                txtSun.setTextColor(colorSun);
            }

            // Both bands' visibility is set on every bind because a recycled row may have shown
            // the other band.
            horizontalRelative.setVisibility(View.VISIBLE);
            verticalRelative.setVisibility(View.GONE);
            // getDateSpace is split on "-": part 0 is the start and part 1 the end, each passed to
            // DateUtil.formatDate and joined with "--", so "A-B" becomes formatDate(A) + "--" +
            // formatDate(B). A value with no "-" throws ArrayIndexOutOfBoundsException at [1].
            horTxtTitle.setText(DateUtil.formatDate(data.getDateSpace().split("-")[0]) + "--" + DateUtil.formatDate(data.getDateSpace().split("-")[1]));
            // The total sign count is shown as a plain number.
            horTxtTitleHint.setText(data.getAllSignNum() + "");
            // A rate of exactly 0 shows "0" without calling StringUtil.getPercentKeepNum; any
            // other value goes through that helper with 1 as its second argument.
            horTxtTitleRate.setText(data.getWeekSignRate() == 0 ? "0" : com.neusoft.core.utils.StringUtil.getPercentKeepNum(data.getWeekSignRate(), 1));
        } else {
            horizontalRelative.setVisibility(View.GONE);
            verticalRelative.setVisibility(View.VISIBLE);
            // Same start and end split of getDateSpace as the horizontal title.
            verTxtTitle.setText(DateUtil.formatDate(data.getDateSpace().split("-")[0]) + "--" + DateUtil.formatDate(data.getDateSpace().split("-")[1]));
            verTxtTitleHint.setText(data.getAllSignNum() + "");
            verTxtTitleRate.setText(data.getWeekSignRate() == 0 ? "0" : com.neusoft.core.utils.StringUtil.getPercentKeepNum(data.getWeekSignRate(), 1));
        }

        // A new listener is set on each bind so it captures this bind's data; it replaces the one
        // left by the row's previous position.
        iconClock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ActSignCountActivity.class);
                Bundle bundle = new Bundle();
                // The receiving activity reads these keys: act_id from the adapter, name as the
                // raw date span string, and from_type fixed at 1.
                bundle.putLong("act_id", myAdapter.getActivityId());
                bundle.putString("name", data.getDateSpace());
                bundle.putInt("from_type", 1);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the two rate views are handled; clicks on any other id do nothing.
        if (id == R.id.hor_txt_title_rate || id == R.id.ver_txt_title_rate) {
            Bundle bundle = new Bundle();
            bundle.putString("rate_explain_dialog_content", mContext.getResources().getString(R.string.rate_explain_dialog_sign));
            // The cast needs the holder's context to be a RepeatActSignCountActivity; any other
            // context throws ClassCastException here.
            RateExplainDialog.show(((RepeatActSignCountActivity) mContext).getSupportFragmentManager(), bundle);
        }
    }

    //定义组件
    private CheckBox cbMon, cbTue, cbWed, cbThurs, cbFri, cbSat, cbSun;
    private SquareLinearLayout sqliMon, sqliTue, sqliWed, sqliThurs, sqliFri, sqliSat, sqliSun;
    private TextView txtMon, txtTue, txtWed, txtThurs, txtFri, txtSat, txtSun;
    /**
     * The per-day defaults kept in initViewHolder; setData reads them but never reassigns them.
     */
    private Drawable bgMon, bgTue, bgWed, bgThurs, bgFri, bgSat, bgSun;
    private ColorStateList colorMon, colorTue, colorWed, colorThurs, colorFri, colorSat, colorSun;

    private RelativeLayout horizontalRelative;
    private TextView horTxtTitle, horTxtTitleHint;
    private TextView horTxtTitleRate;

    private RelativeLayout verticalRelative;
    private TextView verTxtTitle, verTxtTitleHint;
    private TextView verTxtTitleRate;

    private ImageView iconClock;
}

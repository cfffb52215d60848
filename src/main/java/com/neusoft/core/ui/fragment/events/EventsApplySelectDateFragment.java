/*
 * Lets the user choose the event-list date filter: no limit, the month found from today, or any
 * set of months across three years shown one at a time. The current choice comes in the
 * "select_date" argument, and only the two fixed options are highlighted from it. The month grids
 * are three child EventsApplySelectMonthFragment instances for the previous, current and next
 * year. setSelection creates each one the first time it is shown and after that only hides and
 * shows them. The confirm button reads the selected months from every grid created so far and
 * sends a start time, an end time and a mode to the host EventsApplyActivity.
 */
package com.neusoft.core.ui.fragment.events;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.ui.activity.events.EventsApplyActivity;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.utils.DateUtil;

/**
 * 申请日期选择页
 */
public class EventsApplySelectDateFragment extends BaseFragment {

    private TextView txtUnlimited;
    private TextView txtNearMonth;
    private TextView txtSelectDate;
    private RelativeLayout relSelectDate;
    private TextView txtYear;
    /**
     * Month grids for the current year plus one (index 2), the current year (index 1) and the
     * current year minus one (index 0). Each stays null until setSelection first reaches its
     * index.
     */
    private EventsApplySelectMonthFragment nextFg;
    private EventsApplySelectMonthFragment currentFg;
    private EventsApplySelectMonthFragment preFg;
    private String selectDate;

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_events_apply_date);
    }

    @Override
    protected void initView() {
        findViewById(R.id.lin_all).setOnClickListener(this);
        txtUnlimited= (TextView) findViewById(R.id.txt_unlimited);
        txtNearMonth= (TextView) findViewById(R.id.txt_near_month);
        txtSelectDate= (TextView) findViewById(R.id.txt_select_date);
        relSelectDate= (RelativeLayout) findViewById(R.id.rel_select_date);
        txtYear= (TextView) findViewById(R.id.txt_year);
        findViewById(R.id.img_pre).setOnClickListener(this);
        findViewById(R.id.img_next).setOnClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);
        txtUnlimited.setOnClickListener(this);
        txtNearMonth.setOnClickListener(this);
        txtSelectDate.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        selectDate=getArguments().getString("select_date");
        // "不限" highlights the no-limit label and "最近1月" the recent-month label. Any other value
        // highlights neither, and a missing argument would fail on equals.
        if (selectDate.equals("不限"))
            txtUnlimited.setTextColor(ContextCompat.getColor(getActivity(),R.color.color_ff6600));
        else
           if (selectDate.equals("最近1月"))
              txtNearMonth.setTextColor(ContextCompat.getColor(getActivity(),R.color.color_ff6600));
        txtYear.setText(""+DateUtil.getYear());
        // The current year's grid is shown first, matching the year label set just above.
        setSelection(1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.lin_all) {
            ((EventsApplyActivity) getActivity()).hideDateFragment();
        } else if (id == R.id.txt_unlimited) {
            ((EventsApplyActivity) getActivity()).selectDate("","","");//不限
        } else if (id == R.id.txt_near_month) {
            // Takes today's value divided by 1000, adds 60*60*24, formats the result as year-month
            // and appends "-01", so the start is always the first of that month. The end comes
            // from DateUtil.getNextMonth of that start, and the mode string is empty.
            String startTime= DateUtil.formatDate(DateUtil.getToday()/1000+60*60*24,"yyyy-MM")+"-01";
            ((EventsApplyActivity) getActivity()).selectDate(startTime,DateUtil.getNextMonth(startTime),"");//最近一个月
        } else if (id == R.id.txt_select_date) {
            // This reveals the month picker and highlights its label, but it sends no choice to
            // the activity.
            relSelectDate.setVisibility(View.VISIBLE); //选择其他日期
            txtSelectDate.setTextColor(ContextCompat.getColor(getActivity(),R.color.color_ff6600));
        } else if (id == R.id.img_pre) {
            // The year can step back only while the label is at or after the current year Y, so
            // the earliest reachable is Y-1. Going from Y to Y-1 gives index (Y-1)-Y+1 = 0, the
            // previous-year grid.
            if (Integer.parseInt(txtYear.getText().toString())>=DateUtil.getYear())
            {
              txtYear.setText(""+(Integer.parseInt(txtYear.getText().toString())-1));
              setSelection(Integer.parseInt(txtYear.getText().toString())-DateUtil.getYear()+1);
            }
        } else if (id == R.id.img_next) {
            // The year can step forward only while the label is at or before Y, so the latest
            // reachable is Y+1. Going from Y-1 to Y gives index 1, and from Y to Y+1 gives index
            // 2.
            if (Integer.parseInt(txtYear.getText().toString())<=DateUtil.getYear())
             {
              txtYear.setText(""+(Integer.parseInt(txtYear.getText().toString())+1));
              setSelection(Integer.parseInt(txtYear.getText().toString())-DateUtil.getYear()+1);
             }
        } else if (id == R.id.btn_sure) {
            selectDate(); // 确定选择日期
        }
    }
    /**
     *  确定选择日期
     */
    private void selectDate() {
        // Collects every selected month as "yyyy-MM-01" joined by commas. Each grid's year comes
        // from its fixed offset to DateUtil.getYear(), not from the label. A grid never opened is
        // null and is skipped.
        StringBuilder strIn = new StringBuilder();
        if (preFg!=null)
        {
            for (int i=0;i<preFg.myAdapter.getData().size();i++)
            {
                if (preFg.myAdapter.getData().get(i).getSelect())
                {
                    String monthStr;
                    // Pads single-digit months, so month 3 becomes "03" and month 11 stays "11".
                    if (String.valueOf(preFg.myAdapter.getData().get(i).getMonth()).length()==1)
                    {
                        monthStr="0"+String.valueOf(preFg.myAdapter.getData().get(i).getMonth());
                    }else {
                        monthStr=String.valueOf(preFg.myAdapter.getData().get(i).getMonth());
                    }
                    String dateStr=(DateUtil.getYear()-1)+"-"+monthStr+"-01";
                    strIn.append(dateStr);
                    strIn .append(",");
                }
            }
        }
        if (currentFg!=null)
        {
            for (int i=0;i<currentFg.myAdapter.getData().size();i++)
            {
                if (currentFg.myAdapter.getData().get(i).getSelect())
                {
                    String monthStr;
                    if (String.valueOf(currentFg.myAdapter.getData().get(i).getMonth()).length()==1)
                    {
                        monthStr="0"+String.valueOf(currentFg.myAdapter.getData().get(i).getMonth());
                    }else {
                        monthStr=String.valueOf(currentFg.myAdapter.getData().get(i).getMonth());
                    }
                    String dateStr=DateUtil.getYear()+"-"+monthStr+"-01";
                    strIn.append(dateStr);
                    strIn .append(",");
                }
            }
        }

        if (nextFg!=null)
        {
            for (int i=0;i<nextFg.myAdapter.getData().size();i++)
            {
                if (nextFg.myAdapter.getData().get(i).getSelect())
                {
                    String monthStr;
                    if (String.valueOf(nextFg.myAdapter.getData().get(i).getMonth()).length()==1)
                    {
                        monthStr="0"+String.valueOf(nextFg.myAdapter.getData().get(i).getMonth());
                    }else {
                        monthStr=String.valueOf(nextFg.myAdapter.getData().get(i).getMonth());
                    }
                    String dateStr=(DateUtil.getYear()+1)+"-"+monthStr+"-01";
                    strIn.append(dateStr);
                    strIn.append(",");
                }
            }
        }
        // An empty builder means no month was ticked in any created grid, so a toast is shown and
        // nothing is sent.
        if (strIn.toString().equals(""))
            showToast("请选择月份");
        else {
            // Drops the trailing comma. For example, months 3 and 11 of year Y give
            // "Y-03-01,Y-11-01".
            String startTimeStr = strIn.toString().substring(0,strIn.length() - 1);
            // Exactly 10 characters means one date. It gets a matching end from getNextMonth.
            // Several dates go as the whole comma list with an empty end, and both cases use the
            // "month" mode.
            if (startTimeStr.toString().length()==10)
            {
                ((EventsApplyActivity) getActivity()).selectDate(startTimeStr,DateUtil.getNextMonth(startTimeStr),"month");
            }else {
                ((EventsApplyActivity) getActivity()).selectDate(startTimeStr,"","month");
            }
        }
    }

    /**
     * 显示页面内容
     *
     * @param index 索引
     */
    private void setSelection(int index) {
        // 开启一个Fragment事务
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // 清除所有的Fragment显示状态
        hideFragments(transaction);
        // Indexes outside 0 to 2 fall to default. That commits a transaction which hides every
        // grid and shows none.
        switch (index) {
            case 0:
                if (preFg == null) {
                    // 如果preFg为空，则创建一个并添加到界面上
                    preFg = new EventsApplySelectMonthFragment();
                    transaction.add(R.id.fragment_container, preFg);
                } else {
                    // 如果preFg不为空，则直接将它显示出来
                    transaction.show(preFg);
                }
                break;
            case 1:
                if (currentFg == null) {
                    // 如果currentFg为空，则创建一个并添加到界面上
                    currentFg = new EventsApplySelectMonthFragment();
                    transaction.add(R.id.fragment_container, currentFg);
                } else {
                    // 如果currentFg不为空，则直接将它显示出来
                    transaction.show(currentFg);
                }
                break;
            case 2:
                if (nextFg == null) {
                    // 如果nextFg为空，则创建一个并添加到界面上
                    nextFg = new EventsApplySelectMonthFragment();
                    transaction.add(R.id.fragment_container, nextFg);
                } else {
                    // 如果nextFg不为空，则直接将它显示出来
                    transaction.show(nextFg);
                }
                break;
            default:
                break;
        }
        transaction.commit();
    }
    /**
     * 清除所有的Fragment显示状态
     *
     * @param transaction 当前事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Every grid created so far is hidden first, so only the one chosen by the switch stays
        // visible in fragment_container.
        if (currentFg != null) {
            transaction.hide(currentFg);
        }
        if (preFg != null) {
            transaction.hide(preFg);
        }
        if (nextFg != null) {
            transaction.hide(nextFg);
        }
    }
}

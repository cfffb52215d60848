/*
 * Shows the manual sign-in list for one activity in an expandable list and reloads it on
 * pull-down. The arguments are read once in initData and set the activity id, the shown name, and
 * whether the activity repeats. That repeat choice decides the date string given to the adapter
 * and to every request. The first load starts on its own with a loading dialog, and later loads
 * come from the pull-to-refresh handler. Each reply with status 0 is added to the adapter, and
 * taps on the search text go to the listener from setSearchListener, which must be set before such
 * a tap.
 */
package com.neusoft.core.ui.fragment.rungroup.act.sign;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.rungroup.ActAppointAndSignEntity;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.adapter.rungroup.HandSignActAdapter;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;

import java.util.List;

public class HandSignActFragment extends BaseFragment
{
    private ExpandableListView expandSign;
    private PtrFrameLayout ptrMain;
    private HandSignActAdapter expandAdapter;

    /**
     * Date given to the adapter and sent with each request: "0" for an activity that does not
     * repeat, otherwise today's date as an eight-digit yyyyMMdd string.
     */
    private String activityDate;
    private String repeatDay;
    private long activityId;
    private String nameStr;
    private TextView txtName;
    private TextView txtCreateTime;

    public interface SearchClickListener
    {
        void onSearchClick();
    }

    private SearchClickListener searchListener;

    public void setSearchListener(SearchClickListener searchListener)
    {
        this.searchListener = searchListener;
    }

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState)
    {
        setFragmentContentView(R.layout.fragment_handsign_act);
    }

    @Override
    protected void initView()
    {
        ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
        expandSign = (ExpandableListView) findViewById(R.id.expand_sign);
        txtName = (TextView) findViewById(R.id.name);
        txtCreateTime = (TextView) findViewById(R.id.txt_create_time);
        findViewById(R.id.txt_search).setOnClickListener(this);
        // The same header object is both the shown header view and a UI handler, so it follows the
        // pull state.
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
        ptrMain.setHeaderView(header);
        ptrMain.addPtrUIHandler(header);

        ptrMain.setPtrHandler(new PtrDefaultHandler()
        {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame)
            {
                requestData();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        expandAdapter = new HandSignActAdapter(getActivity());
        expandSign.setAdapter(expandAdapter);
        // Removes the default expand indicator from the groups.
        expandSign.setGroupIndicator(null);
        // Must run after the adapter is set, because getFromData configures the adapter and starts
        // the first load.
        getFromData();
    }

    private void getFromData()
    {
        // Without arguments nothing is configured and no request is made, so the list stays empty
        // until the user pulls down.
        if (getArguments() != null)
        {
            nameStr = getArguments().getString("name");
            repeatDay = getArguments().getString("repeat_day");
            activityId = getArguments().getLong("act_id", 0);

            txtName.setText(nameStr);
            // A repeat_day of "0" hides the date line and uses repeat type 0. Any other value
            // shows today's date and weekday and uses repeat type 1.
            if (repeatDay.equals("0"))
            {
                txtCreateTime.setVisibility(View.GONE);
                expandAdapter.setRepeatType(0);
                activityDate = "0";
            }
            else
            {
                txtCreateTime.setVisibility(View.VISIBLE);
                // DateUtil is given seconds, so the millisecond clock is divided by 1000.
                txtCreateTime.setText(DateUtil.formatDate(System.currentTimeMillis() / 1000, "MM月dd日") + "  " + DateUtil.getCustomerWeekDay(System.currentTimeMillis() / 1000));
                expandAdapter.setRepeatType(1);
                activityDate = DateUtil.formatDate(System.currentTimeMillis() / 1000, "yyyyMMdd");
            }

            expandAdapter.setActivityId(activityId);
            expandAdapter.setActivityDate(activityDate);
            autoRefresh();
        }
    }

    private void autoRefresh()
    {
        showLoadingDialog();
        requestData();
    }

    /**
     * Returns the adapter's current list, which holds whatever the successful replies so far have
     * added.
     */
    public List<ActAppointAndSignEntity.AppointAndSignList> getData()
    {
        return expandAdapter.getData();
    }

    private void requestData()
    {
        HttpRunGroupApi api = new HttpRunGroupApi(getActivity());
        // Sends an empty keyword and the fixed values 0 and 100, where the search fragment sends
        // its adapter's start position and 20.
        api.getActAppointAndSignList("", activityId, 0, 100, activityDate,0, false, new HttpResponeListener<ActAppointAndSignEntity>()
        {
            @Override
            public void responeData(ActAppointAndSignEntity t)
            {
                // Any reply, failed or not, closes the dialogs and ends the refresh.
                dismissLoadingDialog();
                dismissDialog();
                ptrMain.refreshComplete();
                // On a null reply or a non-zero status the list is left as it was.
                if (t != null && t.getStatus() == 0)
                {
                    expandAdapter.addData(t.getList(), expandSign);
                }
            }
        });
    }

    private void dismissDialog()
    {
        super.dismissLoadingDialog();
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if(v.getId() == R.id.txt_search)
            searchListener.onSearchClick();
    }
}

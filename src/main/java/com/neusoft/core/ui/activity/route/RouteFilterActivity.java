/*
 * Shows one list that switches between route filter options and sort-order options, and returns
 * the tapped option to the caller as an activity result. Both option lists are built from the
 * dash-separated strings in Route's type arrays. initData relies on those lists being ready: it
 * reads the starting tab, the current filter and order ids and the keyword from the launching
 * intent, then loads the matching list into the single shared adapter. The adapter reads the outer
 * mCurrIndex, mFilter and mOrder fields to colour the current choice, so those fields must be set
 * before the list draws. Every exit goes through finish, which turns off the closing animation.
 */
package com.neusoft.core.ui.activity.route;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.json.route.Route;
import com.neusoft.core.entity.json.route.RouteFilterEntity;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class RouteFilterActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
        AdapterView.OnItemClickListener {
    public static final String INTENT_FILTER = "filter";
    public static final String INTENT_ORDER = "order";
    public static final String INTENT_FILTER_NAME = "filter_name";
    public static final String INTENT_ORDER_NAME = "order_name";
    /**
     * Extra key that carries, on entry, which list to show, and in the result, which list the pick
     * came from or TYPE_SEARCH.
     */
    public static final String INTENT_TYPE = "intent_show_type";
    public static final String INTENT_KEYWORD = "key_word";
    public static final String INTENT_FILTER_RESULT = "intent_filter_result";

    /**
     * Result code sent for both a search request and an item pick; the caller tells them apart by
     * the INTENT_TYPE extra.
     */
    public static final int ACTIVITY_RESULT_FOR_FILTER = 0;

    /**
     * Values for INTENT_TYPE and mCurrIndex; initData treats any starting value other than
     * TYPE_FILTER as the order list.
     */
    public static final int TYPE_FILTER = 0;
    public static final int TYPE_ORDER = 1;
    public static final int TYPE_SEARCH = 2;

    private ListView lvFilterInfo;
    private TextView txtFilter;
    private TextView txtOrder;
    private LinearLayout linBackground;
    private LinearLayout linSearch;

    /**
     * One adapter serves both lists; setData swaps which list it shows.
     */
    private RouteFilterAdapter mFilterAdapter;
    private List<RouteFilterEntity> mFilterList;
    private List<RouteFilterEntity> mOrderList;

    /**
     * Which list is showing; the adapter also reads it to choose which id to highlight, and it is
     * returned with a picked item.
     */
    private int mCurrIndex;
    private TextView txtKeyWord;
    /**
     * Ids of the current filter and order passed in by the caller; null when the extra is absent.
     */
    private String mFilter;
    private String mOrder;
    private String mKeyWord;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_route_filter);
    }

    @Override
    protected void initView() {
        linBackground = (LinearLayout)findViewById(R.id.lin_filter_background);
        linBackground.setOnClickListener(this);

        txtFilter = (TextView)findViewById(R.id.rbtn_filter);
        txtOrder = (TextView)findViewById(R.id.rbtn_order);
        txtFilter.setOnClickListener(this);
        txtOrder.setOnClickListener(this);

        linSearch = (LinearLayout)findViewById(R.id.lin_search);
        txtKeyWord = (TextView)findViewById(R.id.txt_keyword);
        linSearch.setOnClickListener(this);

        lvFilterInfo = (ListView)findViewById(R.id.lv_route_filter);
        lvFilterInfo.setOnItemClickListener(this);
        // The adapter is attached empty; initData gives it the list for the starting tab.
        mFilterAdapter = new RouteFilterAdapter(this);
        lvFilterInfo.setAdapter(mFilterAdapter);

        initFilterInfos();
        initOrderInfos();
    }

    /**
     * Each Route.ROUTE_ORDER_TYPE entry is "name-id" or "name-id-desc" split on '-'. A three-part
     * entry gets its third part in parentheses as the description, e.g. "A-1-B" gives name A, id
     * 1, desc "(B)"; a two-part entry gets an empty description so the row's second text is blank.
     * Each entry needs at least one dash, or reading order[1] throws.
     */
    private void initOrderInfos() {
        mOrderList = new ArrayList<RouteFilterEntity>();

        for (int i = 0; i < Route.ROUTE_ORDER_TYPE.length; i++) {
            RouteFilterEntity entity = new RouteFilterEntity();
            String[] order = Route.ROUTE_ORDER_TYPE[i].split("-");
            entity.setName(order[0]);
            entity.setId(order[1]);
            if (order.length == 3) {
                entity.setDesc("(" + order[2] + ")");
            } else {
                entity.setDesc("");
            }
            mOrderList.add(entity);
        }
    }

    /**
     * Filter options are split the same way but keep only name and id; any third part is ignored
     * and the description is always empty.
     */
    private void initFilterInfos() {
        mFilterList = new ArrayList<RouteFilterEntity>();

        for (int i = 0; i < Route.ROUTE_FILTER_TYPE.length; i++) {
            RouteFilterEntity entity = new RouteFilterEntity();
            String[] order = Route.ROUTE_FILTER_TYPE[i].split("-");
            entity.setName(order[0]);
            entity.setId(order[1]);
            entity.setDesc("");
            mFilterList.add(entity);
        }
    }

    @Override
    protected void initData(Bundle savedInstance) {
        // Defaults to TYPE_FILTER when the caller sends no type.
        mCurrIndex = getIntent().getIntExtra(INTENT_TYPE, TYPE_FILTER);

        mFilter = getIntent().getStringExtra(INTENT_FILTER);
        mOrder = getIntent().getStringExtra(INTENT_ORDER);
        mKeyWord = getIntent().getStringExtra(INTENT_KEYWORD);

        txtKeyWord.setText(StringUtil.getText(mKeyWord));

        // Loads the starting tab's list and sets both tabs' selected state together so exactly one
        // tab looks active.
        if (mCurrIndex == TYPE_FILTER) {
            mFilterAdapter.setData(mFilterList);
            mFilterAdapter.setSelectedItem(mFilter);
            txtFilter.setSelected(true);
            txtOrder.setSelected(false);
        } else {
            mFilterAdapter.setData(mOrderList);
            mFilterAdapter.setSelectedItem(mOrder);
            txtFilter.setSelected(false);
            txtOrder.setSelected(true);
        }

        ((TextView) findViewById(R.id.rbtn_filter)).setText(getIntent().getStringExtra(INTENT_FILTER_NAME));
        ((TextView) findViewById(R.id.rbtn_order)).setText(getIntent().getStringExtra(INTENT_ORDER_NAME));
    }

    @Override
    public void onClick(View view) {
        // Lets BaseActivity handle the click first.
        super.onClick(view);
        // The search bar returns TYPE_SEARCH with no INTENT_FILTER_RESULT entity.
        if (view.getId() == R.id.lin_search) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt(INTENT_TYPE, TYPE_SEARCH);
            intent.putExtras(bundle);
            setResult(ACTIVITY_RESULT_FOR_FILTER, intent);
            finish();
        } else if (view.getId() == R.id.rbtn_filter) {
            mCurrIndex = TYPE_FILTER;
            mFilterAdapter.setData(mFilterList);
            txtFilter.setSelected(true);
            txtOrder.setSelected(false);
        } else if (view.getId() == R.id.rbtn_order) {
            mCurrIndex = TYPE_ORDER;
            mFilterAdapter.setData(mOrderList);
            txtFilter.setSelected(false);
            txtOrder.setSelected(true);
        } else if (view.getId() == R.id.lin_filter_background) {
            finish();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rbtn_filter) {
            mCurrIndex = TYPE_FILTER;
            mFilterAdapter.setData(mFilterList);
        } else if (checkedId == R.id.rbtn_order) {
            mCurrIndex = TYPE_ORDER;
            mFilterAdapter.setData(mOrderList);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns the tapped entity with the list it came from, e.g. tapping position 2 while the
        // order tab shows sends that order entry and INTENT_TYPE 1 (TYPE_ORDER).
        RouteFilterEntity filterEntity = mFilterAdapter.getItem(position);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable(INTENT_FILTER_RESULT, filterEntity);
        bundle.putInt(INTENT_TYPE, mCurrIndex);
        intent.putExtras(bundle);
        setResult(ACTIVITY_RESULT_FOR_FILTER, intent);
        finish();
    }

    @Override
    public void finish() {
        // All exits, including item picks and the search request, pass through here, so none of
        // them animates.
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Inner, non-static adapter so getView can read the activity's mCurrIndex, mFilter and mOrder
     * directly.
     */
    class RouteFilterAdapter extends CommonAdapter<RouteFilterEntity> {
        private String mSelectedItem;

        public RouteFilterAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row's cached views from its tag; a row is inflated only when
            // convertView is null.
            ViewHolder mViewHolder;
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_listitem_route_filter, null);
                mViewHolder.txtItem = (TextView) convertView.findViewById(R.id.txt_filter_item);
                mViewHolder.txtItemDesc = (TextView) convertView.findViewById(R.id.txt_filter_item_desc);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            mViewHolder.txtItem.setText(mData.get(position).getName());
            mViewHolder.txtItemDesc.setText(mData.get(position).getDesc());

            // Highlights the row whose id equals the caller's id for the current list. Appending
            // "" turns a null id into "null", so equals never receives null and no row matches
            // unless an id is literally "null".
            if (mCurrIndex == TYPE_FILTER) {
                if (mData.get(position).getId().equals(mFilter + "")) {
                    mViewHolder.txtItem.setTextColor(getResources().getColor(R.color.orange_text_1));
                    mViewHolder.txtItemDesc.setTextColor(getResources().getColor(R.color.orange_text_1));
                } else {
                    mViewHolder.txtItem.setTextColor(getResources().getColor(R.color.gray_text_1));
                    mViewHolder.txtItemDesc.setTextColor(getResources().getColor(R.color.gray_text_1));
                }
            } else if (mCurrIndex == TYPE_ORDER) {
                if (mData.get(position).getId().equals(mOrder + "")) {
                    mViewHolder.txtItem.setTextColor(getResources().getColor(R.color.orange_text_1));
                    mViewHolder.txtItemDesc.setTextColor(getResources().getColor(R.color.orange_text_1));
                } else {
                    mViewHolder.txtItem.setTextColor(getResources().getColor(R.color.gray_text_1));
                    mViewHolder.txtItemDesc.setTextColor(getResources().getColor(R.color.gray_text_1));
                }
            }
            return convertView;
        }

        public void setSelectedItem(String item) {
            mSelectedItem = item;
        }

        class ViewHolder {
            public TextView txtItem;
            public TextView txtItemDesc;
        }
    }
}

/*
 * Searches routes by name or place, first live against a local list passed in through newInstance
 * and then, on request, against the server. Each text change filters the local list into the
 * adapter, which stores indexes into that list. The keyboard search action or the search icon
 * queries the server and fills the adapter with positions into the server result list instead. The
 * shared mType flag tells getView and onItemClick which list those integers index. Tapping a row
 * opens the route detail screen with the route's library id, version and route id.
 */
package com.neusoft.core.ui.fragment.route;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.json.route.RouteItem;
import com.neusoft.core.entity.json.route.RouteList;
import com.neusoft.core.http.ex.HttpRouteApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.route.RouteDetailActivity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.utils.DecimalUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RouteNameSearchFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    public static final String ARG_LOCAL_ROUTE = "arg_local_route";
    /**
     * Copy of the routes passed in, filtered again on every text change.
     */
    private List<RouteItem> mLocalRouteList;
    private List<RouteItem> mSearchRouteList;
    private RouteSearchAdapter mSearchAdapter;
    // local route
    private final int DATA_FROM_LOCAL = 0;
    // remote route
    private final int DATA_FROM_HTTP = 1;
    private EditText edtSearch;
    private Button btnCancel;
    private ImageView imgSearch;
    private ImageView imgClear;
    private ListView lvSearch;
    private int mFilterTag;
    // data form where(DATA_FROM_LOCAL or DATA_FROM_HTTP)
    private int mType;
    /**
     * Text highlighted in each row; the text watcher stores it trimmed, while the search icon
     * stores it untrimmed.
     */
    private String mSearchStr = "";

    public static RouteNameSearchFragment newInstance(List<RouteItem> local) {
        RouteNameSearchFragment fragment = new RouteNameSearchFragment();
        Bundle args = new Bundle();
        // A null list becomes an empty one, so initData can always call addAll; the cast is needed
        // because List itself is not declared Serializable.
        args.putSerializable(ARG_LOCAL_ROUTE, (Serializable) (local == null ? new ArrayList<RouteItem>() : local));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_route_name_search);
    }

    @Override
    protected void initView() {
        edtSearch = (EditText) findViewById(R.id.edt_search);
        edtSearch.addTextChangedListener(textWatcher);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        mSearchAdapter = new RouteSearchAdapter(getActivity());
        imgSearch = (ImageView) findViewById(R.id.img_search);
        lvSearch = (ListView) findViewById(R.id.lv_search);
        imgSearch.setOnClickListener(this);
        lvSearch.setOnItemClickListener(this);
        lvSearch.setAdapter(mSearchAdapter);
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isSuccee = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty key shows a toast and returns false, so the editor action is not
                    // reported as handled.
                    if (TextUtils.isEmpty(edtSearch.getText().toString())) {
                        showToast("请输入搜索关键字");
                    } else {
                        onSearchRoute();
                        isSuccee = true;
                    }
                }
                return isSuccee;
            }
        });
        edtSearch.requestFocus();
        mType = DATA_FROM_LOCAL;
        imgClear = (ImageView) findViewById(R.id.img_clear);
        imgClear.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mLocalRouteList = new ArrayList<RouteItem>();
        // Copied into a new list, so filtering never changes the list held in the arguments.
        mLocalRouteList.addAll((List<RouteItem>) getArguments().getSerializable(ARG_LOCAL_ROUTE));
        mSearchRouteList = new ArrayList<RouteItem>();
    }

    /**
     * begin to search route
     */
    private void onSearchRoute() {
        new HttpRouteApi(getActivity()).searchRouteLib("全部", mFilterTag, edtSearch.getText().toString(),
                new HttpResponeListener<RouteList>() {

                    @Override
                    public void responeData(RouteList list) {
                        // Results apply only when the response is non-null, the fragment is still
                        // attached and the status is not 1; otherwise the current rows stay.
                        if (list != null && getActivity() != null & list.getStatus() != 1) {
                            if (list.getList().size() == 0) {
                                showToast("没有相关路线");
                            }
                            // In server mode the adapter holds plain positions; for 3 results it
                            // holds 0, 1 and 2, which getView reads directly from
                            // mSearchRouteList.
                            mType = DATA_FROM_HTTP;
                            mSearchAdapter.clearData(true);
                            mSearchAdapter.clearRouteId();
                            mSearchRouteList.clear();
                            for (int i = 0; i < list.getList().size(); i++) {
                                mSearchAdapter.addData(i);
                            }
                            mSearchRouteList.addAll(list.getList());
                        }

                    }
                });
    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit, including the one made by the clear icon, returns to local mode and drops
            // server results from the adapter.
            mType = DATA_FROM_LOCAL;
            mSearchAdapter.clearData(true);
            mSearchAdapter.clearRouteId();
            mSearchStr = s.toString().trim();
            if (TextUtils.isEmpty(mSearchStr)) {
                imgClear.setVisibility(View.GONE);
            } else {
                imgClear.setVisibility(View.VISIBLE);
                // A route matches when its lower-cased name or its trimmed end place contains this
                // lower-cased key, or its start place contains the typed text.
                String key = s.toString().trim().toLowerCase();
                for (int i = 0; i < mLocalRouteList.size(); i++) {
                    RouteItem entity = mLocalRouteList.get(i);
                    if (entity.getRouteName().toLowerCase().contains(key) || entity.getSplace().contains(s)
                            || entity.getEplace().trim().contains(key)) {
                        // Routes are deduplicated by library id, so when two local entries share
                        // an id, only the first is listed.
                        if (!mSearchAdapter.getRouteIds().contains(entity.getRouteLibId())) {
                            mSearchAdapter.addData(i);
                            mSearchAdapter.addRouteId(entity.getRouteLibId());
                        }
                    }
                }
            }
        }
    };

    /**
     * Adapter items are integers: indexes into mLocalRouteList in local mode, and positions into
     * mSearchRouteList in server mode.
     */
    private class RouteSearchAdapter extends CommonAdapter<Integer> {

        private class ViewHolder {
            public TextView txtName;
            public TextView txtStartPlace;
            public TextView txtEndPlace;
            public TextView txtLength;
        }

        /**
         * Library ids already listed during the current local filter, used to skip duplicates.
         */
        List<Long> mRunthIds = new ArrayList<Long>();

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.orange_text_1));

        public RouteSearchAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.view_listitem_route_search, null);
                viewHolder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
                viewHolder.txtStartPlace = (TextView) convertView.findViewById(R.id.txt_start_place);
                viewHolder.txtEndPlace = (TextView) convertView.findViewById(R.id.txt_end_place);
                viewHolder.txtLength = (TextView) convertView.findViewById(R.id.txt_length);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            RouteItem entity;
            // The same mType check as in onItemClick decides which list the row's integer refers
            // to.
            if (mType == DATA_FROM_HTTP) {
                entity = mSearchRouteList.get(position);
            } else {
                entity = mLocalRouteList.get(mData.get(position));
            }
            // highlight the search text literally
            Pattern searchPattern = Pattern.compile(Pattern.quote(mSearchStr));
            SpannableString name = new SpannableString(entity.getRouteName());
            Matcher m = searchPattern.matcher(name);
            while (m.find()) {
                int start = m.start();
                int end = m.end();
                name.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            viewHolder.txtName.setText(name);
            SpannableString startPlace = new SpannableString(entity.getSplace());
            Matcher mt = searchPattern.matcher(startPlace);
            while (mt.find()) {
                int start = mt.start();
                int end = mt.end();
                startPlace.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            viewHolder.txtStartPlace.setText(startPlace);
            SpannableString endPlace = new SpannableString(entity.getEplace());
            Matcher ml = searchPattern.matcher(endPlace);
            while (ml.find()) {
                int start = ml.start();
                int end = ml.end();
                endPlace.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            viewHolder.txtEndPlace.setText(endPlace);
            // The stored length is divided by 1000 and shown with a kilometre suffix.
            viewHolder.txtLength.setText(DecimalUtil.formatDecimal(entity.getLength() / 1000) + "公里");
            return convertView;
        }

        public List<Long> getRouteIds() {
            return mRunthIds;
        }

        public void addRouteId(long runthId) {
            mRunthIds.add(runthId);
        }

        public void clearRouteId() {
            mRunthIds.clear();
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_cancel) {
            getActivity().finish();
        } else if (v.getId() == R.id.img_search) {
            if (!TextUtils.isEmpty(edtSearch.getText().toString())) {
                mSearchStr = edtSearch.getText().toString();
                onSearchRoute();
            } else {
                showToast("请输入搜索关键字");
            }
        } else if (v.getId() == R.id.img_clear) {
            // Setting empty text fires afterTextChanged, which hides the clear icon and returns
            // the adapter to local mode.
            edtSearch.setText("");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        RouteItem entity;
        if (mType == DATA_FROM_HTTP) {
            entity = mSearchRouteList.get(position);
        } else {
            // In local mode the row position is mapped through the adapter's data to an index in
            // the local list.
            entity = mLocalRouteList.get(mSearchAdapter.getData().get(position));
        }
        // These keys are the ones RouteMapViewDetailFragment reads from its activity's intent.
        bundle.putInt("route_lib_version", entity.getVersion());
        bundle.putLong("route_lib_id", entity.getRouteLibId());
        bundle.putString("route_id", String.valueOf(entity.getRouteId()));
        startActivity(getActivity(), RouteDetailActivity.class, bundle);
    }
}

/*
 * Lets the user search routes in two modes that share one adapter. Each text change filters an
 * in-memory copy of the user's own routes and stores the matching indices in the adapter. The
 * keyboard search action, the search icon or a terrain radio button instead send a network query
 * whose results replace that data. The field mType records which mode filled the adapter, and both
 * getView and onItemClick read it to decide whether an adapter entry is an index into the local
 * list or a position in the network list. Cancelling is forwarded to the hosting activity, which
 * must implement OnRouteSearchListener.
 */
package com.neusoft.core.ui.fragment.route;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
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
import android.widget.RadioGroup;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.json.route.RouteItem;
import com.neusoft.core.entity.json.route.RouteList;
import com.neusoft.core.http.ex.HttpRouteApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.route.OnRouteSearchListener;
import com.neusoft.core.ui.activity.route.RouteDetailActivity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.UItools;
import com.neusoft.core.utils.route.RouteUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RouteSearchFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		RadioGroup.OnCheckedChangeListener
{
	/**本地列表*/
	private final int DATA_FROM_LOCAL = 0;
	/**网络列表*/
	private final int DATA_FROM_HTTP = 1;
	/**返回*/
	private Button btnCancel;
	/**搜索框*/
	private EditText edtInputRunth;
	/**搜索框清除按钮*/
	private ImageView imgSearch, imgClear;
	/**搜索结果适配器*/
	private RouteSearchAdapter mSearchAdapter;
	/**搜索关键字*/
	private String mSearchStr = "";
	/**本地路线*/
	private List<RouteItem> mLocalRouteList;
	/**网络路线*/
	private List<RouteItem> mSearchRouteList;
	/**1 表示来自网络 0表示来自本地*/
	private int mType;
	private OnRouteSearchListener mListener;
	/**路线类型：1 运动场   2 公园   3 公路/铁路  4 山地  5 沙漠（戈壁）  6 海滩*/
	private RadioGroup rgpRouteFilter;
	/**
	 * Terrain code sent with every network search; it stays 0 until a radio button is checked, and
	 * it keeps the last chosen value after clearCheck.
	 */
	private int mFilterTag;
	
	@Override
	protected void onFragemntCreate(Bundle savedInstanceState)
	{
		setFragmentContentView(R.layout.fragment_route_search);
	}

	@Override
	protected void initView()
	{
		edtInputRunth = (EditText) findViewById(R.id.edt_search);
		edtInputRunth.addTextChangedListener(textWatcher);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(this);
		mSearchAdapter = new RouteSearchAdapter(getActivity());
		imgSearch = (ImageView) findViewById(R.id.img_search);
		imgSearch.setOnClickListener(this);
		edtInputRunth.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				boolean handle = false;
				// Only the keyboard's search action is handled; returning false for empty input or
				// for other actions leaves them to the editor's default behaviour.
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					if (TextUtils.isEmpty(edtInputRunth.getText().toString()))
					{
						showToast("请输入搜索关键字");
					}else{
						onSearchRoute();
						handle = true;
					}
				}
				return handle;
			}
		});
		
		edtInputRunth.requestFocus();
		UItools.showSoftInput(getActivity());
		
		// Start in local mode so that getView treats adapter entries as indices into
		// mLocalRouteList.
		mType = DATA_FROM_LOCAL;
		
		imgClear = (ImageView) findViewById(R.id.img_clear);
		imgClear.setOnClickListener(this);
		
		rgpRouteFilter = (RadioGroup) findViewById(R.id.rgp_route_filter);
		rgpRouteFilter.setOnCheckedChangeListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState)
	{
		mLocalRouteList = new ArrayList<RouteItem>();
		// Snapshot of the shared user route list taken at creation; later changes to
		// RouteUtil.mUserRouteList, including RouteUserFragment clearing it in onDestroy, do not
		// reach this copy.
		mLocalRouteList.addAll(RouteUtil.mUserRouteList);

		mSearchRouteList = new ArrayList<RouteItem>();
	}
	
	private void onSearchRoute()
	{
		// The keyword is read from the box rather than from mSearchStr, so a terrain button
		// pressed with an empty box sends a search with an empty keyword and the chosen
		// mFilterTag.
		new HttpRouteApi(getActivity()).searchRouteLib("全部", mFilterTag, edtInputRunth.getText().toString(),
				new HttpResponeListener<RouteList>()
				{
					@Override
					public void responeData(RouteList data)
					{
						// A response with status 1, or one that arrives after the fragment has
						// left its activity, is ignored and the current list stays as it is.
						if (data != null && getActivity() != null & data.getStatus() != 1)
						{
							// An empty result still falls through after the toast, so the list
							// ends up cleared.
							if(data.getList().size() == 0)
							{
								showToast("没有相关路线");
							}
							mType = DATA_FROM_HTTP;
							mSearchAdapter.clearData(true);
							mSearchAdapter.clearRouteId();
							
							mSearchRouteList.clear();
							// In network mode the adapter entries are just 0..n-1, so the adapter
							// count equals the result size and getView uses its position directly
							// in mSearchRouteList; for 3 results the adapter holds 0, 1, 2.
							for (int i = 0; i < data.getList().size(); i++){
								mSearchAdapter.addData(i);
							}
							mSearchRouteList.addAll(data.getList());
						}
					}
				});
	}

	/** 搜索本地 */
	private TextWatcher textWatcher = new TextWatcher()
	{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			// Any edit returns to local mode, so network results stop being shown even though
			// mSearchRouteList still holds them.
			mType = DATA_FROM_LOCAL;

			mSearchStr = s.toString().trim();

			// Both the indices and the duplicate-ID set are cleared so that each keystroke
			// rebuilds the matches from scratch.
			mSearchAdapter.clearData(true);
			mSearchAdapter.clearRouteId();

			if (s.toString().trim().equals(""))
			{
				// With an empty box the terrain filter is shown and no local matches are added, so
				// the list stays empty.
				rgpRouteFilter.setVisibility(View.VISIBLE);
				
				imgClear.setVisibility(View.GONE);
			} else{
				imgClear.setVisibility(View.VISIBLE);
				
				// clearCheck fires onCheckedChanged with -1, which falls to the default case, so
				// hiding the filter does not start a network search.
				rgpRouteFilter.clearCheck();
				rgpRouteFilter.setVisibility(View.GONE);
				
				// 关键字改小写
				String key = s.toString().trim().toLowerCase();
				for (int i = 0; i < mLocalRouteList.size(); i++){
					RouteItem item = mLocalRouteList.get(i);
					// 路线名称（包含搜索关键字）或者路线关键字包含关键字
					if ((item.getRouteName().toLowerCase().contains(key) || item.getSplace().contains(s) || item
							.getEplace().trim().contains(key)) && !mSearchAdapter.getRouteIds().contains(item.getRouteLibId()))
					{
						mSearchAdapter.addData(i);
						mSearchAdapter.addRouteId(item.getRouteLibId());
					}
				}
			}
		}
	};

	/**
	 * 搜索适配器
	 * 
	 */
	private class RouteSearchAdapter extends CommonAdapter<Integer>
	{
		/**
		 * Library IDs already added during the current local filtering pass, used to drop
		 * duplicate routes.
		 */
		List<Long> runthIds = new ArrayList<Long>();
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(
				R.color.orange_text_1));

		public RouteSearchAdapter(Context context)
		{
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.view_listitem_route_search, null);
				holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
				holder.txtStartPlace = (TextView) convertView.findViewById(R.id.txt_start_place);
				holder.txtEndPlace = (TextView) convertView.findViewById(R.id.txt_end_place);
				holder.txtLength = (TextView) convertView.findViewById(R.id.txt_length);

				convertView.setTag(holder);
			} else{
				holder = (ViewHolder) convertView.getTag();
			}

			RouteItem item;
			// The source list is chosen by mode: in local mode each adapter entry is an index into
			// mLocalRouteList, so entry 5 shows the sixth local route.
			if (mType == DATA_FROM_HTTP){
				item = mSearchRouteList.get(position);
			} else{
				item = mLocalRouteList.get(mData.get(position));
			}

			SpannableString name = new SpannableString(item.getRouteName());
			// The search text is quoted so that characters such as "." or "(" match literally.
			// Matching is case-sensitive, so a route found by the lowered local match may show no
			// highlight.
			Matcher m = Pattern.compile(Pattern.quote(mSearchStr)).matcher(name);
			while (m.find()){
				int start = m.start();
				int end = m.end();
				name.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			holder.txtName.setText(name);

			SpannableString startPlace = new SpannableString(item.getSplace());
			Matcher mt = Pattern.compile(Pattern.quote(mSearchStr)).matcher(startPlace);
			while (mt.find()){
				int start = mt.start();
				int end = mt.end();
				startPlace.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			holder.txtStartPlace.setText(startPlace);

			SpannableString endPlace = new SpannableString(item.getEplace());
			Matcher ml = Pattern.compile(Pattern.quote(mSearchStr)).matcher(endPlace);
			while (ml.find()){
				int start = ml.start();
				int end = ml.end();
				endPlace.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			holder.txtEndPlace.setText(endPlace);

			// The length is divided by 1000 and shown with the kilometre suffix; for example, 2500
			// becomes 2.5 before DecimalUtil formats it.
			holder.txtLength.setText(DecimalUtil.formatDecimal(item.getLength() / 1000.0) + "公里");

			return convertView;
		}

		private class ViewHolder
		{
			public TextView txtName;
			public TextView txtStartPlace;
			public TextView txtEndPlace;
			public TextView txtLength;
		}
		
		public List<Long> getRouteIds(){
			return runthIds;
		}
		
		public void addRouteId(long runthId){
			runthIds.add(runthId);
		}
		
		public void clearRouteId(){
			runthIds.clear();
		}
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		if (v.getId() == R.id.btn_cancel)
		{
			UItools.hideSoftInput(getActivity(), edtInputRunth);
			// mListener is set in onAttach and nulled in onDetach, so this call relies on the
			// fragment being attached when the button is clicked.
			mListener.onSearchCancel();
		} else if (v.getId() == R.id.img_search)
		{
			// 请求搜索接口

			if (!TextUtils.isEmpty(edtInputRunth.getText().toString()))
			{
				// mSearchStr is set to the exact typed text, untrimmed, so that the network
				// results are highlighted with it.
				mSearchStr = edtInputRunth.getText().toString();
				onSearchRoute();
			} else{
				showToast("请输入搜索关键字");
			}
		} else if (v.getId() == R.id.img_clear){
			// Setting empty text triggers afterTextChanged, which empties the list, hides this
			// button and shows the terrain filter again.
			edtInputRunth.setText("");
		}

	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try{
			// The cast fails at attach time if the host activity cannot receive the cancel
			// callback.
			mListener = (OnRouteSearchListener) activity;
		} catch (ClassCastException e){
			throw new ClassCastException(activity.toString() + " must implement OnRouteSearchListener");
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		mListener = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// 查看路线详情
		Bundle bundle = new Bundle();

		RouteItem route = null;

		if (mType == DATA_FROM_HTTP)
		{
			// Click positions here are offset by one, so position 1 maps to entry 0; in local mode
			// that entry is then turned into a local-list index.
			route = mSearchRouteList.get(position - 1);
		} else
		{
			route = mLocalRouteList.get(mSearchAdapter.getData().get(position - 1));
		}

		bundle.putInt("route_lib_version", route.getVersion());
		bundle.putLong("route_lib_id", route.getRouteLibId());
		startActivity(getActivity(), RouteDetailActivity.class, bundle);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		switch (checkedId)
		{
			// Each terrain button stores its code, matching the table above rgpRouteFilter, and
			// immediately runs a network search.
			case R.id.rbtn_road:// 公路/铁路
				mFilterTag = 3;
				onSearchRoute();
				break;
			case R.id.rbtn_montain:// 山地
				mFilterTag = 4;
				onSearchRoute();
				break;
			case R.id.rbtn_park:// 公园
				mFilterTag = 2;
				onSearchRoute();
				break;
			case R.id.rbtn_playground:// 运动场
				mFilterTag = 1;
				onSearchRoute();
				break;
			case R.id.rbtn_beach:// 海滩
				mFilterTag = 6;
				onSearchRoute();
				break;
			case R.id.rbtn_desert:
				mFilterTag = 5;
				onSearchRoute();
				break;
			default:
				break;
		}
	}
}

/*
 * Shows the routes the user has claimed or created, fetched from the server ten at a time and kept
 * in the shared RouteUtil.mUserRouteList, which the search fragment copies. onStart reloads from
 * the first page until a load has succeeded; after that it only re-sorts the shared list around
 * the selected route. Without a network connection, both loading and pull-to-refresh fall back to
 * routes cached in the local database, with paging turned off.
 */
package com.neusoft.core.ui.fragment.route;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.neusoft.core.entity.json.route.RouteItem;
import com.neusoft.core.entity.json.route.RouteList;
import com.neusoft.core.http.ex.HttpRouteApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.route.RouteDetailActivity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.route.RouteUserListHolder;
import com.neusoft.core.utils.NetworkUtil;
import com.neusoft.core.utils.route.RouteUtil;
import com.neusoft.run.db.RouteLib;
import com.neusoft.run.db.RunDBHelper;

import java.util.List;

/**
 * 我领取的路线和创建的路线
 * 
 */
public class RouteUserFragment extends RouteListFragment
{

	public static int startWay = 0;
	
	/**
	 * Stays true until a server page has been applied, so onStart keeps reloading after failed or
	 * offline loads.
	 */
	protected boolean isReload = true;
	
	@Override
	protected void initView()
	{
		super.initView();
		initAdapter();
	}

	protected void initAdapter(){
		mRouteListAdapter = new CommonAdapter<RouteItem>(getActivity(), RouteUserListHolder.class);
		plvRoute.setAdapter(mRouteListAdapter);
		
	}
	
	@Override
	protected void initData(Bundle savedInstanceState)
	{
		super.initData(savedInstanceState);

	}
	

	@Override
	public void onStart()
	{
		super.onStart();
		
		// An empty adapter also forces a reload, even after a successful load that returned
		// nothing.
		if(isReload || mRouteListAdapter.getData().size() == 0)
		{
			loadData(true, true);
		}else{
			RouteUtil.resortUserRouteLib(RouteUtil.getSelectedRouteId());
			mRouteListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void loadData(final boolean isFirst, final boolean loading)
	{
		// Paging goes by item count: after two full pages the next request starts at offset 20.
		int offset = isFirst ? 0 : mRouteListAdapter.getCount();
		if(getActivity() != null)
		{
			if(NetworkUtil.hasNetwork(getContext()))
			{
				new HttpRouteApi(getActivity()).getMyRouteLibList(offset, 10, 
					RouteUtil.getSelectedRouteId(), isFirst, 
					new HttpResponeListener<RouteList>()
				{
					@Override
					public void responeData(RouteList data)
					{
						if (!isFirst)
						{
							plvRoute.loadMoreComplete();
						}
						if (data != null && getActivity() != null && data.getStatus() != 1)
						{
							// The first page replaces the shared list and later pages are appended
							// to it; the adapter is then given that shared list.
							if(isFirst)
							{
								RouteUtil.mUserRouteList = data.getList();
							}else
							{
								RouteUtil.mUserRouteList.addAll(data.getList());
							}
							mRouteListAdapter.setData(RouteUtil.mUserRouteList);
							isReload = false;
							// Fewer than 10 items means the last page was reached; for example, 7
							// returned items turn load-more off.
							plvRoute.setHasMore(data.getList().size() < 10 ? false : true);
						}
					}
				});
			}else
			{
				initCacheRoute();
			}
		}
	}

	@Override
	protected void refreshData()
	{
		if(NetworkUtil.hasNetwork(getContext())){
			// A refresh always asks for the first page and replaces the shared list, just as a
			// first load does.
			new HttpRouteApi(getActivity()).getMyRouteLibList(0, 10,
					RouteUtil.getSelectedRouteId(), false, new HttpResponeListener<RouteList>()
					{
						@Override
						public void responeData(RouteList data)
						{
							ptr.refreshComplete();
							if (data != null && getActivity() != null && data.getStatus() != 1)
							{
								RouteUtil.mUserRouteList = data.getList();
								mRouteListAdapter.setData(data.getList());
								isReload = false;
								
								plvRoute.setHasMore(data.getList().size() < 10 ? false : true);
							}
						}
					});
		}else{
			initCacheRoute();
		}
	}
	
	private void initCacheRoute()
	{
		// Cached data is loaded all at once, so load-more is disabled and any running refresh
		// indicator is stopped.
		plvRoute.setHasMore(false);
		ptr.refreshComplete();
		
		// Each stored RouteLib row is copied field by field into a RouteItem so that the adapter
		// can show it like a server item.
		List<RouteLib> cacheList = RunDBHelper.getRouteLibDao().loadAll();
		mRouteListAdapter.clearData(true);
		
		RouteLib routeLib;
		RouteItem routeItem;
		int size = cacheList.size();
		for (int i = 0; i < size; i++)
		{
			routeLib = cacheList.get(i);
			routeItem = new RouteItem();
			routeItem.setRouteLibId(routeLib.getRouteLibId());
			routeItem.setRouteId(Long.valueOf(routeLib.getRouteId()));
			routeItem.setTag(routeLib.getTag());
			routeItem.setDist(routeLib.getDist().floatValue());
			routeItem.setLength(routeLib.getLength().floatValue());
			routeItem.setRouteName(routeLib.getName());
			routeItem.setSplace(routeLib.getSplace());
			routeItem.setEplace(routeLib.getEplace());
			routeItem.setStarLevel(routeLib.getStarLevel().intValue());
			routeItem.setImgCount(routeLib.getImgCount());
			routeItem.setEnabelCount(routeLib.getEnabelCount());
			routeItem.setVersion(routeLib.getVersion());
			mRouteListAdapter.addData(routeItem);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The clicked item is taken at the given position, and its library version, library ID and
		// route ID are passed to the detail screen under request code 4097.
		RouteItem routeItem = (RouteItem) mRouteListAdapter.getItem(position);
		
		Bundle bundle = new Bundle();
		bundle.putInt("route_lib_version", routeItem.getVersion());
		bundle.putLong("route_lib_id", routeItem.getRouteLibId());
		bundle.putString("route_id", String.valueOf((routeItem.getRouteId())));
		startActivityForResult(getActivity(), RouteDetailActivity.class, 
				4097, bundle);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Emptying the shared list here means that a search screen created afterwards starts with
		// no local routes to filter.
		RouteUtil.mUserRouteList.clear();
	}
}

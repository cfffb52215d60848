/*
 * Binds the inherited route list to a CommonAdapter whose rows are drawn by
 * RouteLocationUserListHolder.
 */
package com.neusoft.core.ui.fragment.route;

import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.route.RouteLocationUserListHolder;

public class RouteLocationUserFragment extends RouteUserFragment{

    @Override
    public void initAdapter() {
        mRouteListAdapter = new CommonAdapter<>(getActivity(), RouteLocationUserListHolder.class);
        plvRoute.setAdapter(mRouteListAdapter);
    }
}

/*
 * Specializes the search fragment for FriendsSuggestActivity: it flattens that activity's grouped
 * adapter data into the search cache, and on cancel it removes itself, refreshes the activity's
 * list and clears its search flag.
 */
package com.neusoft.core.ui.fragment.friend;

import android.app.Activity;

import com.neusoft.core.entity.friend.FriendSuggestEntity;
import com.neusoft.core.ui.activity.friend.FriendsSuggestActivity;

import java.util.ArrayList;
import java.util.List;

public class FriendSugSearchFragment extends FriendSearchFragment {
    private FriendsSuggestActivity mContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to any other activity throws ClassCastException. mContext has to be set here
        // because setCacheData reads it from initData.
        mContext = (FriendsSuggestActivity)activity;
    }

    @Override
    public void onCancelSearch() {
        mContext.removeFragment(this);
        mContext.fAdapter.notifyDataSetChanged();
        mContext.isSearch = false;
    }

    @Override
    public void setCacheData() {
        cacheData = new ArrayList<>();
        // Group order and item order are kept; for example, groups [[a,b],[c]] become the cache
        // [a,b,c].
        for(List<FriendSuggestEntity> t:mContext.fAdapter.getData()){
            cacheData.addAll(t);
        }
    }


}

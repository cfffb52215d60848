/*
 * Grid adapter for DynamicResponse.Trace items. A row click opens HpTopicDetailActivity for the
 * tapped trace and passes its id and type as extras. The holder forwards clicks here through
 * onItemClick. When the adapter is built from a fragment, the detail screen is started through
 * that fragment; otherwise it is started through the context.
 */
package com.neusoft.chosen;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.neusoft.core.ui.activity.handpick.HpTopicDetailActivity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;

public class GridDynamicAdapter extends CommonAdapter<DynamicResponse.Trace> {

    /**
     * Set only by the fragment constructor; it stays null with the other two constructors, which
     * selects the plain startActivity path.
     */
    private Fragment mFragment;

    public GridDynamicAdapter(Context context) {
        super(context);
    }

    public GridDynamicAdapter(Context context, Class<? extends ViewHolder<DynamicResponse.Trace>> holderClazz) {
        super(context, holderClazz);
    }

    public GridDynamicAdapter(Fragment fragment, Class<? extends ViewHolder<DynamicResponse.Trace>> holderClazz) {
        super(fragment.getActivity(), holderClazz);
        this.mFragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes mData directly, so it must be the position the holder was bound with.
        DynamicResponse.Trace trace = mData.get(position);
        Intent intent = new Intent(mContext, HpTopicDetailActivity.class);
        intent.putExtra("trace_id", trace.getTraceid());
        intent.putExtra("trace_type", trace.getType());
        // Started through the fragment, when there is one, with request code 1, so the result
        // comes back to that fragment's onActivityResult.
        if (mFragment != null) {
            mFragment.startActivityForResult(intent, 1);
        } else {
            mContext.startActivity(intent);
        }
    }
}

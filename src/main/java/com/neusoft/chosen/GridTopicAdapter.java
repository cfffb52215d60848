/*
 * Binds DynamicResponse.Topic items through CommonAdapter with the given holder class and adds no
 * behaviour of its own.
 */
package com.neusoft.chosen;

import android.content.Context;

import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;

public class GridTopicAdapter extends CommonAdapter<DynamicResponse.Topic> {

    public GridTopicAdapter(Context context) {
        super(context);
    }

    public GridTopicAdapter(Context context, Class<? extends ViewHolder<DynamicResponse.Topic>> holderClazz) {
        super(context, holderClazz);
    }
}

/*
 * Fills one grid cell with a DynamicResponse.Trace's picture, content text, comment count and
 * praise count. Taps on the cell's container go back to the owning adapter's onItemClick with the
 * bound position. preparedHolder sets the layout and initViewHolder looks up the views; setData
 * then writes into the views found there.
 */
package com.neusoft.chosen;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

public class GridDynamicHolder extends ViewHolder<DynamicResponse.Trace> {

    private ImageView imgDynamic;
    private TextView txtTitle;
    private TextView txtCommentCount;
    private TextView txtPraiseCount;
    private LinearLayout linChoiceTrace;

    public GridDynamicHolder(Context context) {
        super(context);
    }

    public GridDynamicHolder(Context context, GridDynamicAdapter adapter) {
        super(context, adapter);
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.view_grid_dynamic);
    }

    @Override
    protected void initViewHolder() {
        imgDynamic = (ImageView) this.findViewById(R.id.grid_dynamic_image);
        txtTitle = (TextView) this.findViewById(R.id.grid_dynamic_title);
        txtPraiseCount = (TextView) this.findViewById(R.id.txt_praise_count);
        txtCommentCount = (TextView) this.findViewById(R.id.txt_comment_count);
        linChoiceTrace = (LinearLayout) this.findViewById(R.id.lin_choice_trace);
    }

    @Override
    public void setData(final int position, final DynamicResponse.Trace data) {
        String imgUrl;
        // Type 0 takes an album URL built from the trace id and file name; every other type uses
        // an outline picture URL from the trace id alone.
        if (data.getType() == 0) {
            imgUrl = ImageUrlUtil.getAlbumUrl(7, data.getTraceid(), data.getFilename());
        } else {
            imgUrl = ImageUrlUtil.getOutLinePicUrl(data.getTraceid());
        }
        ImageLoaderUtil.displayImage(imgUrl, imgDynamic);
        txtTitle.setText(data.getContent());
        // Appending an empty string turns each count into a String before it reaches setText.
        txtCommentCount.setText(data.getComCount() + "");
        txtPraiseCount.setText(data.getPraiseCount() + "");

        // A new listener is set on every bind, so a recycled cell always reports the position it
        // was last bound to, not an earlier one.
        linChoiceTrace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.onItemClick(v, position);
            }
        });
    }
}

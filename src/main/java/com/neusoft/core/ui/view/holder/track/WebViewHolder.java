/*
 * Binds a track-list entry shown as a tappable link card: an icon, a caption and, for some
 * entries, an extra text line. setData first fills the card with the web icon, the content text
 * and a link tap, then branches on the trace type. Type 17 shows the extra text and opens the
 * event detail screen for the entry's cmptId. Type 18 shows the event image and name but still
 * opens the entry's URL. Any other type repeats the default web binding. URL taps go through
 * toWebUrl, which hands the URL, and the content as title, to a web page activity.
 */
package com.neusoft.core.ui.view.holder.track;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.track.TrackEntity;
import com.neusoft.core.ui.activity.events.EventsDetailActivity;
import com.neusoft.core.ui.activity.rungroup.notice.NoticeWebActivity;
import com.neusoft.core.utils.StringUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

public class WebViewHolder extends AbsTrackListViewHolder{
    private LinearLayout linearUrl;
    private ImageView imgIcon;
    private TextView urlContentTxt,txtContent;

    public WebViewHolder(Context context) {
        super(context);
    }

    @Override
    protected void preparedHolder() {
        // Supplies the layout whose ids the lookups in initViewHolder resolve.
        this.setHolderView(R.layout.view_listitem_track_web);
    }

    @Override
    protected void initViewHolder() {
        super.initViewHolder();
        linearUrl = (LinearLayout) findViewById(R.id.linear_url);
        imgIcon = (ImageView) findViewById(R.id.img_icon);
        urlContentTxt = (TextView) findViewById(R.id.url_content_txt);
        txtContent = (TextView) findViewById(R.id.txt_content);
    }

    @Override
    public void setData(final int position, final TrackEntity data) {
        super.setData(position, data);
        // These three bindings are a baseline that each branch below replaces with its own icon,
        // caption and listener.
        ImageLoaderUtil.displayImageCorner(ImageUrlUtil.getWebHeadUrl(data.getPictureId()),  imgIcon, R.drawable.icon_rungroup_image_default,5);
        urlContentTxt.setText(data.getContent());
        linearUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toWebUrl(data.getUrl(), data.getContent());
            }
        });

        // Visibility of the extra line is set in every branch because a recycled row may still
        // hold the state of its previous entry.
        if (data.getTraceType() == 17) {
            txtContent.setVisibility(View.VISIBLE);
            txtContent.setText(StringUtil.getText(data.getContent()));
            ImageLoaderUtil.displayImageCorner(data.cmptImg,  imgIcon, R.drawable.icon_rungroup_image_default,5);
            urlContentTxt.setText(StringUtil.getText(data.cmptName));
            // For type 17 the URL tap is replaced, so a tap opens the event detail screen with
            // cmptId and a fixed type of 0 instead of the web page.
            linearUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("cmptId", data.cmptId);
                    bundle.putInt("type", 0);
                    Intent intent = new Intent(mContext, EventsDetailActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        } else if (data.getTraceType() == 18) {
            // Type 18 shows the same event image and name as 17, but hides the extra line and
            // keeps the URL tap.
            txtContent.setVisibility(View.GONE);
            txtContent.setText(StringUtil.getText(data.getContent()));
            ImageLoaderUtil.displayImageCorner(data.cmptImg,  imgIcon, R.drawable.icon_rungroup_image_default,5);
            urlContentTxt.setText(StringUtil.getText(data.cmptName));
            linearUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toWebUrl(data.getUrl(), data.getContent());
                }
            });
        }else {
            txtContent.setVisibility(View.GONE);
            ImageLoaderUtil.displayImageCorner(ImageUrlUtil.getWebHeadUrl(data.getPictureId()),  imgIcon, R.drawable.icon_rungroup_image_default,5);
            urlContentTxt.setText(data.getContent());
            linearUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toWebUrl(data.getUrl(), data.getContent());
                }
            });

        }
    }

    /**
     * Passes the URL and title as string extras under the keys intent_web_url and
     * intent_web_title.
     */
    private void toWebUrl(String url, String title) {
        Intent intent = new Intent(mContext, NoticeWebActivity.class);
        intent.putExtra("intent_web_url", url);
        intent.putExtra("intent_web_title", title);
        mContext.startActivity(intent);
    }
}

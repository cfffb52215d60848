/*
 * Builds custom info windows for map markers. It uses the marker's period field as a
 * discriminator: period 1 shows the marker snippet as a title, and any other value is taken as an
 * id to look up a stored friend and show their name and head image.
 */
package com.neusoft.core.ui.adapter.run;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.db.dao.HeatFriend;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

public class MarkerInfoWindowAdapter implements AMap.InfoWindowAdapter
{
    private Context mContext;
    /**
     * Shared between getInfoWindow and render: getInfoWindow assigns both views before render
     * reads them, so render must run after the second layout is inflated.
     */
    private TextView name;
    private ImageView head;

    public MarkerInfoWindowAdapter(Context context)
    {
        mContext = context;
    }

    /**
     * getInfoWindow returns a complete view, so this hook for contents only returns null.
     */
    @Override
    public View getInfoContents(Marker marker)
    {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker)
    {
        View infoWindow;
        // Period 1 marks a plain text marker; the snippet supplies its title.
        if (marker.getPeriod() == 1)// 为了区分通过period字段区分
        {
            infoWindow = LayoutInflater.from(mContext).inflate(R.layout.view_marker_info_window1, null);
            name = (TextView) infoWindow.findViewById(R.id.title);
            name.setText(marker.getSnippet());
        } else
        {
            infoWindow = LayoutInflater.from(mContext).inflate(R.layout.view_marker_info_window, null);
            name = (TextView) infoWindow.findViewById(R.id.title);
            head = (ImageView) infoWindow.findViewById(R.id.img_head);

            render(marker);
        }

        return infoWindow;
    }

    /**
     * Looks up the friend whose id equals the marker's period, then fills the name and loads the
     * head image into the views that getInfoWindow just inflated.
     */
    public void render(Marker marker)
    {
        HeatFriend hf = AppContext.getDaoSession().getHeatFriendDao().queryHeatFriendWithId(marker.getPeriod());
        name.setText(hf.getUserName());
        ImageLoaderUtil.displayHeadDefault(ImageUrlUtil.getUserHeadUrl(hf.getUserId()), "", head);
    }

}

/*
 * Shows a route's photo album as image cells of at most 9 photos. When uploading is allowed and
 * there is room, slot 0 holds a placeholder entry drawn as an add-photo icon. Once the list
 * reaches 10 entries, index 0 is removed and the album is marked full, which hides the icon. The
 * route id is used to build server image URLs.
 */
package com.neusoft.core.ui.adapter.run;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.neusoft.R;
import com.neusoft.core.entity.AlbumListItem;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class RouteAlbumAdapter extends CommonAdapter<AlbumListItem>
{
    /**
     * Set only through setCanUpload and never cleared; it decides whether slot 0 is a placeholder.
     */
    boolean canUplad;
    private long routeId;
    /**
     * True once the entry count reached 10 and index 0 was removed, so slot 0 no longer holds the
     * placeholder.
     */
    private boolean isFull;

    public RouteAlbumAdapter(Context context)
    {
        super(context);
    }
    
    public void setResId(long routeId)
    {
        this.routeId = routeId;
    }
    
    public long getRouteId()
    {
        return routeId;
    }
    
    public void setCanUpload()
    {
        canUplad = true;
    }
    
    public boolean canUpload()
    {
        return canUplad;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        RouteImageHolder albumHolder;
        if (convertView == null)
        {
            albumHolder = new RouteImageHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_route_img, null);
            albumHolder.imgRun = (ImageView) convertView.findViewById(R.id.img_head);
            convertView.setTag(albumHolder);
        } 
        else
        {
            albumHolder = (RouteImageHolder) convertView.getTag();
        }

        // Slot 0 is the add-photo cell only while uploading is allowed and the album is not full;
        // otherwise every position maps to a photo.
        if (canUplad && position == 0 && !isFull)
        {
            albumHolder.imgRun.setImageResource(R.drawable.icon_run_addpic);
        } 
        else
        {
            AlbumListItem data = mData.get(position);
            String url = null;
            // Entries with id 0 use the stored filename directly as the URL. Others are built from
            // the route id and filename.
            if(data.getId() == 0)
            {
                url = data.getFilename();
            }else
            {
                url = ImageUrlUtil.getAlbumUrl(6, routeId, data.getFilename());
            }
            ImageLoaderUtil.displayImageThumd(ImageUrlUtil.spellUrlFromString(url), new ImageViewAware(albumHolder.imgRun, true));
        }

        return convertView;
    }

    /**
     * Inserts the placeholder if the list is empty, then appends the photo. Example: placeholder
     * plus 8 photos is 9 entries; one more makes 10, index 0 is dropped, leaving 9 photos and the
     * full flag set. This method does not call notifyDataSetChanged itself.
     */
    public void addPhoto(AlbumListItem ai)
    {
        // The placeholder is added even when the photo is null, as long as the list is empty.
        if (canUplad && mData.size() == 0) mData.add(0, new AlbumListItem());

        if (ai != null)
        {
            isFull = false;
            mData.add(ai);
            if (mData.size() == 10)
            {
                mData.remove(0);
                isFull = true;
            }
        }
    }

    /**
     * Rebuilds the list from scratch: placeholder first when uploading is allowed, then all given
     * photos. A null list leaves only the placeholder.
     */
    public void setPhotos(List<AlbumListItem> list)
    {
        mData.clear();
        isFull = false;
        
        // add the default img
        if(canUplad)mData.add(0, new AlbumListItem());
        
        // add photos
        if(list != null) mData.addAll(list);
        
        // With the placeholder and 9 photos (10 entries), the placeholder is removed. Without
        // upload, 10 photos lose the first one. Either way the flag is set.
        if (mData.size() >= 10)
        {
            isFull = true;
            mData.remove(0);
        }
        notifyDataSetChanged();
    }

    /**
     * Subtracts the placeholder when it is present: with upload allowed, not full, and 4 entries,
     * this returns 3.
     */
    public int getPhotoSize()
    {
        return isFull ? getCount() : (canUplad ? getCount() - 1 : getCount());
    }

    public boolean isFull()
    {
        return isFull;
    }

    private class RouteImageHolder
    {
        public ImageView imgRun;
    }
}

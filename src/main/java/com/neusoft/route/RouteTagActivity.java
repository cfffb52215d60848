/*
 * Shows a fixed list of six route tag names, marks the current one with a check image and returns
 * the chosen name to the caller. The starting choice comes from the "route_tag_name" extra, or is
 * the second name in tagNames when no extras arrive. Tapping a row, the back button in the layout
 * and the system back key all go through backInfo, which sets result code 1010 with the name under
 * "route_tag_select" and finishes.
 */
package com.neusoft.route;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.library.ui.widget.NeuRelativeLayout;

/**
 * 标记添加页
 */

public class RouteTagActivity extends AppCompatActivity {
    private Context context;

    private ListView listView;

    private RouteTagAdapter routeTagAdapter;

    /**
     * Row index maps directly to this array, both in the adapter and in the click listener.
     */
    private String[] tagNames = new String[]{"操场","公路","公园","山地","沙漠","海滩"};

    /**
     * Current selection; getView compares each row's name to it with equals.
     */
    private String selectName = "公路";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_route_tag);
        context = this;

        listView = (ListView) findViewById(R.id.tag_list);

        findViewById(R.id.img_route_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backInfo();
            }
        });


        routeTagAdapter = new RouteTagAdapter(context);
        listView.setAdapter(routeTagAdapter);

        if (getIntent().getExtras() != null){
            // If extras exist but lack this key, getString yields null and no row is marked.
            selectName = getIntent().getExtras().getString("route_tag_name");
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // A tap replaces the selection by row index and closes the page at once.
                selectName = tagNames[i];

                backInfo();

            }
        });
    }

    @Override
    public void onBackPressed() {

        // backInfo sets the result and calls finish before the superclass runs, so leaving with
        // back still returns the current name, unchanged when nothing was tapped.
        backInfo();

        super.onBackPressed();
    }

    private void backInfo(){
        Intent intent = new Intent();
        intent.putExtra("route_tag_select",selectName);
        // Callers must check for result code 1010 rather than RESULT_OK.
        setResult(1010,intent);
        finish();
    }


    /**
     * 标记适配器
     */
    private class RouteTagAdapter extends BaseAdapter
    {
        private LayoutInflater mInflater;

        public RouteTagAdapter(Context mContext)
        {
            this.mInflater = LayoutInflater.from(mContext);
        }

        public int getCount()
        {
            return tagNames.length;
        }
        public Object getItem(int paramInt)
        {
            return null;
        }

        public long getItemId(int paramInt)
        {
            // The row id is simply the position.
            return paramInt;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            RouteTagViewHolder routeTagViewHolder;

            // Views are found once per inflated row and kept in its tag, so recycled rows skip the
            // lookups.
            if (convertView == null)
            {
                convertView = this.mInflater.inflate(R.layout.item_list_route_tag, null);
                routeTagViewHolder = new RouteTagViewHolder();

                routeTagViewHolder.txtRouteTagName = (TextView)convertView.findViewById(R.id.txt_route_tag_name);
                routeTagViewHolder.imgRouteTag = (ImageView) convertView.findViewById(R.id.img_route_select);
                routeTagViewHolder.tagIsSelected = (NeuRelativeLayout) convertView.findViewById(R.id.route_tag_is_select);

                convertView.setTag(routeTagViewHolder);
            }
            else
            {
                routeTagViewHolder = (RouteTagViewHolder)convertView.getTag();
            }

            // The check image is hidden first because a recycled row may still show it from the
            // name it displayed before.
            routeTagViewHolder.imgRouteTag.setVisibility(View.GONE);
            routeTagViewHolder.txtRouteTagName.setText(tagNames[position]);

            if (tagNames[position].equals(selectName)){
                routeTagViewHolder.imgRouteTag.setVisibility(View.VISIBLE);
            }

            return convertView;
        }
    }

    public final class RouteTagViewHolder
    {
        public NeuRelativeLayout tagIsSelected;

        public TextView txtRouteTagName;
        public ImageView imgRouteTag;
    }


}

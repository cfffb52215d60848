/*
 * A location list adapter that shows each entry's name and address with every occurrence of the
 * current search keyword colored, plus a marker image on the selected entry. setFilterKeyWords
 * stores the keyword used by later getView calls. selectP clears the selected flag on all entries,
 * sets it on one and refreshes. The keyword starts as an empty string and is matched literally.
 */
package com.neusoft.core.ui.adapter.common.location;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.location.LocationListEntity;
import com.neusoft.core.ui.adapter.CommonAdapter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocationListAdapter extends CommonAdapter<LocationListEntity> {

    private String mKeyWords = "";

    /**
     * Field initializers run after super(context) returns, so mContext is already set when the
     * color is read from resources.
     */
    private ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.orange_text_1));

    public LocationListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public LocationListEntity getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setFilterKeyWords(String mSearchStr) {
        // No refresh is requested here, so the new keyword appears the next time getView runs,
        // such as after a data change notification.
        this.mKeyWords = mSearchStr;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        HoldView hv;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.fragment_location_list_item, null);

            hv = new HoldView();
            hv.txtName = (TextView) view.findViewById(R.id.txt_name);
            hv.txtAddr = (TextView) view.findViewById(R.id.txt_addr);
            hv.imgSelect = (ImageView) view.findViewById(R.id.img_select);
            view.setTag(hv);
        } else {
            hv = (HoldView) view.getTag();
        }

        LocationListEntity le = mData.get(position);

        SpannableString name = new SpannableString(le.getName());
        // Pattern.quote makes characters such as '.' or '(' in the keyword match literally instead
        // of as regex syntax.
        Matcher mn = Pattern.compile(Pattern.quote(mKeyWords)).matcher(name);// 匹配正则表达式

        while (mn.find()) { // 查找符合的子字符串

            int start = mn.start();
            int end = mn.end();

            // CharacterStyle.wrap gives each match its own span object, because setting the same
            // span again would move it rather than add a second highlight. For example, keyword
            // "ab" in "ab-ab" colors ranges 0–2 and 3–5.
            name.setSpan(CharacterStyle.wrap(colorSpan), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        hv.txtName.setText(name);

        SpannableString location = new SpannableString(le.getAddress());
        Matcher ml = Pattern.compile(Pattern.quote(mKeyWords)).matcher(location);// 匹配正则表达式

        while (ml.find()) { // 查找符合的子字符串

            int start = ml.start();
            int end = ml.end();

            location.setSpan(CharacterStyle.wrap(colorSpan), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        hv.txtAddr.setText(location);

        // A flag of 0 hides the marker, and any other value shows it.
        if (le.getSelected() == 0) {
            hv.imgSelect.setVisibility(View.GONE);
        } else {
            hv.imgSelect.setVisibility(View.VISIBLE);
        }

        return view;
    }

    public void selectP(int position) {
        for (LocationListEntity entity : mData) {
            entity.setSelected(0);
        }

        mData.get(position).setSelected(1);
        notifyDataSetChanged();
    }

    class HoldView {
        public TextView txtName;
        public TextView txtAddr;
        public ImageView imgSelect;
    }
}

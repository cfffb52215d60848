/*
 * Shows city search results and colours every occurrence of the current key in each name. The key
 * is set from outside and read on each bind. setKey does not refresh the list, so the caller must
 * trigger a redraw for the new key to show.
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
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.SortModel;
import com.neusoft.core.ui.adapter.CommonAdapter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * City search results; the search key is highlighted in each name.
 */
public class LocationSearchCityAdapter extends CommonAdapter<SortModel> {

    private String mKey = "";

    /**
     * Field initializers run after super(context) returns, so this relies on that constructor
     * having set mContext.
     */
    private ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.orange_text_1));

    public LocationSearchCityAdapter(Context context) {
        super(context);
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView txtName;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_listitem_city, null);
            txtName = (TextView) convertView.findViewById(R.id.txt_name);
            convertView.setTag(txtName);
        } else {
            txtName = (TextView) convertView.getTag();
        }
        SpannableString name = new SpannableString(mData.get(position).getName());
        // Pattern.quote makes the key match literally, so characters such as '.' or '(' are not
        // treated as regex syntax. Matching is case-sensitive.
        Matcher m = Pattern.compile(Pattern.quote(mKey)).matcher(name);
        while (m.find()) {
            // A span object can be attached only once per text, so each match gets its own wrapped
            // copy of colorSpan. Example: the key "州" in "广州" colours the range 1 to 2.
            name.setSpan(CharacterStyle.wrap(colorSpan), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        txtName.setText(name);
        return convertView;
    }
}

/*
 * Lists countries matching a search and tints every case-insensitive occurrence of the current key
 * inside each name. The key is set by setKey and takes effect when rows are next bound.
 */
package com.neusoft.core.ui.adapter.login;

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
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.gbzyjy.app.entity.CountryEntity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Country search results; the (lower-case) key is highlighted in each name regardless of case.
 */
public class CountrySearchAdapter extends CommonAdapter<CountryEntity> {

    private String mKey = "";

    /**
     * One colour span serves all matches; it is wrapped per use below, because attaching the same
     * span object again would move it instead of adding a second highlight.
     */
    private ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.orange_text_1));

    public CountrySearchAdapter(Context context) {
        super(context);
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_listitem_country, null);
            // The tick is hidden once at inflate time and nothing shows it again, so recycled rows
            // keep it hidden.
            convertView.findViewById(R.id.img_select).setVisibility(View.GONE);
        }
        CountryEntity ce = mData.get(position);
        SpannableString name = new SpannableString(ce.getName());
        // Pattern.quote makes the key literal, so "." matches only a dot; with key "an", "Antigua
        // and Barbuda" gets both "An" and "an" tinted.
        Matcher m = Pattern.compile(Pattern.quote(mKey), Pattern.CASE_INSENSITIVE).matcher(name);
        while (m.find()) {
            name.setSpan(CharacterStyle.wrap(colorSpan), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ((TextView) convertView.findViewById(R.id.txt_name)).setText(name);
        ((TextView) convertView.findViewById(R.id.txt_code)).setText(ce.getCode());
        return convertView;
    }
}

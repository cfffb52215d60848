/*
 * Shows the route help screen, loading two tip strings from resources and colouring chosen key
 * phrases in them orange. initView finds the text views, then initData builds a
 * SpannableStringBuilder for each tip and spans each phrase from its indexOf position over its
 * length.
 */
package com.neusoft.core.ui.activity.route;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.utils.StringUtil;

public class RouteHelpActivity extends BaseActivity {

    private TextView txtMyRouteTip;
    private TextView txtRouteSave;
    private TextView txtRouteSelfCreate;
    private TextView txtRouteCreateMonthed;

    /**
     * Phrases coloured in the first tip; each is looked up in the raw resource text.
     */
    private final String ROUTE_KEY_1 = "跑步生成的路线";
    private final String ROUTE_KEY_2 = "启用的路线";
    private final String ROUTE_KEY_3 = "想跑的路线";
    private final String ROUTE_KEY_4 = "PC端导入的赛事路线";

    /**
     * Phrases coloured in the second tip, quotation marks included.
     */
    private final String ROUTE_KEY_5 = "“生成路线”";
    private final String ROUTE_KEY_6 = "“我的”";

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_route_help);
    }

    @Override
    protected void initView() {
        initTitle("介绍");
        txtMyRouteTip = (TextView) findViewById(R.id.txt_my_route);
        txtRouteSave = (TextView) findViewById(R.id.txt_route_save);
        txtRouteSelfCreate = (TextView) findViewById(R.id.txt_route_self_create);
        txtRouteCreateMonthed = (TextView) findViewById(R.id.txt_route_create_monthed);

    }

    @Override
    protected void initData(Bundle savedInstance) {

        // One colour for every span, but each phrase gets its own ForegroundColorSpan, because
        // setting the same span object again would move it rather than add a second range.
        final int CURRENT_COLOR = getResources().getColor(R.color.orange_text_1);

        int startIndex = 0;
        int endIndex = 0;

        String tipTextMy = getResources().getString(R.string.route_tip_help_my);
        // The text shown is StringUtil.toDBC of the resource while indices come from the raw text,
        // so offsets line up only if that conversion keeps character positions.
        SpannableStringBuilder myStyle = new SpannableStringBuilder(StringUtil.toDBC(tipTextMy));

        // The resource text must contain each phrase: indexOf returns -1 otherwise and setSpan
        // throws on a negative start. A phrase found at 10 with length 7 spans 10 to 17;
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the colour.
        startIndex = tipTextMy.indexOf(ROUTE_KEY_1);
        endIndex = startIndex + ROUTE_KEY_1.length();
        myStyle.setSpan(new ForegroundColorSpan(CURRENT_COLOR), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        startIndex = tipTextMy.indexOf(ROUTE_KEY_2);
        endIndex = startIndex + ROUTE_KEY_2.length();
        myStyle.setSpan(new ForegroundColorSpan(CURRENT_COLOR), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        startIndex = tipTextMy.indexOf(ROUTE_KEY_3);
        endIndex = startIndex + ROUTE_KEY_3.length();
        myStyle.setSpan(new ForegroundColorSpan(CURRENT_COLOR), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        startIndex = tipTextMy.indexOf(ROUTE_KEY_4);
        endIndex = startIndex + ROUTE_KEY_4.length();
        myStyle.setSpan(new ForegroundColorSpan(CURRENT_COLOR), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        txtMyRouteTip.setText(myStyle);

        // The second tip is built the same way from its two phrases.
        String tipTextSave = getResources().getString(R.string.route_tip_help_save);
        SpannableStringBuilder style = new SpannableStringBuilder(StringUtil.toDBC(tipTextSave));

        startIndex = tipTextSave.indexOf(ROUTE_KEY_5);
        endIndex = startIndex + ROUTE_KEY_5.length();
        style.setSpan(new ForegroundColorSpan(CURRENT_COLOR), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        startIndex = tipTextSave.indexOf(ROUTE_KEY_6);
        endIndex = startIndex + ROUTE_KEY_6.length();
        style.setSpan(new ForegroundColorSpan(CURRENT_COLOR), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        txtRouteSave.setText(style);
    }
}

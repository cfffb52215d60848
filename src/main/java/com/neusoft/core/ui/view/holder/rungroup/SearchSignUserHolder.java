/*
 * Binds one row of a sign-in user search list: a rank taken from the list position, an avatar, the
 * user's name and a sign button whose state follows the entry's sign flag. The adapter supplies
 * the current search key on each bind.
 */
package com.neusoft.core.ui.view.holder.rungroup;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.rungroup.ActAppointAndSignEntity;
import com.neusoft.core.ui.adapter.rungroup.SearchSignUserAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.library.ui.widget.NeuButton;

public class SearchSignUserHolder extends ViewHolder<ActAppointAndSignEntity.AppointAndSignList> {

    /**
     * Queried on every bind for the current search key.
     */
    private SearchSignUserAdapter mAdapter;

    public SearchSignUserHolder(Context context, SearchSignUserAdapter arrayAdapter) {
        super(context);
        mAdapter = arrayAdapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.view_listview_handsign);
    }

    @Override
    protected void initViewHolder() {
        txtRank = (TextView) findViewById(R.id.txt_rank);
        imgHead = (ImageView) findViewById(R.id.img_head);
        txtName = (TextView) findViewById(R.id.txt_name);
        signBtn = (NeuButton) findViewById(R.id.sign_btn);
    }

    @Override
    public void setData(int position, ActAppointAndSignEntity.AppointAndSignList data) {
        setViewBasic();

        String key = mAdapter.getKey();//接收搜索的key值
        // Only the name is lower-cased; the key is used as the adapter returns it, so a match
        // depends on the key's own case.
        String name = data.getUser().getName().toLowerCase();

        Spannable spa = new SpannableString(data.getUser().getName());
        if(name.indexOf(key)>0){
            spa.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_ff6600)), name.indexOf(key), name.indexOf(key) + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体颜色
        }

        // The rank is the 1-based position: position 0 shows "1".
        txtRank.setText((position + 1) + "");
        // The thumbnail URL is built from the user id together with the avatar version.
        String url = ImageUrlUtil.getUserHeadThumbnailUrl(data.getUser().getUserId(),  data.getUser().getAvatarVersion());
        ImageLoaderUtil.displayHeadDefault(url, "", imgHead);
        txtName.setText(data.getUser().getName());  //从（用户对象）里面拿值

        // Visibility is set on every bind so a recycled row always shows the button.
        signBtn.setVisibility(View.VISIBLE);
        // A sign value of 0 enables the button with "签到"; any other value, for example 1, disables
        // it and shows "已签到".
        signBtn.setEnabled(data.getSign() == 0 ? true : false);
        signBtn.setText(data.getSign() == 0 ? "签到" : "已签到");
    }

    // 设置列表项基础信息
    private void setViewBasic() {

    }

    private NeuButton signBtn;
    private ImageView imgHead;
    private TextView txtRank;
    private TextView txtName;

}

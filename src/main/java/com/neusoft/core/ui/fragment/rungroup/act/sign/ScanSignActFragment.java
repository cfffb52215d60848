/*
 * Shows a sign-in QR code for an activity under the club avatar and name. All content is built
 * once in initData from the fragment arguments. The avatar URL comes from the club id and the
 * avatar version. The QR text combines the activity id, an activity date and the current time in
 * seconds, and is encoded at size 350. Without arguments only the hint text is set.
 */
package com.neusoft.core.ui.fragment.rungroup.act.sign;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.zxing.encoding.EncodingHandler;

public class ScanSignActFragment extends BaseFragment
{

    private ImageView headImg;
    private ImageView qrImg;
    private TextView nickName;
    private TextView hint;
    private RelativeLayout relTitle;

    private String nickNameStr;
    private String qrCodeContent;
    private String repeatDay;
    private long clubId;
    private long activityId;
    private int version;

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState)
    {
        setFragmentContentView(R.layout.activity_generate_qrcode);
    }

    @Override
    protected void initView()
    {
        relTitle = (RelativeLayout) findViewById(R.id.rel_title);
        headImg = (ImageView) findViewById(R.id.head_img);
        nickName = (TextView) findViewById(R.id.nickname_txt);
        qrImg = (ImageView) findViewById(R.id.qr_img);
        hint = (TextView) findViewById(R.id.hint_txt);

        // The title bar of this shared layout is hidden in this fragment.
        relTitle.setVisibility(View.GONE);
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        if (getArguments() != null)
        {
            nickNameStr = getArguments().getString("name");
            clubId = getArguments().getLong("club_id", 0);
            version = getArguments().getInt("avatar_version", 0);
            repeatDay = getArguments().getString("repeat_day");
            activityId = getArguments().getLong("act_id", 0);
            nickName.setText(nickNameStr);

            String url = ImageUrlUtil.getClubHeadUrl(clubId, version);
            // Uses the default club drawable as a placeholder and passes a corner value of 5.
            ImageLoaderUtil.displayImageCorner(url, headImg, R.drawable.icon_rungroup_image_default, 5);
            // Activity date is "0" for non-repeating activities, otherwise today's date
            qrCodeContent = "http://signin.example/WX/QRsign.html?actId=" + activityId + "&actDate=" + (repeatDay.equals("0") ? "0" : DateUtil.formatDate(System.currentTimeMillis() / 1000, "yyyyMMdd")) + "&time=" + System.currentTimeMillis() / 1000;
            // The seconds value in the QR text changes each time it is built, so two codes for the
            // same activity and date differ. If encoding throws, the trace is printed and the
            // image view is left without a bitmap.
            try
            {
                Bitmap qr = EncodingHandler.createQRCode(qrCodeContent, 350);
                qrImg.setImageBitmap(qr);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        // This is set outside the argument check, so the hint shows even when nothing else is
        // filled in.
        hint.setText("扫描二维码进行签到");
    }

}

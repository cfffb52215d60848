/*
 * Shows a QR code for a friend, activity, club, route, live room or event, with the kind chosen by
 * an integer intent extra. initData reads the extras, then getDataByType loads the header image,
 * picks the title and hint for that kind and builds the text to encode. That text is then drawn as
 * a 350-pixel QR bitmap. A type value with no matching branch, including 0 when the extra is
 * absent, gets no image, title or hint but still gets a code.
 */
package com.neusoft.core.ui.activity.qrcode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.zxing.encoding.EncodingHandler;

public class GenerateQRcodeActivity extends BaseActivity
{
    private ImageView headImg;

    private TextView nickName;

    private ImageView qrImg;
    
    private TextView hint;

    private String qrCodeContent;
    
    private int from;
    
    /**
     * Intent extra keys; callers must put their values under these names or initData falls back to
     * the defaults.
     */
    public static final String QRCODE_TYPE = "generate_qrcode";
    
    public static final String QRCODE_ID = "qrcode_id";
    
    public static final String QRCODE_VERSIONS = "qrcode_versions";
    
    public static final String NICKNAME = "nick_name";
    
    private String titleStr;
    private String nickNameStr;
    private String hintStr;
    
    /**
     * Serves both as the key for the header image URL and as the middle part of the encoded QR
     * text.
     */
    private long qrcodeId;
    
    /**
     * Passed to the image URL builders for every kind except routes.
     */
    private int version;
    
    /**
     * 1.friends; 2.activity; 3.club; 4.routelib; 7.live; 8.activities sign; 9.events
     */
    public static final int FRIENDS_QRCODE = 1;
    public static final int ACTIVITY_QRCODE = 2;
    public static final int CLUB_QRCODE = 3;
    public static final int ROUTELIB_QRCODE = 4;
    public static final int LIVE_QRCODE = 7;
    public static final int ACTIVITIES_SIGN = 8;
    public static final int EVENTS_QRCODE = 9;
    
    @Override
    protected void onActivityCreate(Bundle savedInstance)
    {
        setContentView(R.layout.activity_generate_qrcode);
    }
    
    @Override
    protected void initView()
    {
        headImg = (ImageView) findViewById(R.id.head_img);
        nickName = (TextView) findViewById(R.id.nickname_txt);
        qrImg = (ImageView) findViewById(R.id.qr_img);
        hint = (TextView) findViewById(R.id.hint_txt);
        
    }
    
    @Override
    protected void initData(Bundle savedInstance)
    {
        // Missing extras default to 0, and a missing nickname gives null.
        from = getIntent().getIntExtra(QRCODE_TYPE, 0);
        qrcodeId = getIntent().getLongExtra(QRCODE_ID, 0);
        version = getIntent().getIntExtra(QRCODE_VERSIONS, 0);
        nickNameStr = getIntent().getStringExtra(NICKNAME);
        
        // Must run before initTitle and the encoding below, because it is what sets titleStr,
        // hintStr and qrCodeContent.
        getDataByType();
        
        initTitle(titleStr);
        nickName.setText(nickNameStr);
        try
        {
            // An encoding failure is only logged, so the screen still opens with the QR image left
            // empty.
            Bitmap qrCodeBitmap = EncodingHandler.createQRCode(qrCodeContent,
                    350);
            qrImg.setImageBitmap(qrCodeBitmap);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        hint.setText(hintStr);
    }
    
    private void getDataByType()
    {
        if (from == FRIENDS_QRCODE)
        {
            String url = ImageUrlUtil.getUserHeadThumbnailUrl(qrcodeId, version);
            ImageLoaderUtil.displayHeadDefault(url, "", headImg);
            
            titleStr = "二维码";
            hintStr = "扫一扫上面的二维码,加我为好友吧";
            
        }
        else if (from == ACTIVITY_QRCODE)
        { // 活动
            String url = ImageUrlUtil.getActivityHeadUrl(qrcodeId, version);
            ImageLoaderUtil.displayHead(url, headImg,
                    R.drawable.icon_default_rungr_act);
            
            titleStr = "活动二维码";
            hintStr = "扫一扫上面的二维码,加入活动吧";
        }
        else if (from == CLUB_QRCODE)
        {
            String url = ImageUrlUtil.getClubHeadUrl(qrcodeId, version);
            ImageLoaderUtil.displayImageCorner(url, headImg,
                    R.drawable.icon_default_rungr_act, 10);
            
            titleStr = "跑团二维码";
            hintStr = "扫一扫上面的二维码,加入跑团吧";
        }
        else if (from == ROUTELIB_QRCODE)
        { // 路线
            String url;
            // A nonzero route_id extra selects the route image keyed by that id; otherwise the
            // system-route image keyed by qrcodeId is used.
            if (getIntent().getLongExtra("route_id", 0) == 0)
            {
                url = ImageUrlUtil.getSystemRouteHeadUrl(qrcodeId);
            }
            else
            {
                url = ImageUrlUtil.getRouteHeadUrl(getIntent().getLongExtra("route_id", 0));
            }
            ImageLoaderUtil.displayHead(url, headImg,
                    R.drawable.icon_default_rungr_act);
            
            titleStr = "路线二维码";
            hintStr = "扫一扫上面的二维码,收藏路线吧";
        }
        else if (from == LIVE_QRCODE)
        {
            // Live rooms and events reuse the club image URL builder with the same id and version.
            String url = ImageUrlUtil.getClubHeadUrl(qrcodeId, version);
            ImageLoaderUtil.displayHead(url, headImg,
            		R.drawable.icon_default_rungr_act);
            
            titleStr = "直播间二维码";
            hintStr = "扫一扫上面的二维码,赶紧加入吧!";
        } else if (from == EVENTS_QRCODE)
        {
        	String url = ImageUrlUtil.getClubHeadUrl(qrcodeId, version);
        	ImageLoaderUtil.displayImageCorner(url, headImg,
        			R.drawable.icon_rungroup_image_default, 10);
        	
        	titleStr = "赛事二维码";
            hintStr = "扫一扫上面的二维码,赶紧加入吧!";
		}
        
        // The code text is type, id and nickname joined by dashes, so type 3, id 42 and nickname
        // Run give "3-42-Run". A null nickname appears as the word null.
        qrCodeContent = from + "-" + qrcodeId + "-" + nickNameStr;
    }
}

/*
 * Handles applying to join a club, with an optional form step, and reads or writes per-club
 * timeline values through NotiLinDao from the app's DAO session. The three static lists are
 * shared, mutable lists that any caller can read or change.
 */
package com.neusoft.core.utils.club;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.ClubListEntity;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.http.ex.HttpClubApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.dialog.VerifyDialog;

import java.util.ArrayList;
import java.util.List;

public class ClubUtil {

	
	public static final String INTENT_CLUB_ID = "intent_club_id";

    //推荐跑团集合
    public static List<ClubListEntity> mRecClubs = new ArrayList();


    //用户的跑团集合
    public static List<ClubListEntity> mUserClubs = new ArrayList();


    //所有跑团集合
    public static List<ClubListEntity> mAllClubs = new ArrayList();


    /**
     * 申请跑团
     */


    public static void applyForClub(final Context context, final long clubId,
                                    final int verify, String verifyInfo,
                                    final HttpResponeListener<CommonResp> listenr) {

        // A non-empty verifyInfo is the admin's request text and is shown as the input hint; the
        // request is sent only after the user fills the form in. With null or empty verifyInfo,
        // the request goes out at once with that value.
        if (!TextUtils.isEmpty(verifyInfo)) {
            final VerifyDialog verifyDialog = new VerifyDialog(context);
            verifyDialog.setTip("跑团管理员要求用户报名时填写如下信息");
            verifyDialog.addItemHint(verifyInfo);
            verifyDialog.setOnPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String applyUserInfo = verifyDialog.getVerifyInfo();
                    // Empty input shows a toast and leaves the dialog open, so the user can try
                    // again.
                    if (applyUserInfo.equals("") || applyUserInfo.length() == 0) {
                        AppContext.showToast("请输入提交信息!");
                    } else {
                        HttpClubApi httpClubApi = new HttpClubApi(context);
                        httpClubApi.applyForClub(clubId, applyUserInfo, listenr);
                        verifyDialog.dismiss();
                    }
                }

            });
            verifyDialog.setOnNegativeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling reports null to the listener, so callers see a cancellation as a
                    // null response.
                    listenr.responeData(null);
                    verifyDialog.dismiss();
                }
            });
            verifyDialog.show();
        } else {
            HttpClubApi httpClubApi = new HttpClubApi(context);
            httpClubApi.applyForClub(clubId, verifyInfo, listenr);
        }
    }

    public static String getClubTimeLine(long clubId) {
        return AppContext.getDaoSession().getNotiLinDao().getClubTimeLine(clubId);
    }
    public static void saveClubTimeLine(long clubId) {
        AppContext.getDaoSession().getNotiLinDao().insertOrUpdateClubTL(clubId);
    }
    /**
     * Stores the given timeLine. The one-argument overload passes only the club id to
     * insertOrUpdateClubTL.
     */
    public static void saveClubTimeLine(long clubId, long timeLine) {
        AppContext.getDaoSession().getNotiLinDao().insertClubTimeLine(clubId, timeLine);
    }
}

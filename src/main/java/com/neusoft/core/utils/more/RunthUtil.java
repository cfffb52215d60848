/*
 * Static helpers that sign the current user up for activities, manage activity teams through input
 * dialogs, and build display strings for activity times. Sign-up runs in two steps: a server
 * request fetches the activity's verification settings, and its callback passes them to an Impl
 * method. That method either submits at once or opens a VerifyDialog whose confirm button sends
 * the collected text and team. Each request builds its own HttpActivityApi, and the class keeps no
 * state between calls.
 */
package com.neusoft.core.utils.more;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.more.ActVerifyInfoResponse;
import com.neusoft.core.http.ex.HttpActivityApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.dialog.AlertInputDialog;
import com.neusoft.core.ui.dialog.AutoDialog;
import com.neusoft.core.ui.dialog.VerifyDialog;
import com.neusoft.core.ui.view.holder.more.RunthTeamManagerHolder;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.StringUtil;
import com.neusoft.core.utils.TimeUtil;
import com.neusoft.core.utils.UItools;

import java.util.Arrays;

public class RunthUtil {
    public static final String INTENT_ACTIVITY_ID = "activity_id";

    /**
     * 通过后台服务器获取活动在报名时的一些设置
     * @param context
     * @param activityID
     * @param l
     */
    public static void getActivityVerifyInfo(Context context, long activityID, HttpResponeListener l) {
        // The user id comes from the app-wide AppContext, so the request always describes the
        // currently signed-in user.
        HttpActivityApi hActivityApi = new HttpActivityApi(context);
        hActivityApi.getActivityVerifyInfo(activityID, AppContext.getInstance().getUserId_2(), true, l);
    }

    public static void joinActivity(final Context context, long messageId, long activityId, int source, long teamId, long inviterId, int operation, HttpResponeListener<CommonResp> listener) {
    	HttpActivityApi	hActivityApi = new HttpActivityApi(context);
		
		// The caller's listener gets the server result directly, and this method adds no checks or
		// dialog of its own.
		hActivityApi.joinActivity(messageId, activityId, source, teamId, inviterId, operation, 
			       true, listener);
    }
    
    /**
     * 报名参加个人参与的活动
     * @param context
     * @param actifityID
     * @param l
     */
    public static void signUpPersonalActivity(final Context context, final long actifityID, final HttpResponeListener<CommonResp> l) {

        // A null verification response ends the flow silently, so the caller's listener is never
        // called in that case.
        getActivityVerifyInfo(context, actifityID, new HttpResponeListener<ActVerifyInfoResponse>() {
            @Override
            public void responeData(ActVerifyInfoResponse object) {
                if (object != null) {
                    signUpPersonalActivityImpl(context, actifityID, object, l);
                }
            }
        });
    }

    public static void signUpPersonalActivityImpl(final Context context, final long actifityID, ActVerifyInfoResponse actVerifyInfo, final HttpResponeListener<CommonResp> listener) {
        // An empty verify item means the organiser asked for nothing, so the request goes out
        // straight away with team 0 and empty info and no dialog is shown.
        if (actVerifyInfo.getVerifyItem().equals("")) {
            HttpActivityApi hActivityApi = new HttpActivityApi(context);
            hActivityApi.signupActivity(actifityID, 0, "", listener);

        } else {
            final VerifyDialog verifyDialog = new VerifyDialog(context);
            verifyDialog.setTip("本活动发起方要求用户报名时填写如下信息");
            verifyDialog.addItemHint(actVerifyInfo.getVerifyItem());
            verifyDialog.setOnPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String items = verifyDialog.getVerifyInfo();
                    // Empty input only shows a toast and leaves the dialog open, so the user can
                    // fill it in and press confirm again.
                    if (items.equals("") || items.length() == 0) {
                        AppContext.showToast("请输入提交信息!");
                    } else {
                        HttpActivityApi hActivityApi = new HttpActivityApi(context);
                        hActivityApi.signupActivity(actifityID, 0, items, listener);
                        // The dialog closes only after the request has been sent; the result
                        // arrives later through the listener.
                        verifyDialog.dismiss();
                    }

                }
            });
            verifyDialog.setOnNegativeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    verifyDialog.dismiss();
                }
            });
            verifyDialog.show();
        }
    }

    /**
     * 报名参加多队参与的活动
     * @param context
     * @param actifityID
     * @param l
     */
    public static void signUpTeamActivity(final Context context, final long actifityID, final HttpResponeListener<CommonResp> l) {

        getActivityVerifyInfo(context, actifityID, new HttpResponeListener<ActVerifyInfoResponse>() {
            @Override
            public void responeData(ActVerifyInfoResponse object) {
                if (object != null) {
                    signUpTeamActivityImpl(context, actifityID, object, l);
                }
            }
        });
    }

    /**
     * Unlike the personal flow, this always shows the dialog, because a team must be chosen from
     * the team list returned by the server.
     */
    public static void signUpTeamActivityImpl(final Context context, final long actifityID, final ActVerifyInfoResponse actVerifyInfo, final HttpResponeListener<CommonResp> listener) {
        final VerifyDialog verifyDialog = new VerifyDialog(context);
        verifyDialog.setTeamData(actVerifyInfo.getTeamList());
        // Only the tip changes when there is no verify item; the team list is set either way.
        if (TextUtils.isEmpty(actVerifyInfo.getVerifyItem())) {
            verifyDialog.setTip("请选择要加入的队伍");
        } else {
            verifyDialog.setTip("本活动发起方要求用户报名时填写如下信息");
            verifyDialog.addItemHint(actVerifyInfo.getVerifyItem());
        }

        verifyDialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long teamID = verifyDialog.getTeamId(actVerifyInfo.getTeamList());
                // A team id of -1 makes the click do nothing, so the dialog stays open until
                // getTeamId returns another value.
                if (teamID != -1) {
                    String items = verifyDialog.getVerifyInfo();
                    // The entered info must also be non-empty here, even when no verify item was
                    // shown.
                    if (items.equals("") || items.length() == 0) {
                        AppContext.showToast("请输入提交信息!");
                    } else {
                        HttpActivityApi hActivityApi = new HttpActivityApi(context);
                        hActivityApi.signupActivity(actifityID, teamID, items, listener);
                        verifyDialog.dismiss();
                    }
                }
            }
        });
        verifyDialog.setOnNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyDialog.dismiss();
            }
        });
        verifyDialog.show();
    }
    
    
    public static void saveTimeLine(long activityId){
    }
    
    public static String getTimeLine(long activityId){
    	// Reads the stored timeline for the activity from the local DAO session, not from the
    	// server.
    	return AppContext.getInstance().getDaoSession().getNotiLinDao().getActivityTimeLine(activityId);
    }

    public static void editTeamName(final Context mContext, final long teamId, final String origName, final RunthTeamManagerHolder.HttpRenameRequestListener listener) {
        final AlertInputDialog alertInputDialog = new AlertInputDialog(mContext);
        alertInputDialog.setInputHint(origName);
        alertInputDialog.setOnCancelClickListener(new AlertInputDialog.OnCancelClickListener() {
            @Override
            public void onCancel() {
                alertInputDialog.dismiss();
            }
        });
        alertInputDialog.setOnInputConfirmClickListener(new AlertInputDialog.OnInputConfirmClickListener() {
            @Override
            public void onConfirm(final String newName) {
                // The dialog is dismissed before the name is checked, so an empty name shows the
                // toast with the dialog already closed.
                alertInputDialog.dismiss();
                if (newName.equals("")) {
                    Toast.makeText(mContext, "请输入新的队伍名称", Toast.LENGTH_SHORT).show();
                } else {
                    HttpActivityApi hActivityApi = new HttpActivityApi(mContext);
                    hActivityApi.editActivityTeam(teamId, newName, new HttpResponeListener<CommonResp>() {
                        @Override
                        public void responeData(CommonResp commonResponse) {
                            // Success needs both a non-null response and status 0; any other case
                            // reports false with a null name, so callers must not use the name on
                            // failure.
                            if (commonResponse != null&&commonResponse.getStatus()==0) {
                                listener.onResponse(true, newName);
                            }else{
                                listener.onResponse(false, null);
                            }
                        }
                    });
                }
            }
        });
        alertInputDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The soft keyboard is requested only once the dialog is showing, so the input
                // field can receive focus.
                UItools.showSoftInput(mContext);
            }
        });
        alertInputDialog.show();
    }

    public static void addActivityTeam(final Context mContext, final long activityId, final int mTeamSize, final HttpResponeListener<CommonResp> listener) {
        final AlertInputDialog alertInputDialog = new AlertInputDialog(mContext);
        alertInputDialog.setInputHint("请输入增加的队伍");
        // Number-only input, though the value is still parsed from a string below.
        alertInputDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
        alertInputDialog.setOnCancelClickListener(new AlertInputDialog.OnCancelClickListener() {
            @Override
            public void onCancel() {
                alertInputDialog.dismiss();
            }
        });
        alertInputDialog.setOnInputConfirmClickListener(new AlertInputDialog.OnInputConfirmClickListener() {
            @Override
            public void onConfirm(final String teamcount) {
                alertInputDialog.dismiss();
                if (teamcount.equals("")) {
                    Toast.makeText(mContext, "请输入添加的队伍数量", Toast.LENGTH_SHORT).show();
                } else {
                    int addTeamSize = Integer.parseInt(teamcount);
                    // The sum of existing and added teams is capped at 99. For example, 95
                    // existing plus 5 added gives 100, which shows the toast and sends nothing.
                    if (mTeamSize + addTeamSize > 99) {
                        AppContext.showToast("你的活动最多只能存在99个队伍");
                    } else {
                        HttpActivityApi hActivityApi = new HttpActivityApi(mContext);
                        // The raw string is sent rather than the parsed int, and the listener gets
                        // the server result unchanged.
                        hActivityApi.addActivityTeam(activityId, teamcount, listener);
                    }
                }
            }
        });
        alertInputDialog.show();
    }

    /**
     * Builds text such as the weekday part, a space, then start and end times, both formatted
     * through TimeUtil.timeFormateByMin.
     */
    public static String getActivityRepeatTime(long startTime, long endTime, String repeatDay) {
        // The comma-separated day numbers are split and then sorted as strings, so the range
        // branch can take its ends from the first and last elements.
        String[] repeatArr = repeatDay.split(",");
        Arrays.sort(repeatArr);
        StringBuilder builder = new StringBuilder();
        // All seven days give the every-day wording, whatever their order.
        if (repeatArr.length == 7) {
            builder.append("每天");
        } else if (!(repeatArr.length >= 3 && DateUtil.isConsecutiveDays(repeatArr))) {
            builder.append("每周");
            for (int i = 0; i < repeatArr.length; i++) {
                // The separator goes after every day except the last, so the list has no trailing
                // separator.
                if (i != repeatArr.length - 1) {
                    builder.append(StringUtil.switchNumberForWeek(Integer.parseInt(repeatArr[i])) + "、");
                } else {
                    builder.append(StringUtil.switchNumberForWeek(Integer.parseInt(repeatArr[i])));
                }
            }
        } else {
            // Three or more consecutive days are shown as a range from the first to the last
            // sorted day.
            if (repeatArr.length >= 3 && DateUtil.isConsecutiveDays(repeatArr)) {
                if (repeatArr.length < 7) {
                    builder.append("每");
                    builder.append("周" + StringUtil.switchNumberForWeek(Integer.parseInt(repeatArr[0])));
                    builder.append("~");
                    builder.append("周" + StringUtil.switchNumberForWeek(Integer.parseInt(repeatArr[repeatArr.length - 1])));
                }
            }
        }
        builder.append(" ");
        builder.append(TimeUtil.timeFormateByMin(startTime));
        builder.append("-");
        builder.append(TimeUtil.timeFormateByMin(endTime));
        return builder.toString();
    }


    public static String getActivityTime(long ast, long aet) {
        // The year check comes first, so a span across years always uses format 7, even if it
        // lasts less than a day.
        if (DateUtil.getYear(ast) != DateUtil.getYear(aet))
            return DateUtil.formatDate(ast, 7) + "-" + DateUtil.formatDate(aet, 7);
        else if (DateUtil.getDaySpace(ast, aet) == 0)
            return DateUtil.formatDate(ast, 2) + "-" + TimeUtil.formatTime(aet, 1);
        else
            return DateUtil.formatDate(ast, 2) + "-" + DateUtil.formatDate(aet, 2);
    }

    /**
     * With 2023 and 2024 dates both years appear; with both in the same year the output looks like
     * "03.01 08:00 - 03.05 18:00".
     */
    public static String getHomeActiTime(long ast, long aet) {
        //同一年不显示年份
        if (DateUtil.getYear(ast) != DateUtil.getYear(aet))
            return DateUtil.formatDate(ast, "yyyy.MM.dd HH:mm") + " - " + DateUtil.formatDate(aet, "yyyy.MM.dd HH:mm");
        else
            return DateUtil.formatDate(ast, "MM.dd HH:mm") + " - " + DateUtil.formatDate(aet, "MM.dd HH:mm");
    }

    public static void showJoinNotice(Context context) {
        // The notice uses its own layout, and the message is set before the dialog is shown.
        AutoDialog dialog = new AutoDialog(context, R.layout.dialog_runth_verify_2);
        String msg = "您还没有报名参与，该信息仅活动成员可见。赶紧加入吧！";
        dialog.setMessage(msg);
        dialog.show();
    }

    /**
     * Builds 98 entries, "2" through "99". Index i holds i + 2, so result[0] is "2" and result[97]
     * is "99", which fits the 99-team cap in addActivityTeam.
     */
    public static String[] getTeamCountSet() {
        String[] result = new String[98];
        for (int i = 0; i < 98; i++) {
            result[i] = String.valueOf(i + 2);
        }
        return result;
    }
}

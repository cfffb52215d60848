/*
 * Helpers for running groups and team activities: a preference-stored refresh time for the user's
 * group data, labels built from comma-separated weekday numbers and from verification settings,
 * and the join flows. The join flows first fetch verification details over HTTP, then either show
 * a dialog that collects input or a team choice before sending the request, or send it at once,
 * handing the caller's listener to the final request.
 */
package com.neusoft.core.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.json.ClubVerifyResp;
import com.neusoft.core.entity.more.ActVerifyInfoResponse;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpActivityApi;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.dialog.TeamPickerDialog;
import com.neusoft.core.ui.dialog.VerifyDialog;
import com.neusoft.core.utils.more.RunthUtil;

import java.util.Arrays;

public class RunGroupUtil {
	/** 记录本地用户跑团信息刷新时间 */
	private static final String PRE_USER_RUNGROUP_REFRESH_TIME = "pre_rungroup_use_refresh_time";

    /**
	 * 获取本地用户跑团信息刷新时间，默认未刷新
	 * 
	 * @return
	 */
	public static final long getUserRunGroupRefreshTime() {
		return AppContext.getPreAppUtils().getLong(PRE_USER_RUNGROUP_REFRESH_TIME, 0L);
	}

	/**
	 * 更新本地用户跑团信息刷新时间
	 * 
	 * @param time
	 */
	public static final void updateUserRunGroupRefreshTime(long time) {
		AppContext.getPreAppUtils().put(PRE_USER_RUNGROUP_REFRESH_TIME, time);
	}

	/**获取重复日期名称(俱乐部和私教课中使用)**/
	public static final String getRepeatDaySet(String repeat){
		String[] repeadArr = repeat.split(",");

		// "".split(",") yields one empty element, not zero, so the equals check is what catches an
		// empty string; every other entry must parse as an int or parseInt throws.
		if (repeadArr.length == 0 || repeat.equals("")) {
			return "永不";
		}else if (repeadArr.length == 7) {
			return "每天";
		}else{
			StringBuffer repeatStr = new StringBuffer();
			
			for (int i = 0;i < repeadArr.length;i++) {
				String repeatDay = StringUtil.switchNumberForWeek(Integer.parseInt(repeadArr[i]));
				repeatStr.append(repeatDay+"、");
			}
			
			// Drops the separator left after the last day by the loop, so "1,3" ends with the
			// label for 3 rather than a "、".
			if (repeatStr.toString().endsWith("、")) {
				repeatStr.deleteCharAt(repeatStr.toString().length()-1);
			}
			
			return "每周"+repeatStr.toString();
			
		}
		
	}
	
	/**
	 * @Description 获取规范的活动重复天数提示语<br>
	 * 
	 * 该方法为如下元素的不同封装：<br>
	 * 例如：0,3,5,6: 每周日、周三、周五、周六  1,3,5: 每周一、周三、周五<br>
	 * 例如：0,1,2,3,4,5,6,每天 <br>
	 * 例如：3,4,5: 每周三~周五<br>
	 * 
	 * @param repeatDay
	 * @return
	 */
	public static String getActRepeatDay(String repeatDay) {
		String[] repeatArr = repeatDay.split(",");

		// Sorting compares strings, which orders single digits 0 to 6 correctly; "5,3,4" becomes
		// [3,4,5], so the consecutive test and the range ends see ascending days.
		Arrays.sort(repeatArr);

		StringBuilder builder = new StringBuilder();

		if (repeatArr.length == 7) {
			builder.append("每天");
		} else if (repeatArr.length < 3
				|| (repeatArr.length >= 3 && !DateUtil
						.isConsecutiveDays(repeatArr))) {//转换为具体天数（周一、二、五）

			// Fewer than three days, or days DateUtil.isConsecutiveDays rejects, are listed one by
			// one joined by "、"; an empty input arrives here as one empty entry and parseInt
			// throws.
			builder.append("每周");
			for (int i = 0; i < repeatArr.length; i++) {
				String day = StringUtil.switchNumberForWeek(Integer
						.parseInt(repeatArr[i]));
				if (i != repeatArr.length - 1)
					builder.append(day + "、");
				else
					builder.append(day);
			}
		} else if (repeatArr.length >= 3
				&& DateUtil.isConsecutiveDays(repeatArr)
				&& repeatArr.length < 7) {//连续天数转换为区间(周一~周三)
			// Three to six consecutive days collapse into a range from the first to the last
			// sorted day, joined by "~".
			int last = repeatArr.length - 1;
			builder.append("每");
			builder.append("周"+ StringUtil.switchNumberForWeek(Integer
					.parseInt(repeatArr[0])));
			builder.append("~");
			builder.append("周"+ StringUtil.switchNumberForWeek(Integer
					.parseInt(repeatArr[last])));
		}

		return builder.toString();
	}

	public static void applyRunGroup(final Context mContext, final long clubId, final HttpRequestListener listener){
		HttpRunGroupApi.getRunGroupVerifyInfo(clubId, new HttpRequestListener<ClubVerifyResp>(ClubVerifyResp.class) {
			@Override
			public void onResponse(ClubVerifyResp response) {
				// Forwards the server's verify settings to the overload below, which decides from
				// verifyItem whether to ask for input first.
				applyRunGroup(mContext,clubId,response.verify,response.verifyItem,listener);
			}
		});
	}
	
	/**
	 * @Description 申请加入跑团
	 * @param clubId
	 * @param listener
	 */
	public static void applyRunGroup(final Context mContext, final long clubId, final int verify, String verifyItem,final HttpRequestListener listener){
		// A non-empty verifyItem makes a dialog collect the applicant's info; otherwise the
		// request is sent at once with verifyItem itself as the submitted info.
		if (!TextUtils.isEmpty(verifyItem)) {
			final VerifyDialog verifyDialog = new VerifyDialog(mContext);
			verifyDialog.setTip("跑团管理员要求用户报名时填写如下信息");
			verifyDialog.addItemHint(verifyItem);
			verifyDialog.setOnPositiveClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String verifyInfo = verifyDialog.getVerifyInfo();
					// Blank input shows a toast and leaves the dialog open; only a successful
					// submit dismisses it.
					if (verifyInfo.equals("") || verifyInfo.length() == 0) {
						AppContext.showToast("请输入提交信息!");
					} else {
						HttpRunGroupApi.applyRunGroup(clubId,verifyInfo,listener);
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
		}else{
			HttpRunGroupApi.applyRunGroup(clubId,verifyItem,listener);
		}
	}

	/**
	 * 报名组队活动
	 * @param activityId
     */
	public static void signUpTeamEvent(final Context context,final long activityId,final HttpResponeListener<CommonResp> l){
		RunthUtil.getActivityVerifyInfo(context, activityId,
				new HttpResponeListener<ActVerifyInfoResponse>() {
					@Override
					public void responeData(ActVerifyInfoResponse actVerifyResp) {
						// A null verify-info response stops the flow without any dialog or
						// callback.
						if (actVerifyResp != null) {
							signUpTeamEventImpl(context,activityId,actVerifyResp,l);
						}
					}
				});	
	}
	
	/**
	 * @param actVerifyInfo
	 */
	public static void signUpTeamEventImpl(final Context context,final long activityId,final ActVerifyInfoResponse actVerifyInfo,final HttpResponeListener<CommonResp> listener){
		final TeamPickerDialog verifyDialog = new TeamPickerDialog(context);
		verifyDialog.setTeamData(actVerifyInfo.getTeamList());
		verifyDialog.setTip("请选择要加入的队伍");
		verifyDialog.setOnPositiveClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long teamdID = verifyDialog.getTeamId(actVerifyInfo.getTeamList());
				// A team id of -1 sends nothing and leaves the picker open.
				if (teamdID != -1) {
					new HttpActivityApi(context).signupActivity(activityId, teamdID, "", listener);
					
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
	
	/**
	 * 获取报名接口返回的verfication参数
	 * @param needVerify
	 * @param verify_item
	 * @return
	 */
	public static String getVerifyDisPlay(int needVerify,String verify_item){
		// Maps the flag and whether verify_item is empty to one of four labels, e.g. needVerify 1
		// with an empty item gives the second; any flag other than 0 or 1 yields "".
		if (needVerify == 1 && !TextUtils.isEmpty(verify_item)) {
			return "需身份验证";
		}else if (needVerify == 1 && TextUtils.isEmpty(verify_item)) {
			return "需要我批准";
		}else if (needVerify == 0 && !TextUtils.isEmpty(verify_item)) {
			return "要求用户提交信息";
		}else if (needVerify == 0 && TextUtils.isEmpty(verify_item)) {
			return "无需身份验证";
		}else {
			return "";
		}
	}
}

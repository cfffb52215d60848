/*
 * Helpers for the run-group feature: a stored last-refresh time for the activity list, Chinese
 * labels built from comma-separated weekday repeat strings, the sign-up flows for a group and for
 * a group activity, a label for a group's verification mode, an activity-create request built from
 * a detail object plus the current location, and a jump to the group screen. Both sign-up flows
 * run in two steps. A network call fetches verification or team data, and its callback passes that
 * data to a second method. That method either shows a dialog whose confirm button sends the
 * request, or sends the request directly.
 */
package com.neusoft.core.utils.rungroup;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.json.ClubVerifyResp;
import com.neusoft.core.entity.more.ActVerifyInfoResponse;
import com.neusoft.core.entity.request.ActivityCreateRequest;
import com.neusoft.core.entity.rungroup.RunGroupActDetail;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpActivityApi;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.rungroup.detail.RunGroupDetailActivity;
import com.neusoft.core.ui.dialog.TeamPickerDialog;
import com.neusoft.core.ui.dialog.VerifyDialog;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.StringUtil;
import com.neusoft.core.utils.more.RunthUtil;
import com.neusoft.core.utils.run.LatlngUtil;

import java.util.Arrays;

public class RunGroupUtil {

	/**
	 * 获取跑团活动列表最后一次刷新时间
	 */
	public final static long getUserRunGroupRefreshTime() {
		// Returns 0 when nothing has been stored yet, which reads as never refreshed; the key is
		// the same one written by updateUserRunGroupRefreshTime.
		return AppContext.getPreAppUtils()
				.getLong("pre_rungroup_use_refresh_time", 0);
	}

	public final static void updateUserRunGroupRefreshTime(long refreshTime) {
		AppContext.getPreAppUtils().put(
				"pre_rungroup_use_refresh_time", refreshTime);
	}


	/**
	 * 获取活动重复各天集合
	 * 
	 * @param repeat
	 * @return
	 */
	public final static String getRepeatDaySet(String repeat) {
		String repeatTipStr = "";

		// An empty string splits into one empty element, not zero, so it is the equals check that
		// maps "" to 永不; a string of only commas gives length 0. Every other element must parse as
		// an int, or parseInt throws.
		String[] repeadArr = repeat.split(",");
		if (repeadArr.length == 0 || repeat.equals("")) {
			repeatTipStr = "永不";
		} else {
			// Any seven entries count as every day, whichever numbers they are.
			if (repeadArr.length == 7) {
				repeatTipStr = "每天";
			} else {
				StringBuffer repeatTip = new StringBuffer();
				for (int i = 0; i < repeadArr.length; i++) {
					String weekday = StringUtil
						.switchNumberForWeek(Integer
							.parseInt(repeadArr[i]));
					repeatTip.append(weekday+"、");
				}

				// Drops the separator left after the last label, so "1,3" yields 每周 followed by
				// the two labels joined by a single 、.
				if (repeatTip.toString().endsWith("、")) {
					repeatTip.deleteCharAt(repeatTip.toString().length() - 1);
				}
				repeatTipStr = "每周" + repeatTip.toString();
			}
		}

		return repeatTipStr;
	}

	/**
	 * 获取活动重复日期
	 *
	 * @return
	 */
	public static String getActRepeatDay(String repeadDay) {
		// Each element must be an integer string for parseInt below. The sort compares strings,
		// which matches numeric order only while every entry is one digit.
		String[] repeatArr = repeadDay.split(",");
		// 排序
		Arrays.sort(repeatArr);

		StringBuilder builder = new StringBuilder();
		if (repeatArr.length == 7) {
			builder.append("每天");
		} else if (repeatArr.length < 3 || !DateUtil.isConsecutiveDays(repeatArr)) {
			builder.append("每周");
			for (int i = 0; i < repeatArr.length; i++) {
				if (i != repeatArr.length - 1) {
					builder.append(StringUtil
							.switchNumberForWeek(Integer
									.parseInt(repeatArr[i])) + "、");
				} else {
					builder.append(StringUtil
							.switchNumberForWeek(Integer
									.parseInt(repeatArr[i])));
				}
			}
		}else if (repeatArr.length >= 3 && DateUtil.isConsecutiveDays(repeatArr)
				&& repeatArr.length < 7) {
			// Three to six consecutive days collapse to a range from the first sorted entry to the
			// last, e.g. "3,4,5" gives 每周X~周Y with X from 3 and Y from 5.
			builder.append("每");// 如果连续只显示 星期x和星期y  x  y是连续的几天
			builder.append("周" + StringUtil.switchNumberForWeek(Integer
					.parseInt(repeatArr[0])));
			builder.append("~");
			builder.append("周" + StringUtil.switchNumberForWeek(Integer
					.parseInt(repeatArr[repeatArr.length - 1])));
		}

		return builder.toString();
	}


	/**
	 * 报名跑团
	 * @param mContext
	 * @param clubId
	 * @param listener
	 */
	public static void applyRunGroup(final Context mContext, final long clubId, final HttpRequestListener listener){
		// Fetches the group's verification settings first, then hands the server's flag and item
		// text to the five-argument overload, which decides whether a dialog is needed.
		HttpRunGroupApi.getRunGroupVerifyInfo(clubId, new HttpRequestListener<ClubVerifyResp>(ClubVerifyResp.class) {
			@Override
			public void onResponse(ClubVerifyResp response) {
				applyRunGroup(mContext, clubId, response.verify, response.verifyItem,listener);
			}
		});

	}

	/**
	 * 用户跑团报名入口
	 * @param context
	 * @param clubId
	 * @param verify
	 * @param verifyInfo 弹出的提示信息，可以为空
	 * @param listener
	 */
	public static void applyRunGroup(final Context context, final long clubId, int verify, String verifyInfo, final HttpRequestListener listener) {
		// 需要验证的，弹出对话框，输入信息
		if ( !TextUtils.isEmpty(verifyInfo)) {
			// Whether a dialog appears depends only on verifyInfo being non-empty; the verify flag
			// plays no part in the branch.
			final VerifyDialog verifyDialog = new VerifyDialog(context);
			verifyDialog.setTip("跑团管理员要求用户报名时填写如下信息");
			verifyDialog.addItemHint(verifyInfo);
			verifyDialog.setOnPositiveClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String verifyInfo = verifyDialog.getVerifyInfo();
					// A blank entry keeps the dialog open with a toast, so a request is sent only
					// with some text.
					if (verifyInfo.equals("") || verifyInfo.length() == 0) {
						AppContext.showToast("请输入提交信息!");
						return;
					}

					// The outcome reaches the caller through listener; the dialog closes as soon
					// as the request is issued.
					HttpRunGroupApi.applyRunGroup(clubId,verifyInfo, listener);
					verifyDialog.dismiss();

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
			//无需用户提交数据，直接加入跑团
			HttpRunGroupApi.applyRunGroup(clubId,verifyInfo, listener);
		}

	}

	/**
	 * 跑团报名跑团活动
	 * 拉取分队信息，用户选择后完成报名
	 */
	public static void signUpTeamEvent(final Context context,
									   final long activityId, final HttpResponeListener<CommonResp> l) {
		// When the fetched verify info is null, the flow stops silently and no picker is shown.
		RunthUtil.getActivityVerifyInfo(context, activityId, new HttpResponeListener<ActVerifyInfoResponse>() {
			@Override
			public void responeData(ActVerifyInfoResponse verifyInfo) {
				if (verifyInfo != null) {
					signUpTeamEventImpl(context, activityId, verifyInfo, l);
				}

			}
		});


	}

	/**
	 * 跑团报名跑团活动，获取到分队信息后，认定用户选择的分队，完成报名活动
	 * @param context
	 * @param activityId
	 * @param actVerifyInfo
	 * @param listener
	 */
	public static void signUpTeamEventImpl(final Context context,
										final long activityId, final ActVerifyInfoResponse actVerifyInfo , final HttpResponeListener<CommonResp> listener) {
		final TeamPickerDialog verifyDialog = new TeamPickerDialog(context);
		verifyDialog.setTeamData(actVerifyInfo.getTeamList());
		verifyDialog.setTip("请选择要加入的队伍");

		verifyDialog.setOnPositiveClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				long teamdID = verifyDialog.getTeamId(actVerifyInfo.getTeamList());
				// When getTeamId returns -1, nothing is sent and the dialog stays open, so the
				// user can pick again or cancel.
				if (teamdID != -1) {
					new HttpActivityApi(context).signupActivity(activityId,
							teamdID, "", listener);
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
	 * 显示跑团验证方式
	 */
	public static String getVerifyDisPlay(int verify, String verifyItem) {
		// Each of the four combinations of verify 0 or 1 with an empty or non-empty verifyItem has
		// its own label; any other verify value returns "".
		if (verify == 1 && !TextUtils.isEmpty(verifyItem)) {
			return "需身份验证";
		} else if (verify == 1 && TextUtils.isEmpty(verifyItem)) {
			return "需要我批准";
		} else if (verify == 0 && !TextUtils.isEmpty(verifyItem)) {
			return "要求用户提交信息";
		} else if (verify == 0 && TextUtils.isEmpty(verifyItem)) {
			return "无需身份验证";
		}
		return "";
	}

	public static ActivityCreateRequest createActCreatRequest(long mClubId , RunGroupActDetail mRunGroupActDetail){
		// 创建请求实体
		ActivityCreateRequest mActCreateRequest = new ActivityCreateRequest();
		// Name, time, pace, mileage, place and repeat days are copied from the detail, but city
		// and coordinates come from LatlngUtil.
		mActCreateRequest.tarMileage = mRunGroupActDetail.tarMileage;
		mActCreateRequest.clubId = mClubId;
		// 获取用户所在城市

		mActCreateRequest.city = LatlngUtil.getCityName();
		mActCreateRequest.latitude = LatlngUtil.getLat();
		mActCreateRequest.longitude = LatlngUtil.getLng();
		mActCreateRequest.repeatDay = mRunGroupActDetail.repeatDay;
		mActCreateRequest.name = mRunGroupActDetail.name;
		mActCreateRequest.startTime = mRunGroupActDetail.startTime;
		mActCreateRequest.tarLocation = mRunGroupActDetail.tarLocation;
		mActCreateRequest.mapAddress = mRunGroupActDetail.mapAddress;
		mActCreateRequest.tarPace = mRunGroupActDetail.tarPace;
		return mActCreateRequest;
	}

	/**
	 * 跳转到跑团主页
	 * @param context
	 * @param id
	 */
	public static void gotoRunGroup( Context context , long id){
		Intent intent = new Intent(context, RunGroupDetailActivity.class);
		// The screen that is started must read the id under this same extra key.
		intent.putExtra("intent_rungroup_id", id);
		context.startActivity(intent);
	}


}

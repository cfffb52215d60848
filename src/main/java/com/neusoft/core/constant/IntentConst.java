/*
 * Defines intent extra keys and result flags passed between screens, plus a factory that fills a
 * ShareLiveIntentEntity from club and live details in one call.
 */
package com.neusoft.core.constant;

import com.neusoft.core.entity.live.ShareLiveIntentEntity;

public class IntentConst {

	public static final String INTENT_USER_NAME = "intent_user_name";
	public static final String INTENT_USER_ID = "intent_user_id";
	public static final String INTENT_USER_RESVERSION = "intent_user_res_version";
	public static final String INTENT_ACT_TYPE = "intent_act_type";
	public static final String INTENT_ACTIVITY_ID = "intent_activity_id";
    public static final String INTENT_CP_ACT_ID = "intent_cp_act_id";
	public static final String INTENT_ACTIVITY_DATE = "intent_activity_date";
	public static final String INTENT_CREATE_YX_ACT_SUCCESS = "create_yx_act_success";
    public static final String INTENT_EXIT_ACT_SUCCESS = "exit_act_success";
	public static final String INTENT_CREATE_CP_ACT_SUCCESS = "create_cp_act_success";

	/**
	 * Copies each argument into the matching setter of a new entity and returns it; no argument is
	 * checked here, so callers must pass the club id, counts, type and theme image version already
	 * validated.
	 */
	public static ShareLiveIntentEntity initLiveEntity(String clubName, int clubTotalNum, int curLiveNum, long clubId, int type, int themeImageVersion){
		ShareLiveIntentEntity shareTestIntentEntity = new ShareLiveIntentEntity();
		shareTestIntentEntity.setClubName(clubName);
		shareTestIntentEntity.setClubTotalNum(clubTotalNum);
		shareTestIntentEntity.setCurLiveNum(curLiveNum);
		shareTestIntentEntity.setClubId(clubId);
		shareTestIntentEntity.setType(type);
		shareTestIntentEntity.setThemeImageVersion(themeImageVersion);
		return shareTestIntentEntity;
	}

}

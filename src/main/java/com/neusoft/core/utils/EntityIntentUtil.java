/*
 * Builds a ShareLiveIntentEntity by passing each argument to its matching setter, giving callers a
 * filled live-share entity from one call.
 */
package com.neusoft.core.utils;

import com.neusoft.core.entity.live.ShareLiveIntentEntity;

public class EntityIntentUtil {
    public static ShareLiveIntentEntity initLiveEntity(String clubName,int clubTotalNum,int curLiveNum,long clubId,int type,int themeImageVersion){
        ShareLiveIntentEntity entity = new ShareLiveIntentEntity();
        entity.setClubName(clubName);
        entity.setClubTotalNum(clubTotalNum);
        entity.setCurLiveNum(curLiveNum);
        entity.setClubId(clubId);
        entity.setType(type);
        entity.setThemeImageVersion(themeImageVersion);
        return entity;
    }
}

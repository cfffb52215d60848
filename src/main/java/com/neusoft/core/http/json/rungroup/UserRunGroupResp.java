/*
 * Holds a decoded reply of a user's clubs: status, refresh time, club count and the club entries
 * as UserRunGroupListItemEntity items.
 */
package com.neusoft.core.http.json.rungroup;

import com.neusoft.core.entity.rungroup.UserRunGroupListItemEntity;

import java.util.List;

public class UserRunGroupResp {

    public int status;

    public int refreshTime;

    public int clubCount;

    public List<UserRunGroupListItemEntity> clubList;

}

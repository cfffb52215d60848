/*
 * Declares no members, so a friendship-count reply carries only what CommonResp holds.
 */
package com.neusoft.core.entity.track;

import com.neusoft.core.entity.CommonResp;

public class FriendshipCountEntity extends CommonResp {
}

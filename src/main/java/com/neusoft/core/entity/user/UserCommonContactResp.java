/*
 * Declares no members, so the reply carries only what CommonResp holds.
 */
package com.neusoft.core.entity.user;

import com.neusoft.core.entity.CommonResp;

public class UserCommonContactResp extends CommonResp {
}

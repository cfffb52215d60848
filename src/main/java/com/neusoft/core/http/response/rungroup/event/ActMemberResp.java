/*
 * Response that adds a list of ActMemberEntity items to the shared CommonResp fields.
 */
package com.neusoft.core.http.response.rungroup.event;

import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.rungroup.event.ActMemberEntity;

import java.util.List;

public class ActMemberResp extends CommonResp {
  public List<ActMemberEntity> memberList;

  public ActMemberResp() {
    super();
  }
}

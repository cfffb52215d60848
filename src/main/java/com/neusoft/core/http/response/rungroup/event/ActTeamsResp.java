/*
 * Response that holds a list of teams; each ActTeam carries its own ActMemberEntity list plus
 * numeric and display fields, as plain public fields with no-arg constructors.
 */
package com.neusoft.core.http.response.rungroup.event;

import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.rungroup.event.ActMemberEntity;

import java.util.List;

public class ActTeamsResp extends CommonResp {
  public List<ActTeam> teamList;

  public ActTeamsResp() {
    super();
  }

  /**
   * Nested static, so it can be built without an enclosing ActTeamsResp instance.
   */
  public static class ActTeam {
    public long actId;

    public int teamId;

    public String teamName;

    public double mileage;

    public int teamIndex;

    public int teamSize;

    public int runRank;

    public boolean showMember;

    public String showInfo;

    public int role;
    public int isCaptain;
    public List<ActMemberEntity> memberList;

    public ActTeam() {
      super();
    }
  }
}

package com.neusoft.core.http.response.rungroup;

import com.neusoft.core.entity.rungroup.UserRunGroupListItemEntity;

import java.util.List;

/**
 * Gson-mapped response. clubCount and clubList are only meaningful when status is greater than 0.
 */
public class UserRunGroupResp {
  public int status;//用户是否有跑跑群（小于大于0）和用户跑跑群状态（等于0 代表非在跑状态，等于1 代表在跑状态）
  /**
   * int
   * <p>
   * 包含的群数量。status 大于 0 的情况有效，有效的情况下，不能为空。
   */
  public int clubCount;
  /**
   * int
   * <p>
   * 刷新的间隔时间
   */
  public int refreshTime;
  /**
   * 群信息
   */
  public List<UserRunGroupListItemEntity> clubList;
}

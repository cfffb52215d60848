package com.neusoft.core.entity.live;

import com.neusoft.core.entity.CommonResp;

/**
 * 创建直播跑团的结果
 */
public class ClubCreateResp extends CommonResp {
}

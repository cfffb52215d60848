package com.neusoft.run.json;

import com.neusoft.core.entity.CommonResp;

/**
 * 分享页面设置
 *
 */
public class RunShareSettingJson extends CommonResp {

    /**
     * Values other than 0 and 1 mean the error message should be shown.
     */
    public int setting; // 是否开启分享 1-开启 0-关闭 other-显示错误信息
}

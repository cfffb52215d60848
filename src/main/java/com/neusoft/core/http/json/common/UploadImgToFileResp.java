package com.neusoft.core.http.json.common;

import com.neusoft.core.entity.CommonResp;

/**
 * 上传图片的结果
 */
public class UploadImgToFileResp extends CommonResp {
}

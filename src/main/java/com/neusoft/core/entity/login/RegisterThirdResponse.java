package com.neusoft.core.entity.login;

import com.neusoft.core.entity.CommonResp;

public class RegisterThirdResponse extends CommonResp {
}

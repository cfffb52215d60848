package com.neusoft.run.ui.activity.run;

/**
 * @类描述：横屏锁屏页面
 */
public class RunScreenLockLandActivity extends RunScreenLockActivity {
}

/*
 * None of the three callbacks carries data; each one only signals that its event occurred.
 */
package com.neusoft.run.interfaces;

/**
 * 用来处理计步服务回调时间的
 */
public interface StepListener {

    void onStepEnable();

    void onStepChange();

    void onStepCache();
}

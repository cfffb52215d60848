package com.neusoft.run.interfaces;

/**
 * 计步器用来通知计的步数的
 */
public interface PedometerListener {
    /**
     * 步数变化通知
     *
     * @param steps
     */
    public void onStepCounter(int steps);
}

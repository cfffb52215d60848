/*
 * Pairs a minute with its step count in two private fields.
 */
package com.neusoft.run.entity;

/**
 * 每分钟步数
 *
 */
public class MinuteSteps {
    private int minute;
    private int steps;
}

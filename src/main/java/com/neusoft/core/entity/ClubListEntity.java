package com.neusoft.core.entity;

/**
 * 推荐跑团
 */
public class ClubListEntity {
}

package com.neusoft.core.entity;

/**
 * 活动好友头像
 */
public class FriendHeadItem {
}

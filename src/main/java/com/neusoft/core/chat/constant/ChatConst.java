/*
 * Integer codes for chat message types: point-to-point, activity and club.
 */
package com.neusoft.core.chat.constant;

public class ChatConst {
	/** 点对点消息 */
	public static final int MESSAGE_P2P = 0;

	public static final int MESSAGE_ACTIVITY = 1;

	public static final int MESSAGE_CLUB = 2;

}

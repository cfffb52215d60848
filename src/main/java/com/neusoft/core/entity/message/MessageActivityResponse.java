/*
 * Activity message response holding an int verify code and a list of MessageEntity items.
 */
package com.neusoft.core.entity.message;

import java.util.List;

public class MessageActivityResponse {
	private int verify;
	private List<MessageEntity> messageList;

	public int getVerify() {
		return verify;
	}

	public List<MessageEntity> getMessageList() {
		return messageList;
	}
}

/*
 * Serializable bean holding one outgoing chat message's ids, resource type and format, audio and
 * image sizes, and a byte body with its declared length. Every accessor reads or writes its field
 * directly, with no validation and no check between fields.
 */
package com.neusoft.core.http.socket.entity;

import java.io.Serializable;

public class ChatMsgSendEntity implements Serializable{
	private int publisherId;
	private int groupId;
	private long clientChatId;
	private byte resourceType;
	private byte resourceFormat;
	/**
	 * Each short field holds -32768 to 32767. The setters take short, so a caller with a wider
	 * value must cast it, and the value wraps.
	 */
	private short audioSize;
	private short imgLength;
	private short imgWidth;
	/**
	 * This value is stored apart from content, and nothing here keeps it equal to content.length.
	 */
	private int contentLength;
	private byte content[];
	public int getPublisherId() {
		return publisherId;
	}
	public void setPublisherId(int publisherId) {
		this.publisherId = publisherId;
	}
	public int getGroupId() {
		return groupId;
	}
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	public long getClientChatId() {
		return clientChatId;
	}
	public void setClientChatId(long clientChatId) {
		this.clientChatId = clientChatId;
	}
	public byte getResourceType() {
		return resourceType;
	}
	public void setResourceType(byte resourceType) {
		this.resourceType = resourceType;
	}
	public byte getResourceFormat() {
		return resourceFormat;
	}
	public void setResourceFormat(byte resourceFormat) {
		this.resourceFormat = resourceFormat;
	}
	public short getAudioSize() {
		return audioSize;
	}
	
	public void setAudioSize(short audioSize) {
		this.audioSize = audioSize;
	}
	public short getImgLength() {
		return imgLength;
	}
	public void setImgLength(short imgLength) {
		this.imgLength = imgLength;
	}
	public short getImgWidth() {
		return imgWidth;
	}
	public void setImgWidth(short imgWidth) {
		this.imgWidth = imgWidth;
	}
	public int getContentLength() {
		return contentLength;
	}
	public void setContentLength(int contentLength) {
		this.contentLength = contentLength;
	}
	public byte[] getContent() {
		return content;
	}
	/**
	 * The caller's array itself is kept, so later changes to that array show through getContent.
	 */
	public void setContent(byte content[]) {
		this.content = content;
	}
}

package com.neusoft.core.utils.noti;

/**
 * What a chat notification of one group shows: the latest sender, content and the number of
 * unread messages.
 */
public class NotiInfo {

	private long id;
	private String name;
	private long imgVer;
	private String content;
	/**
	 * num is the unread count shown. The setters store values as given, so callers must keep num
	 * at zero or above.
	 */
	private int num;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getImgVer() {
		return imgVer;
	}

	public void setImgVer(long imgVer) {
		this.imgVer = imgVer;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}

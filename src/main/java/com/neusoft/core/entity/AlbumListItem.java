/*
 * Holds one album photo record: its ID, owner, image URL, file name, like count and the
 * comma-separated IDs of users who liked it. isPraise compares each listed ID with the current
 * user ID read from the AppContext singleton, so its answer depends on both this record and the
 * app state at call time.
 */
package com.neusoft.core.entity;

import com.neusoft.core.app.AppContext;

import java.io.Serializable;

/**
 * 活动相册实体
 *
 */
public class AlbumListItem implements Serializable {
    private static final long serialVersionUID = 1L;

	private long id;
	private long userId;	
	private String url;
	private int okCount;// 赞的人数
	private String filename;
	/**
	 * Kept apart from okCount; nothing here keeps the two in step.
	 */
	private String okCountUserIdArr; //赞的用户ID数组

    /**
     * 获取图片url地址
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 获取赞数
     */
    public int getOkCount() {
        return okCount;
    }

    public void setOkCount(int okCount) {
        this.okCount = okCount;
    }

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getOkCountUserIdArr() {
		return okCountUserIdArr;
	}

	public void setOkCountUserIdArr(String okCountUserIdArr) {
		this.okCountUserIdArr = okCountUserIdArr;
	}

    /**
     * 判断当前用户是否已赞
     */
	public boolean isPraise() {
		// A null list means not liked. Matching is by exact text, so for user 34, "12,34" gives
		// true but "12, 34" gives false because of the leading space.
		if (okCountUserIdArr != null) {
			String[] userIds = okCountUserIdArr.split(",");
			for (String str:userIds) {
				if (str.equals(String.valueOf(AppContext.getInstance().getUserId_2()))) {
					return true;
				}
			}
		}

		return false;
	}
}

/*
 * Carries one photo from an album: the album ID, owner, like count, the comma-separated IDs of
 * users who liked it, and two image addresses. isPraise splits that ID string and checks each
 * piece against the current user's ID, read from the AppContext singleton on every loop step. It
 * returns true at the first match.
 */
package com.neusoft.core.entity;

import com.neusoft.core.app.AppContext;

import java.io.Serializable;

public class AlbumZoren implements Serializable {
    private static final long serialVersionUID = 1L;
    private long mRLibId;//相册ID
    private long userId;//用户ID
    private int okCount;//点赞数
    private String okCountUserIdArr;//点赞用户ID数组
    private String mRLibFilename;//相册图片地址
    private String url;//图片地址

    public long getmRLibId() {
        return mRLibId;
    }

    public void setmRLibId(long mRLibId) {
        this.mRLibId = mRLibId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getOkCount() {
        return okCount;
    }

    public void setOkCount(int okCount) {
        this.okCount = okCount;
    }

    public String getOkCountUserIdArr() {
        return okCountUserIdArr;
    }

    public void setOkCountUserIdArr(String okCountUserIdArr) {
        this.okCountUserIdArr = okCountUserIdArr;
    }

    public String getmRLibFilename() {
        return mRLibFilename;
    }

    public void setmRLibFilename(String mRLibFilename) {
        this.mRLibFilename = mRLibFilename;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns false when the ID string is null or no piece matches. Pieces are compared as exact
     * strings: with current user 8, "7,8" gives true but "7, 8" gives false.
     */
    public boolean isPraise() {
        if (okCountUserIdArr != null) {
            String[] userIds = okCountUserIdArr.split(",");
            for (String str : userIds) {
                if (str.equals(String.valueOf(AppContext.getInstance().getUserId_2()))) {
                    return true;
                }
            }
        }
        return false;
    }

}

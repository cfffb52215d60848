/*
 * Holds the fields of a version check result as a mutable bean whose setters store each value as
 * given and whose getters return it unchanged.
 */
package com.neusoft.core.entity.settings;

/**
 * 检查更新
 *
 */
public class CheckVersionRequest {
    private String updateInf;
    /**
     * An int rather than a boolean; the class gives its values no meaning, so callers decide which
     * ones call for an update.
     */
    private int needUpdate;
    private String latestVersion;
    /**
     * A plain String with no format or address check; it stays null until set.
     */
    private String downloadURL;
    private String versionIcon;
    private String versionText;

    public String getUpdateInf() {
        return updateInf;
    }

    public void setUpdateInf(String updateInf) {
        this.updateInf= updateInf;
    }

    public int getNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(int needUpdate) {
        this.needUpdate= needUpdate;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion= latestVersion;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL= downloadURL;
    }

    public String getVersionIcon() {
        return versionIcon;
    }

    public void setVersionIcon(String versionIcon) {
        this.versionIcon= versionIcon;
    }

    public String getVersionText() {
        return versionText;
    }

    public void setVersionText(String versionText) {
        this.versionText= versionText;
    }
}

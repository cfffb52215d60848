/*
 * Wraps a single int in a bean; it reads 0 until setSetting is called.
 */
package com.neusoft.core.http.json.run;

public class LocationShareResponse {

    private int setting;//地理位置分享设置

    public int getSetting() {
        return setting;
    }

    public void setSetting(int setting) {
        this.setting = setting;
    }
}

/*
 * Callback pair through which a download reports fractional progress or failure.
 */
package com.neusoft.core.service.update;

public interface DownloadListener {
    void onDownloadFailure();
    void onDownloadProgress(float progress);
}

/*
 * Downloads one URL over HTTP into a file in the download cache folder, using a new thread, and
 * reports progress and failure to a DownloadListener. The bytes written and the content length are
 * kept in fields that outlast each thread. Because of that, calling download again after a pause
 * or failure sends a Range request and writes from the saved offset. pause and stop only set a
 * status flag, which the worker checks after each chunk it writes.
 */
package com.neusoft.core.service.update;

import com.neusoft.core.constant.Config;
import com.neusoft.core.utils.FileUtil;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {

    private static final String TAG = "FileDownloader";
    public static final int DOWNLOADING = 0;
    public static final int PAUSE = 1;
    public static final int STOP = 2;

    /***
     * downloads are saved in the "download" folder under Config.COMMON_CACHE_PATH
     * */
    private String mSaveFileDir;
    /**
     * Read by the worker after every write; PAUSE or STOP make it return.
     */
    private int mStatus;
    private int mDownloadSize = 0;
    /**
     * Zero means start from scratch, a positive value is the known length, and -1 is what
     * getContentLength gives when the server sends no length.
     */
    private int fileSize = 0;
    private String mDownloadUrl;
    private File mSaveFile;
    private DownloadListener mProgressListener;

    public FileDownloader(DownloadListener progressListener) {
        this.mSaveFileDir = Config.COMMON_CACHE_PATH + "/download";
        this.mProgressListener = progressListener;
    }

    public void download(String downloadUrl) {
        mDownloadUrl = downloadUrl;
        String filename = mDownloadUrl.substring(mDownloadUrl.lastIndexOf('/') + 1);
        mSaveFile = FileUtil.getFile(mSaveFileDir, filename);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(mDownloadUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(5 * 1000);
                    conn.setAllowUserInteraction(true);
                    RandomAccessFile randOut = new RandomAccessFile(mSaveFile, "rw");
                    // The Range header has to be set before getContentLength or getInputStream
                    // opens the connection.
                    if (fileSize != 0) {
                        conn.setRequestProperty("Range", "bytes=" + mDownloadSize + "-" + fileSize);
                    } else {
                        fileSize = conn.getContentLength();
                        if (fileSize == 0) return;
                        // Pre-sizes the file to the full length so that later writes fill it at
                        // their offsets.
                        if (fileSize > 0) randOut.setLength(fileSize);
                    }

                    randOut.seek(mDownloadSize);
                    mStatus = DOWNLOADING;
                    InputStream inStream = conn.getInputStream();
                    byte[] buffer = new byte[1024];
                    int offset = 0;
                    int times = 0;
                    while ((offset = inStream.read(buffer, 0, 1024)) != -1) {
                        randOut.write(buffer, 0, offset);
                        mDownloadSize += offset;
                        // Reports about once every 512 reads, which with full 1024-byte reads is
                        // at most about 512 KiB between reports, so progress is not sent on every
                        // read.
                        if (times == 512 && fileSize > 0) {
                            mProgressListener.onDownloadProgress((float) mDownloadSize / fileSize);
                            times = 0;
                        }
                        if (mDownloadSize == fileSize) {
                            mProgressListener.onDownloadProgress((float) mDownloadSize / fileSize);
                            times = 0;
                            // downloadFinish sets STOP, so the check below returns right after the
                            // final report.
                            downloadFinish(true);
                        }
                        if (mStatus == PAUSE || mStatus == STOP) return;
                        times++;
                    }
                    inStream.close();
                    randOut.close();
                    // A reply without a length ends with its stream, so the file is complete here.
                    if (fileSize < 0) {
                        mProgressListener.onDownloadProgress(1);
                        downloadFinish(true);
                    }
                } catch (Exception e) {
                    mProgressListener.onDownloadFailure();
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void downloadFinish(boolean isFinish) {
        if (isFinish) {
            mStatus = FileDownloader.STOP;
            fileSize = 0;
            mDownloadSize = 0;
        }
    }

    public void resume() {
        download(mDownloadUrl);
    }

    public void pause() {
        mStatus = PAUSE;
    }

    public void stop() {
        fileSize = 0;
        mDownloadSize = 0;
        mStatus = STOP;
    }

    public int getFileSize() {
        return fileSize;
    }

    public File getSaveFile() {
        return mSaveFile;
    }
}

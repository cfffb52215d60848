/*
 * Hold-to-talk button that records a voice clip while it is pressed. A press opens a full-screen
 * indicator dialog and starts a SpeexRecorder on its own thread. It also starts an
 * ObtainDecibelThread that, every 200 ms, maps the amplitude to a level from 0 to 4 and posts it
 * to ShowVolumeHandler to swap the dialog image. Moves update isCancle. On release the file is
 * either deleted or, for a press of at least two seconds, its path is reported to the listener.
 */
package com.neusoft.core.ui.view.widget.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.Config;
import com.neusoft.core.service.audio.SpeexRecorder;
import com.neusoft.core.utils.FileUtil;

import java.io.File;

public class RecordButton extends Button {
    private static final int MIN_INTERVAL_TIME = 2000;// 2s
    /**
     * Volume frames indexed by the level 0 to 4 that the polling thread sends.
     */
    private static int[] res = {R.drawable.record_animate_0, R.drawable.record_animate_2, R.drawable.record_animate_4,
            R.drawable.record_animate_6, R.drawable.record_animate_7};
    private String mFileName = null;
    private Dialog recordIndicator;
    SpeexRecorder recorder;
    private ObtainDecibelThread thread;
    private Handler volumeHandler;
    private ImageView imgRecord;
    protected TextView txtTip;
    private OnFinishedRecordListener finishedListener;
    private long startTime;
    /**
     * Whole seconds of the last recording that reached the listener; a recording that is too short
     * leaves it unchanged.
     */
    int time = 0;

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every recording reuses this one path until this method is called again. init selects the
     * chat voice folder and the name "voice".
     */
    public void setSavePath(String path, String name) {
        FileUtil.createFile(path);
        mFileName = path +"/"+ name;
    }

    public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
        finishedListener = listener;
    }

    private void init() {
        // Created during construction, so it is bound to that thread's looper. handleMessage
        // therefore changes the image there rather than on the polling thread.
        volumeHandler = new ShowVolumeHandler();
        setSavePath(Config.RUN_CHAT_VOICE_PATH, "voice");
    }

    /**
     * Base behaviour shows the status on the button itself and switches to the pressed background
     * while it is held.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isCancle = false;
                initDialogAndStartRecord();
                int[] location = new int[2];
                this.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
                btnS_Y = location[1];
                btnS_X = location[0];
                setBackgroundResource(R.drawable.edit_corner_bg_s);
                break;
            case MotionEvent.ACTION_UP:
                if (isCancle) {
                    cancelRecord();
                } else {
                    finishRecord();
                }
                setText("按住 说话");
                setBackgroundResource(R.drawable.edit_corner_bg);
                break;
            case MotionEvent.ACTION_MOVE:
                isCancle = isCancle(event);
                if (isCancle) {
                    setText("手指松开 取消发送");
                } else {
                    setText("松开 结束");
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelRecord();
                break;
        }
        return true;
    }

    /**
     * Reset on each press, set by each move and read on release.
     */
    boolean isCancle;
    /**
     * Button position in the window, captured on each press; btnS_Y is the reference for the
     * upward-drag test in isCancle.
     */
    int btnS_X, btnS_Y;

    /**
     * Cancels when the finger leaves the button sideways or below its bottom. Above the top it
     * cancels only when display height plus the negative y falls below btnS_Y minus 50. With
     * height 1920 and btnS_Y 1700, y of -300 gives 1620 < 1650 and cancels, while -200 gives 1720
     * and does not.
     */
    public boolean isCancle(MotionEvent event) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int h = wm.getDefaultDisplay().getHeight();
        if (event.getX() < 0 || event.getX() > getWidth() || (event.getY() > 0 ? event.getY() > getHeight() : h + event.getY() < btnS_Y - 50)) {
            return true;
        }
        return false;
    }

    /**
     * 初始化对话框并开始录音
     */
    protected void initDialogAndStartRecord() {
        // The start time is taken before the dialog and recorder are created, so the measured
        // length includes their setup.
        startTime = System.currentTimeMillis();
        recordIndicator = new Dialog(getContext(), R.style.record_voice_style);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_voice_record, null);
        imgRecord = (ImageView) view.findViewById(R.id.img_record);
        txtTip = (TextView) view.findViewById(R.id.txt_record_tip);
        recordIndicator.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        recordIndicator.setOnDismissListener(onDismiss);
        recordIndicator.getWindow().getAttributes().gravity = Gravity.CENTER;
        startRecording();
        recordIndicator.show();
    }

    /**
     * Any dismissal stops the recorder and the poller, so a dialog closed without a release still
     * ends recording, though the file is then neither reported nor deleted.
     */
    private DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            stopRecording();
        }
    };

    /**
     * Recording stops here and again through onDismiss. A press of 2000 ms or more reports the
     * path and stores whole seconds, e.g. 3750 ms sets time to 3. A shorter press shows a toast
     * and deletes the file.
     */
    protected void finishRecord() {
        stopRecording();
        recordIndicator.dismiss();
        long intervalTime = System.currentTimeMillis() - startTime;
        if (intervalTime < MIN_INTERVAL_TIME) {
            AppContext.showToast("时间太短!");
            File file = new File(mFileName);
            file.delete();
            return;
        } else {
            this.time = (int) (intervalTime / 1000);
            if (finishedListener != null) {
                finishedListener.onFinishedRecord(mFileName);
            }
        }
    }

    public int getRecordTime() {
        return time;
    }

    protected void cancelRecord() {
        stopRecording();
        recordIndicator.dismiss();
        File file = new File(mFileName);
        file.delete();
    }

    class ShowVolumeHandler extends Handler {
        public void handleMessage(Message msg) {
            imgRecord.setImageResource(res[msg.what]);
        }
    }

    public interface OnFinishedRecordListener {
        public void onFinishedRecord(String audioPath);
    }

    private void startRecording() {
        // Recorder and poller are new on each press; the poller reads the recorder field, so it
        // follows the current recorder.
        recorder = new SpeexRecorder(mFileName);
        Thread th = new Thread(recorder);
        th.start();
        recorder.setRecording(true);
        thread = new ObtainDecibelThread();
        thread.start();
    }

    public String getmFileName() {
        return mFileName;
    }

    private void stopRecording() {
        recorder.setRecording(false);
        thread.exit();
    }

    private class ObtainDecibelThread extends Thread {

        /**
         * Volatile because exit is called from the UI thread while run reads the flag on the
         * polling thread.
         */
        private volatile boolean running = true;

        public void exit() {
            running = false;
        }


        public void run() {
            while (running) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Checked after the sleep so that no level is posted once exit has run during the
                // wait.
                if (recorder == null || !running) {
                    break;
                }
                // Below 16 posts level 0, below 30 level 1, below 46 level 2, below 60 level 3,
                // anything else level 4; e.g. 35 posts level 2.
                int x = Math.abs(recorder.getAmplitude());
                if (x < 16) {
                    volumeHandler.sendEmptyMessage(0);
                    continue;
                } else if (x < 30) {
                    volumeHandler.sendEmptyMessage(1);
                    continue;
                } else if (x < 46) {
                    volumeHandler.sendEmptyMessage(2);
                    continue;
                } else if (x < 60) {
                    volumeHandler.sendEmptyMessage(3);
                    continue;
                } else {
                    volumeHandler.sendEmptyMessage(4);
                    continue;
                }

            }
        }

    }

}

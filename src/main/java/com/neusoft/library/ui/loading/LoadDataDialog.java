package com.neusoft.library.ui.loading;

import android.content.Context;

/**
 * Loading dialog shown while data is read in before a screen can be used.
 */
public class LoadDataDialog extends LockUILoadDialog {

    public LoadDataDialog(Context context) {
        super(context);
        setText("数据加载中...");
    }
}

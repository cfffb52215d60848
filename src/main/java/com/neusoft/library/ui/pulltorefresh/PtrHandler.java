package com.neusoft.library.ui.pulltorefresh;

import android.view.View;

/**
 * Decides whether a pull may start a refresh and runs the refresh itself.
 */
public interface PtrHandler {

    /**
     * Whether the content is at its top, so that pulling down starts a refresh.
     */
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /**
     * Called when the refresh starts; the caller ends it with {@link PtrFrameLayout#refreshComplete()}.
     */
    public void onRefreshBegin(PtrFrameLayout frame);
}

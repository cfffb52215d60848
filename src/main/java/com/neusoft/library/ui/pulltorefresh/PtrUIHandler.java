package com.neusoft.library.ui.pulltorefresh;

/**
 * Receives the pull-to-refresh states so a header can show them.
 */
public interface PtrUIHandler {

    /** The content is back at the top and the frame is idle again. */
    public void onUIReset(PtrFrameLayout frame);

    /** The content has left the top: a pull has started. */
    public void onUIRefreshPrepare(PtrFrameLayout frame);

    /**
     * A refresh has started; the header shows its refreshing state until onUIRefreshComplete.
     */
    public void onUIRefreshBegin(PtrFrameLayout frame);

    /**
     * The refresh was ended by PtrFrameLayout#refreshComplete().
     */
    public void onUIRefreshComplete(PtrFrameLayout frame);

    /**
     * The pull distance changed; {@link PtrFrameLayout#getCurrentPosY()} and
     * {@link PtrFrameLayout#getOffsetToRefresh()} tell where it stands.
     */
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status);
}

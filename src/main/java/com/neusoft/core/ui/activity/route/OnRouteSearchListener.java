/*
 * Callbacks for signalling that a route search has started or been cancelled.
 */
package com.neusoft.core.ui.activity.route;

public interface OnRouteSearchListener{
    void onSearchStart();
    void onSearchCancel();
}

// Stand-in for the pull-to-refresh library's overscroll helper (com.handmark.pulltorefresh.library,
// OverscrollHelper under its shortened name "c"): a touch that pulls the list past its top starts
// a refresh of the wrapping view.
package com.handmark.pulltorefresh.library;

public final class c {

    public static void a(e<?> view, int deltaX, int scrollX, int deltaY, int scrollY, boolean isTouchEvent) {
        if (isTouchEvent && view.getPullToRefreshScrollDirection() == e.Orientation.VERTICAL
                && scrollY + deltaY < 0) {
            view.setRefreshing();
        }
    }
}

// Stand-in for the pull-to-refresh library's empty-view accessor (com.handmark.pulltorefresh.library,
// internal.EmptyViewMethodAccessor under its shortened name "a.a"): lets the wrapper set the list's
// own empty view.
package com.handmark.pulltorefresh.library.a;

import android.view.View;

public interface a {
    void a(View emptyView);
}

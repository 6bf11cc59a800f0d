// Stand-in for the SmartRefreshLayout library: only what this app calls, on the support library's SwipeRefreshLayout.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    void setPrimaryColorsId(int... colorIds);

    void setEnableRefresh(boolean enable);

    void setEnableOverScrollDrag(boolean enable);

    void setOnRefreshListener(OnRefreshListener listener);

    void finishRefresh(int delayedMillis);
}

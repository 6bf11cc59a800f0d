// Stand-in for the SmartRefreshLayout library: only what this app calls, on the support library's SwipeRefreshLayout.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;
import android.view.View;

public interface DefaultRefreshHeaderCreater {
    View createRefreshHeader(Context context, RefreshLayout layout);
}

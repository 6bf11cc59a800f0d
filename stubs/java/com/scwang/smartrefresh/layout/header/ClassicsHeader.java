// Stand-in for the SmartRefreshLayout library: only what this app calls, on the support library's SwipeRefreshLayout.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.View;

public class ClassicsHeader extends View {
    public ClassicsHeader(Context context) {
        super(context);
    }
}

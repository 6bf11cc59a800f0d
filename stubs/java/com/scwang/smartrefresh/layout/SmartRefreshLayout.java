// Stand-in for the SmartRefreshLayout library: only what this app calls, on the support library's SwipeRefreshLayout.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    private static DefaultRefreshHeaderCreater headerCreater;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The header view itself is not shown: SwipeRefreshLayout draws its own spinner, coloured by the creator's calls.
        if (headerCreater != null) headerCreater.createRefreshHeader(context, this);
    }

    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        headerCreater = creater;
    }

    @Override
    public void setPrimaryColorsId(int... colorIds) {
        setColorSchemeResources(colorIds);
    }

    @Override
    public void setEnableRefresh(boolean enable) {
        setEnabled(enable);
    }

    @Override
    public void setEnableOverScrollDrag(boolean enable) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOverScrollMode(enable ? OVER_SCROLL_IF_CONTENT_SCROLLS : OVER_SCROLL_NEVER);
        }
    }

    // Fully qualified: the inherited SwipeRefreshLayout.OnRefreshListener shadows the import here.
    @Override
    public void setOnRefreshListener(final com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        super.setOnRefreshListener(listener == null ? null : () -> listener.onRefresh(this));
    }

    @Override
    public void finishRefresh(int delayedMillis) {
        postDelayed(() -> setRefreshing(false), delayedMillis);
    }
}

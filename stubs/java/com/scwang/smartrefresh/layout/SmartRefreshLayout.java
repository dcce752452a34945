// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout), written for this project:
// pull-to-refresh is androidx SwipeRefreshLayout's; load-more fires when the RecyclerView inside
// is scrolled down to its end.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    // named in full: SwipeRefreshLayout has its own OnRefreshListener
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener onRefreshListener;
    private OnLoadmoreListener onLoadmoreListener;
    private boolean loading;

    public SmartRefreshLayout(Context context) { this(context, null); }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnRefreshListener(() -> {
            if (onRefreshListener != null) onRefreshListener.onRefresh(this);
            else setRefreshing(false);
        });
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                    if (dy > 0 && !rv.canScrollVertically(1)) autoLoadmore();
                }
            });
        }
    }

    public void setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) { onRefreshListener = listener; }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) { onLoadmoreListener = listener; }

    /** Shows the refresh spinner and asks the listener to refresh, as a pull does. */
    public void autoRefresh() {
        setRefreshing(true);
        if (onRefreshListener != null) onRefreshListener.onRefresh(this);
    }

    /** Asks the listener for more unless it is still loading. */
    public void autoLoadmore() {
        if (loading || onLoadmoreListener == null) return;
        loading = true;
        onLoadmoreListener.onLoadmore(this);
    }

    @Override
    public void finishRefresh() { setRefreshing(false); }

    @Override
    public void finishLoadmore() { loading = false; }
}

// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served): pull down past the top to refresh, up past the end to load more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/** Holds one scrolling child; a drag it cannot scroll any further starts a refresh or a load, one at a time until finished. */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshLoadMoreListener listener;
    private boolean loadMoreEnabled = true, busy;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        loadMoreEnabled = enabled;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        busy = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        busy = false;
        return this;
    }

    /** 1 pulling up past the end (load more), -1 pulling down past the top (refresh), 0 neither. */
    private int pull(MotionEvent ev) {
        float dy = ev.getY() - downY;
        View child = getChildAt(0);
        if (busy || listener == null || child == null || Math.abs(dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) return 0;
        if (dy < 0 && loadMoreEnabled && !child.canScrollVertically(1)) return 1;
        return dy > 0 && !child.canScrollVertically(-1) ? -1 : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && pull(ev) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            int pull = pull(ev);
            if (pull != 0) {
                busy = true;
                if (pull > 0) listener.onLoadMore(this);
                else listener.onRefresh(this);
            }
        }
        return true;
    }
}

// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), the pull-to-refresh / pull-up-to-load-more layout.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Wraps one scrolling child. Pulling down while the child is at its top, or up while it is at its end, by more than
 * 60dp starts a refresh or a load-more (autoRefresh starts a refresh at once); the listener is told, and no other
 * starts until finishRefresh / finishLoadMore end it. The content follows the finger while it is pulled.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshLoadMoreListener listener;
    private boolean enableLoadMore = true, refreshing, loading;
    private float downY;
    /** 1 while pulled down, -1 while pulled up, 0 otherwise. */
    private int pull;
    private final int slop, trigger;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (refreshing || loading) return false;
        refreshing = true;
        if (listener != null) listener.onRefresh(this);
        return true;
    }

    /** Which pull a move of dy starts: 0 when the child can still scroll that way or one is running. */
    private int pullFor(float dy) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (refreshing || loading || Math.abs(dy) <= slop) return 0;
        if (dy > 0) return content == null || !content.canScrollVertically(-1) ? 1 : 0;
        return enableLoadMore && (content == null || !content.canScrollVertically(1)) ? -1 : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pull = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            pull = pullFor(ev.getY() - downY);
        }
        return pull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pull == 0) pull = pullFor(dy);
                if (pull != 0 && getChildCount() > 0) getChildAt(0).setTranslationY(pull > 0 ? Math.max(0, dy) / 2 : Math.min(0, dy) / 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getChildCount() > 0) getChildAt(0).setTranslationY(0);
                boolean done = ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) >= trigger;
                if (done && pull > 0 && dy > 0) autoRefresh();
                else if (done && pull < 0 && dy < 0 && listener != null) {
                    loading = true;
                    listener.onLoadMore(this);
                }
                pull = 0;
                return true;
            default:
                return true;
        }
    }
}

// Stand-in for ru.noties:scrollable (not served by any registry): a FrameLayout that a vertical drag
// scrolls by up to maxScrollY (unset: the height of its first child, the header) before its content,
// laid out below the header, scrolls.
package ru.noties.scrollable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Takes over a vertical drag once it passes the touch slop and the layout itself can still move.
 * An upward drag counts while scrollY is below the limit; a downward drag counts while scrollY is
 * above 0 and the delegate, if one is set, says the content can't scroll up. scrollTo clamps each
 * move into 0..limit, and each change reaches the listener along with that limit.
 */
public class ScrollableLayout extends FrameLayout {

    private final int touchSlop;
    private int maxScrollY = -1;
    private float lastY;
    private CanScrollVerticallyDelegate canScrollVerticallyDelegate;
    private OnScrollChangedListener onScrollChangedListener;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMaxScrollY(int maxScrollY) {
        this.maxScrollY = maxScrollY;
        scrollTo(0, getScrollY());
        requestLayout();
    }

    public void setCanScrollVerticallyDelegate(CanScrollVerticallyDelegate delegate) {
        canScrollVerticallyDelegate = delegate;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        onScrollChangedListener = listener;
    }

    private int getMaxScroll() {
        if (maxScrollY >= 0 || getChildCount() == 0) {
            return Math.max(maxScrollY, 0);
        }
        View header = getChildAt(0);
        return header.getVisibility() == GONE ? 0 : header.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The content stands below the header, so scrolling by the header's height fills the view with it.
        View header = getChildAt(0);
        int offset = header == null || header.getVisibility() == GONE ? 0 : header.getBottom();
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).offsetTopAndBottom(offset);
        }
    }

    private boolean canScrollSelf(float dy) {
        if (dy > 0) {
            return getScrollY() < getMaxScroll();
        }
        return dy < 0 && getScrollY() > 0
                && (canScrollVerticallyDelegate == null || !canScrollVerticallyDelegate.canScrollVertically(-1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = lastY - ev.getY();
            return Math.abs(dy) > touchSlop && canScrollSelf(dy);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = lastY - ev.getY();
            if (canScrollSelf(dy)) {
                scrollTo(0, getScrollY() + (int) dy);
            }
        }
        lastY = ev.getY();
        return true;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, Math.max(0, Math.min(y, getMaxScroll())));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(t, oldt, getMaxScroll());
        }
    }
}

/*
 * Stand-in for daimajia's SwipeLayout: a row whose first child (the bottom view, laid out at the
 * right edge) a leftward swipe of the last child (the surface) reveals. The surface follows the
 * finger; let go past half the bottom view's width it stays open, else it closes. The bottom view
 * is hidden while the row is closed.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {
    private final int touchSlop;
    private boolean swipeEnabled = true;
    private float downX, downY, startTranslation;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
        if (!enabled) {
            moveSurface(0);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        moveSurface(0);
    }

    private boolean canSwipe() {
        return swipeEnabled && getChildCount() > 1;
    }

    private View surface() {
        return getChildAt(getChildCount() - 1);
    }

    private int bottomWidth() {
        return getChildAt(0).getWidth();
    }

    private void moveSurface(float translation) {
        if (getChildCount() > 1) {
            surface().setTranslationX(translation);
            getChildAt(0).setVisibility(translation == 0 ? INVISIBLE : VISIBLE);
        }
    }

    private void down(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        startTranslation = surface().getTranslationX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!canSwipe()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            down(event);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(event.getX() - downX);
            if (dx > touchSlop && dx > Math.abs(event.getY() - downY)) {
                // a horizontal drag: take it from the surface and from the scrolling list
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canSwipe()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(event);
                break;
            case MotionEvent.ACTION_MOVE:
                moveSurface(Math.max(-bottomWidth(), Math.min(0, startTranslation + event.getX() - downX)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveSurface(-surface().getTranslationX() > bottomWidth() / 2f ? -bottomWidth() : 0);
                break;
        }
        return true;
    }
}

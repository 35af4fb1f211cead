/*
 * SwipeRefreshLayout subclass that reads two private fields of the library class by reflection and
 * can hold back touch interception. Each constructor caches the touch slop and both Field objects.
 * During a nested pre-scroll, the circle view is hidden whenever the progress field reads 0. After
 * setNeedStop(true), a move must travel at least touchSlop plus 100 pixels vertically from the
 * down position before the base class's interception result is returned.
 */
package com.ralrivia.cctool.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;

import app.StringDecoder;

/**
 * 自定义刷新控件，通过反射在下拉进度为0时隐藏圆形进度视图，并可限制拦截
 */

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    private float startY;
    private boolean needStop;
    // The distance in pixels a touch can move before it counts as scrolling
    private int touchSlop;

    /**
     * Both are looked up once in initReflection; if the lookup throws they stay null, and
     * onNestedPreScroll then catches the resulting exception.
     */
    private Field progressField;
    private Field circleViewField;

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
        initReflection();
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initReflection();
    }

    private void initReflection() {
        try {
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

            // 暴力反射
            progressField = SwipeRefreshLayout.class.getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
            progressField.setAccessible(true);
            circleViewField = SwipeRefreshLayout.class.getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
            circleViewField.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The base class is always called first, so it still tracks the gesture even when this
        // method then returns false.
        boolean superEvent = super.onInterceptTouchEvent(ev);

        // 需要限制时，垂直移动距离不足 touchSlop + 100 则不拦截
        if (needStop) {
            switch (ev.getAction()) {
                // The finger goes down: remember the start position
                case MotionEvent.ACTION_DOWN:
                    startY = ev.getY();
                    break;

                // When the event of pressing is continuing
                case MotionEvent.ACTION_MOVE:
                    // Vertical movement too small: do not intercept
                    if (Math.abs(ev.getY() - startY) < touchSlop + 100) {
                        return false;
                    }
                    return superEvent;
                default:
            }
        }

        // 默认拦截
        return superEvent;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(target, dx, dy, consumed);
        try {
            // The cast expects the field to hold a float; the view is hidden only at exactly 0 and
            // is never made visible again here.
            if (0f == (float) progressField.get(this)) {
                ((View) circleViewField.get(this)).setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    /**
     * 设置是否限制拦截
     * @param needStop 为 true 时，垂直移动距离不足时不拦截
     */
    public void setNeedStop(boolean needStop) {
        // Takes effect from the next intercepted event; a move that starts before a down has been
        // recorded measures from the last stored startY.
        this.needStop = needStop;
    }
}

package com.sdk.pk98.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 仅在纵向滑动时拦截触摸事件的ListView
 */
public class MyNoFocusListView extends ListView {

    public MyNoFocusListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every constructor must create mGestureDetector, because onInterceptTouchEvent uses it
        // without a null check.
        mGestureDetector = new GestureDetector(new YScrollDetector(this));
    }

    public MyNoFocusListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(new YScrollDetector(this));
        // Only this constructor turns off the fading edge.
        setFadingEdgeLength(0);
    }

    public MyNoFocusListView(Context context) {
        super(context);
        mGestureDetector = new GestureDetector(new YScrollDetector(this));
    }

    private GestureDetector mGestureDetector;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts only when ListView would and the drag is mostly vertical. The non-short-circuit
        // & feeds the detector every event, the down included, so it measures from there.
        return super.onInterceptTouchEvent(ev) & mGestureDetector.onTouchEvent(ev);
    }

}

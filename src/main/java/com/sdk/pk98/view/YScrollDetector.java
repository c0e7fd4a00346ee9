/*
 * A gesture listener that treats a scroll as handled only when it is mostly vertical.
 * MyNoFocusListView uses this result to decide whether to intercept the touch.
 */
package com.sdk.pk98.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

class YScrollDetector extends GestureDetector.SimpleOnGestureListener {

    final MyNoFocusListView listView;

    YScrollDetector(MyNoFocusListView myNoFocusListView) {
        this.listView = myNoFocusListView;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Ties count as vertical: dx 5 with dy 5 returns true.
        return Math.abs(distanceY) >= Math.abs(distanceX);
    }

}

package com.sdk.pk98.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NotSlideViewpager extends ViewPager {
	private boolean isSlide = false;

	public NotSlideViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NotSlideViewpager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// By default it never intercepts, so children get every touch, and onTouchEvent below
		// turns no page. setSlide(true) makes it intercept every event instead.
		return this.isSlide;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A touch no child takes comes here; it turns pages only when sliding is on.
		return this.isSlide && super.onTouchEvent(ev);
	}

	public void setSlide(boolean slide) {
		this.isSlide = slide;
	}
}

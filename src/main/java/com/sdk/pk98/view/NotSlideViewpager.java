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
		// By default it never intercepts, so children get every touch and swipes cannot turn
		// pages. setSlide(true) makes it intercept every event instead.
		return this.isSlide;
	}

	public void setSlide(boolean slide) {
		this.isSlide = slide;
	}
}

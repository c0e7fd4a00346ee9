package com.sdk.pk98.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Stack;

/**
 * Base of the SDK's screens. Pages (the content views of BaseViews) can be shown over the screen's
 * own content and taken back one at a time.
 */
public abstract class BaseActivity extends FragmentActivity {

	protected Context mContext;
	private final Stack<View> pages = new Stack<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
	}

	/** Shows the page; the view shown before it comes back with popViewFromStack. */
	public void pushView2Stack(View view) {
		ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
		pages.push(content.getChildAt(0));
		setContentView(view);
	}

	/** Goes back one page; with none left the screen closes. */
	public void popViewFromStack() {
		if (pages.isEmpty()) {
			finish();
		} else {
			setContentView(pages.pop());
		}
	}
}

package com.sdk.pk98.view;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A page that is not an Activity: it inflates its layout into content_view and hands it out.
 */
public abstract class BaseView {

	protected LayoutInflater inflater;
	protected View content_view;

	public abstract View getContentView();
}

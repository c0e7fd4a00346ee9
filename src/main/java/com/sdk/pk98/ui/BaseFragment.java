/*
 * Subclasses supply a layout name and an initView hook. onCreateView sets mContext and contentView
 * before calling initView, so initView can look up views in contentView. initTitle wires the back
 * button, the title text and an optional right-hand action of a title bar inside that view.
 */
package com.sdk.pk98.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sdk.pk98.util.MResource;

/**
 * Base of the SDK's pages: inflates the layout named by setContentView(), then calls initView().
 */
public abstract class BaseFragment extends Fragment {

	protected Context mContext;
	protected View contentView;

	/** The name of the page's layout. */
	protected abstract String setContentView();

	protected abstract void initView();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		// With attachToRoot false, the inflated layout itself is returned, and the fragment
		// manager adds it to container.
		contentView = inflater.inflate(MResource.getIdByName(mContext, "layout", setContentView()), container, false);
		initView();
		return contentView;
	}

	/** Fills the title bar (layout aiqu_title_bar); back closes the screen. */
	protected void initTitle(boolean showBack, String title, String rightText, View.OnClickListener rightClick) {
		View back = contentView.findViewById(MResource.getIdByName(mContext, "id", "iv_title_back"));
		back.setVisibility(showBack ? View.VISIBLE : View.GONE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		((TextView) contentView.findViewById(MResource.getIdByName(mContext, "id", "tv_title"))).setText(title);
		TextView right = (TextView) contentView.findViewById(MResource.getIdByName(mContext, "id", "tv_title_right"));
		// With a null rightText the right view keeps the layout's own text, listener and
		// visibility, and rightClick is ignored.
		if (rightText != null) {
			right.setText(rightText);
			right.setOnClickListener(rightClick);
			right.setVisibility(View.VISIBLE);
		}
	}
}

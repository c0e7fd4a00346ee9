/*
 * Builds the fixed charge-explanation screen once in the constructor and sets its title, and lets
 * the caller attach a back handler; getContentView returns that same inflated view on each call.
 */
package com.sdk.pk98.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.pk98.util.MResource;

/**
 * 充值说明
 */
public class ChargeExplainView extends BaseView {
	private ImageView iv_back;

	public ChargeExplainView(Context context) {
		inflater = LayoutInflater.from(context);
		content_view = inflater.inflate(MResource.getIdByName(context, "layout", "charge_explain"), null);
		iv_back = (ImageView) content_view.findViewById(MResource.getIdByName(context, "id", "iv_back"));
		((TextView) content_view.findViewById(MResource.getIdByName(context, "id", "charge_tv_title"))).setText("充值说明");
	}

	@Override
	public View getContentView() {
		return content_view;
	}

	/**
	 * Each call replaces any listener set on the back icon before.
	 */
	public void setBackOnClick(View.OnClickListener listener) {
		iv_back.setOnClickListener(listener);
	}
}

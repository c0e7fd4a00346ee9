/*
 * Feeds the popup menu list from ChargeActivity's menus list, reading it live on every call, so it
 * shows the labels only after onclick has added them.
 */
package com.sdk.pk98.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sdk.pk98.util.MResource;

/**
 * 充值菜单适配器
 *
 */
class ChargeMenuSelectAdapter extends BaseAdapter {
	final ChargeActivity activity;

	ChargeMenuSelectAdapter(ChargeActivity ctx){
		activity = ctx;
	}
	@Override
	public int getCount() {
		return activity.menus.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.menus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a row only when no recycled view is given, then sets its label.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null)
			convertView = activity.getLayoutInflater().inflate(MResource.getIdByName(activity, "layout", "ttw_menu_list_item"), null);
		((TextView)convertView.findViewById(MResource.getIdByName(activity, "id", "tv_menuname"))).setText(activity.menus.get(position));
		return convertView;
	}
}

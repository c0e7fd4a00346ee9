/*
 * Shows VIP levels from a JSONArray, one row per object, with its level, its cumulative recharge
 * amount wrapped in text, and its reward.
 */
package com.sdk.pk98.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sdk.pk98.util.MResource;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏VIP等级适配器
 */
public class GameVipAdapter extends BaseAdapter {
	private Context context;
	private JSONArray list;

	/**
	 * The array is kept by reference and is read again on every getCount and getView call.
	 */
	public GameVipAdapter(Context context, String isVip, JSONArray list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.length();
	}

	@Override
	public Object getItem(int position) {
		// optJSONObject yields null for an entry that is not a JSON object.
		return list.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "uc_item_vip"), parent, false);
		}
		JSONObject vip = list.optJSONObject(position);
		((TextView) convertView.findViewById(MResource.getIdByName(context, "id", "uc_tv_level"))).setText(vip.optString("level"));
		((TextView) convertView.findViewById(MResource.getIdByName(context, "id", "uc_tv_money"))).setText("累计充值" + vip.optString("money") + "元");
		((TextView) convertView.findViewById(MResource.getIdByName(context, "id", "uc_tv_reward"))).setText(vip.optString("reward"));
		return convertView;
	}
}

/*
 * Lists payment channels in a ListView, one row per ChannelMessage showing its channelName. Each
 * newly inflated row also gets a mark icon: row 0 gets wancms_crossout2 and every other row gets
 * wancms_crossout1.
 */
package com.sdk.pk98.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.pk98.domain.ChannelMessage;
import com.sdk.pk98.util.MResource;

import java.util.List;

/**
 * 支付方式适配器
 */
public class ChannelAdapter extends BaseAdapter {
	private Context context;
	private List<ChannelMessage> channels;

	/**
	 * The list is kept by reference, so rows follow later changes to it once the adapter is
	 * notified.
	 */
	public ChannelAdapter(Context context, List<ChannelMessage> channels) {
		this.context = context;
		this.channels = channels;
	}

	@Override
	public int getCount() {
		return channels.size();
	}

	@Override
	public Object getItem(int position) {
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever channels are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The mark is chosen only when a row is inflated. A recycled row keeps the mark it
			// had, and only its text is rebound below.
			convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "charge_item_channel"), parent, false);
			// 首项默认选中；之后由ChargeActivity切换选中图标
			((ImageView) convertView.findViewById(MResource.getIdByName(context, "id", "select"))).setImageResource(
					MResource.getIdByName(context, "drawable", position == 0 ? "wancms_crossout2" : "wancms_crossout1"));
		}
		((TextView) convertView.findViewById(MResource.getIdByName(context, "id", "charge_tv_channel"))).setText(channels.get(position).channelName);
		return convertView;
	}
}

/*
 * Lists a player's sub-accounts from TrumpetResult.DataBean entries, showing each one's nickname
 * and its username prefixed with 账号：.
 */
package com.sdk.pk98.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sdk.pk98.domain.TrumpetResult;
import com.sdk.pk98.util.MResource;

import java.util.List;

/**
 * 小号列表适配器
 */
public class TrumpetManageAdapter extends BaseAdapter {
	private Context context;
	private List<TrumpetResult.DataBean> mDatas;

	/**
	 * The list is kept by reference, so changes to it show once the adapter is notified.
	 */
	public TrumpetManageAdapter(Context context, List<TrumpetResult.DataBean> mDatas) {
		this.context = context;
		this.mDatas = mDatas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "uc_item_trumpet"), parent, false);
		}
		// Both texts are set on every call, so a recycled row never keeps another account's names.
		TrumpetResult.DataBean bean = mDatas.get(position);
		((TextView) convertView.findViewById(MResource.getIdByName(context, "id", "uc_tv_nickname"))).setText(bean.getNickname());
		((TextView) convertView.findViewById(MResource.getIdByName(context, "id", "uc_tv_username"))).setText("账号：" + bean.getUsername());
		return convertView;
	}
}

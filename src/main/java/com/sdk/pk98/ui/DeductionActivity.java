/*
 * Lists the coupons passed in the deductionInfoList extra and lets the user pick one. A tap
 * changes no DeductionInfo here. It returns result code 1000 with the tapped position and the
 * opposite of that coupon's current select flag, and the caller applies the choice.
 */
package com.sdk.pk98.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sdk.pk98.domain.DeductionInfo;
import com.sdk.pk98.util.MResource;

import java.util.List;

/**
 * 选择抵扣券
 */
public class DeductionActivity extends BaseActivity {
	List<DeductionInfo> deductionInfoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "charge_activity_deduction"));
		// Unchecked cast: the caller must put a List of DeductionInfo under this key, in the order
		// whose positions the result reports back.
		deductionInfoList = (List<DeductionInfo>) getIntent().getSerializableExtra("deductionInfoList");
		((TextView) findViewById(MResource.getIdByName(this, "id", "charge_tv_title"))).setText("选择抵扣券");
		findViewById(MResource.getIdByName(this, "id", "iv_back")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView lv = (ListView) findViewById(MResource.getIdByName(this, "id", "charge_lv_deduction"));
		lv.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return deductionInfoList.size();
			}

			@Override
			public Object getItem(int position) {
				return deductionInfoList.get(position);
			}

			@Override
			public long getItemId(int position) {
				// The position serves as the id, since the list does not change while shown.
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The ListView reuses rows, so every field below, including the select icon, is
				// set on each call; otherwise a recycled row would keep the previous coupon's
				// state.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(MResource.getIdByName(mContext, "layout", "charge_item_deduction"), parent, false);
				}
				DeductionInfo info = deductionInfoList.get(position);
				((TextView) convertView.findViewById(MResource.getIdByName(mContext, "id", "charge_tv_coupon_name"))).setText(info.getCoupon_name());
				((TextView) convertView.findViewById(MResource.getIdByName(mContext, "id", "charge_tv_coupon_limit"))).setText("满" + info.getPay_money() + "元可用");
				((TextView) convertView.findViewById(MResource.getIdByName(mContext, "id", "charge_tv_coupon_money"))).setText(info.getCoupon_money() + "元");
				((ImageView) convertView.findViewById(MResource.getIdByName(mContext, "id", "select"))).setImageResource(
						MResource.getIdByName(mContext, "drawable", info.isSelect() ? "wancms_crossout2" : "wancms_crossout1"));
				return convertView;
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 再次点击已选中的券即取消
				Intent data = new Intent();
				data.putExtra("position", position);
				// Example: tapping position 2 while its coupon is selected returns position 2 with
				// isSelect false.
				data.putExtra("isSelect", !deductionInfoList.get(position).isSelect());
				setResult(1000, data);
				finish();
			}
		});
	}
}

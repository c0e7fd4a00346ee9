/*
 * Reuses the parent web-pay screen for WeChat H5 payment. It sets backCode and urlKey in an
 * instance initializer, before onCreate runs, then shows the order id and amount.
 */
package com.sdk.pk98.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sdk.pk98.util.MResource;

/**
 * 微信H5支付
 */
public class WechatH5WebPayActivity extends AiLeHuaWebPayActivity {
	{
		backCode = 600;
		urlKey = "url";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tvOrder = (TextView) findViewById(MResource.getIdByName(this, "id", "charge_tv_order"));
		// A missing money extra shows as 0.0元.
		tvOrder.setText("订单号：" + getIntent().getStringExtra("orderid") + "  金额：" + getIntent().getDoubleExtra("money", 0) + "元");
		tvOrder.setVisibility(View.VISIBLE);
	}
}

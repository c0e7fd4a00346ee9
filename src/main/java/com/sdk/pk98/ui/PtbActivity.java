/*
 * Loads the agent's payment channels in the background and lists their names as single choices,
 * with the first checked. On pay, it validates the amount, makes an order number and asks the
 * server for a payment URL on the chosen channel. A returned URL opens in AiLeHuaWebPayActivity; a
 * failure is shown as a toast.
 */
package com.sdk.pk98.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.pk98.domain.ChannelMessage;
import com.sdk.pk98.domain.ResultCode;
import com.sdk.pk98.util.GetDataImpl;
import com.sdk.pk98.util.MResource;
import com.sdk.pk98.util.WancmsSDKAppService;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 平台币充值：选择支付方式（1 支付宝H5，2 微信H5）和金额，跳转支付页面
 */
public class PtbActivity extends BaseActivity {
	/**
	 * Starts empty and is replaced only by a non-empty server list, so pay can tell that loading
	 * failed or has not finished.
	 */
	List<ChannelMessage> channels = new ArrayList<>();
	ListView lvChannel;
	EditText etAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "uc_activity_ptb"));
		((TextView) findViewById(MResource.getIdByName(this, "id", "tv_title"))).setText("平台币充值");
		findViewById(MResource.getIdByName(this, "id", "iv_title_back")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(MResource.getIdByName(this, "id", "uc_tv_ptb_account"))).setText("充值账号：" + WancmsSDKAppService.userinfo.username);
		etAmount = (EditText) findViewById(MResource.getIdByName(this, "id", "uc_et_amount"));
		lvChannel = (ListView) findViewById(MResource.getIdByName(this, "id", "uc_lv_channel"));
		findViewById(MResource.getIdByName(this, "id", "uc_btn_pay")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});
		new AsyncTask<Void, Void, List<ChannelMessage>>() {
			@Override
			protected List<ChannelMessage> doInBackground(Void... params) {
				return GetDataImpl.getInstance(mContext).getPtbChannel(WancmsSDKAppService.agentid);
			}

			@Override
			protected void onPostExecute(List<ChannelMessage> list) {
				// A null or empty list leaves channels empty and the list blank; pay then refuses
				// with the same message.
				if (list == null || list.isEmpty()) {
					Toast.makeText(mContext, "获取支付方式失败", Toast.LENGTH_SHORT).show();
					return;
				}
				channels = list;
				List<String> names = new ArrayList<String>();
				for (ChannelMessage channel : list) {
					names.add(channel.channelName);
				}
				lvChannel.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_single_choice, names));
				// Checking the first row means a checked position exists once the list is shown.
				lvChannel.setItemChecked(0, true);
			}
		}.execute();
	}

	private void pay() {
		final String amount = etAmount.getText().toString();
		// An empty field or a value of zero or less is refused, e.g. "0" or "-5".
		if (TextUtils.isEmpty(amount) || Double.valueOf(amount) <= 0) {
			Toast.makeText(this, "请输入充值金额", Toast.LENGTH_SHORT).show();
			return;
		}
		if (channels.isEmpty()) {
			Toast.makeText(this, "获取支付方式失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// List positions match channels because the names were added in the same order.
		final int channelId = channels.get(lvChannel.getCheckedItemPosition()).channelId;
		// The order number is the current milliseconds followed by a random number from 1000 to
		// 9999, e.g. 123456 and 4821 give 1234564821.
		final String orderNo = System.currentTimeMillis() + "" + (new Random().nextInt(9000) + 1000);
		new AsyncTask<Void, Void, ResultCode>() {
			@Override
			protected ResultCode doInBackground(Void... params) {
				GetDataImpl data = GetDataImpl.getInstance(mContext);
				String imei = WancmsSDKAppService.dm.imei;
				String username = WancmsSDKAppService.userinfo.username;
				// Channel id 1 calls ptbAlipayH5; every other id calls ptbWxH5.
				if (channelId == 1) {
					return data.ptbAlipayH5(orderNo, Double.valueOf(amount), "平台币充值", username,
							WancmsSDKAppService.agentid, WancmsSDKAppService.gameid, imei, WancmsSDKAppService.appid, imei);
				}
				return data.ptbWxH5(orderNo, Double.valueOf(amount), "平台币充值", username,
						WancmsSDKAppService.agentid, WancmsSDKAppService.gameid, imei, WancmsSDKAppService.appid, imei);
			}

			@Override
			protected void onPostExecute(ResultCode result) {
				if (result != null && result.code == 1) {
					Intent intent = new Intent(mContext, AiLeHuaWebPayActivity.class);
					intent.putExtra("title", "平台币充值");
					// result.data holds the payment page URL as text, read by
					// AiLeHuaWebPayActivity under its default pay_url key.
					intent.putExtra("pay_url", result.data);
					startActivity(intent);
				} else {
					// A null result shows a fixed message; otherwise the server's msg is shown.
					Toast.makeText(mContext, result == null ? "支付请求失败" : result.msg, Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}
}

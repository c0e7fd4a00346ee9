/*
 * Shows the customer-service contact screen: it sets the title and back button, then an AsyncTask
 * sends the agent id and game id to getServiceInfo off the main thread and, back on it, fills the
 * QQ line from the reply's data JSON. The phone line is filled and made visible only when the
 * launching intent's show_tel extra equals "1".
 */
package com.sdk.pk98.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.pk98.domain.ResultCode;
import com.sdk.pk98.util.GetDataImpl;
import com.sdk.pk98.util.MResource;
import com.sdk.pk98.util.WancmsSDKAppService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客服中心：QQ，show_tel为"1"时显示电话
 */
public class SeviceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "uc_activity_service"));
		((TextView) findViewById(MResource.getIdByName(this, "id", "tv_title"))).setText("客服中心");
		findViewById(MResource.getIdByName(this, "id", "iv_title_back")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final TextView tvQq = (TextView) findViewById(MResource.getIdByName(this, "id", "uc_tv_qq"));
		final TextView tvTel = (TextView) findViewById(MResource.getIdByName(this, "id", "uc_tv_tel"));
		// Comparing from the literal side makes a missing extra (null) count as false.
		final boolean showTel = "1".equals(getIntent().getStringExtra("show_tel"));
		new AsyncTask<Void, Void, ResultCode>() {
			@Override
			protected ResultCode doInBackground(Void... params) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("cpsname", WancmsSDKAppService.agentid);
					jsonObject.put("gameid", WancmsSDKAppService.gameid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return GetDataImpl.getInstance(mContext).getServiceInfo(jsonObject.toString());
			}

			@Override
			protected void onPostExecute(ResultCode result) {
				// Any code other than 1 only shows the server message, and both lines keep their
				// layout text.
				if (result.code != 1) {
					Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					// A missing qq key throws before anything is set; a missing tel key throws
					// after QQ is set, so the phone line stays hidden.
					JSONObject data = new JSONObject(result.data);
					tvQq.setText("客服QQ：" + data.getString("qq"));
					if (showTel) {
						tvTel.setText("客服电话：" + data.getString("tel"));
						tvTel.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.execute();
	}
}

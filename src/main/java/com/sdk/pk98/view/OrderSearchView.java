/*
 * Shows the current player's charge records. The constructor inflates and wires the screen, then
 * starts one background query; on the main thread, the answer either fills a string ListView or
 * sets the empty-state message. The player, agent and game ids are read from static
 * WancmsSDKAppService fields when the task runs, so they need to be in place when the view is
 * built.
 */
package com.sdk.pk98.view;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sdk.pk98.domain.ResultCode;
import com.sdk.pk98.util.GetDataImpl;
import com.sdk.pk98.util.MResource;
import com.sdk.pk98.util.WancmsSDKAppService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值记录
 */
public class OrderSearchView extends BaseView {
	private Context context;
	private ImageView iv_back;
	private ListView lv_order;
	private TextView tv_empty;

	public OrderSearchView(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		content_view = inflater.inflate(MResource.getIdByName(context, "layout", "charge_order_search"), null);
		iv_back = (ImageView) content_view.findViewById(MResource.getIdByName(context, "id", "iv_back"));
		lv_order = (ListView) content_view.findViewById(MResource.getIdByName(context, "id", "charge_lv_order"));
		tv_empty = (TextView) content_view.findViewById(MResource.getIdByName(context, "id", "charge_tv_empty"));
		// With the empty view set, tv_empty shows whenever there is no adapter or it has no rows,
		// including while the query is still running.
		lv_order.setEmptyView(tv_empty);
		((TextView) content_view.findViewById(MResource.getIdByName(context, "id", "charge_tv_title"))).setText("充值记录");
		getOrders();
	}

	private void getOrders() {
		new AsyncTask<Void, Void, ResultCode>() {
			@Override
			protected ResultCode doInBackground(Void... voids) {
				return GetDataImpl.getInstance(context).searchOrderByUsername(WancmsSDKAppService.userinfo.username,
						WancmsSDKAppService.agentid, WancmsSDKAppService.gameid, 1);
			}

			@Override
			protected void onPostExecute(ResultCode result) {
				// This ArrayAdapter constructor needs the row layout to be a single TextView.
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, MResource.getIdByName(context, "layout", "charge_item_order"));
				try {
					if (result.code == 1 && result.data != null) {
						// Each row has three lines: 订单号：X first, then the name, the amount with 元
						// and the status, then the time. A JSONException stops the loop but keeps
						// the rows already added.
						JSONArray orders = new JSONArray(result.data);
						for (int i = 0; i < orders.length(); i++) {
							JSONObject o = orders.getJSONObject(i);
							adapter.add("订单号：" + o.optString("orderid") + "\n" + o.optString("productname") + "  " + o.optString("amount")
									+ "元  " + o.optString("status") + "\n" + o.optString("time"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The server's msg is shown only for a failure code that carries a message; a code
				// of 1 with no rows falls back to the default text.
				tv_empty.setText(result.code != 1 && result.msg != null ? result.msg : "暂无充值记录");
				lv_order.setAdapter(adapter);
			}
		}.execute();
	}

	@Override
	public View getContentView() {
		return content_view;
	}

	public void setBackOnClick(View.OnClickListener listener) {
		iv_back.setOnClickListener(listener);
	}
}

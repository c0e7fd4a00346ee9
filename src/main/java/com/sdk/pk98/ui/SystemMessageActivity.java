/*
 * Lists the current user's system messages and marks one read when it is opened. onCreate binds
 * the messages list to a two-line SimpleAdapter, then loads entries from getMessage in the
 * background and appends one map per JSON object. Tapping a row shows its title and content in a
 * dialog and calls readMessage, which asks the server to mark that id read and, on success,
 * rewrites the row's state text. The messages list is shared by the adapter, the loader and the
 * click handler, all touched on the main thread, so each change is followed by
 * notifyDataSetChanged.
 */
package com.sdk.pk98.ui;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.pk98.domain.ResultCode;
import com.sdk.pk98.util.GetDataImpl;
import com.sdk.pk98.util.MResource;
import com.sdk.pk98.util.WancmsSDKAppService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统消息：列表，点开一条显示内容并标记已读
 */
public class SystemMessageActivity extends BaseActivity {
	/**
	 * Each map holds id, title, content, time and state, but only title and state are shown. The
	 * adapter reads this same list, so adding to it and notifying refreshes the rows.
	 */
	List<Map<String, String>> messages = new ArrayList<Map<String, String>>();
	SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "uc_activity_message"));
		((TextView) findViewById(MResource.getIdByName(this, "id", "tv_title"))).setText("系统消息");
		findViewById(MResource.getIdByName(this, "id", "iv_title_back")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView lvMessage = (ListView) findViewById(MResource.getIdByName(this, "id", "uc_lv_message"));
		// The empty view is shown whenever the list has no rows, including before the load
		// finishes and after a failed load.
		lvMessage.setEmptyView(findViewById(MResource.getIdByName(this, "id", "uc_tv_empty")));
		adapter = new SimpleAdapter(this, messages, android.R.layout.simple_list_item_2,
				new String[]{"title", "state"}, new int[]{android.R.id.text1, android.R.id.text2});
		lvMessage.setAdapter(adapter);
		lvMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes straight into messages because the adapter is backed by that
				// list.
				Map<String, String> message = messages.get(position);
				new AlertDialog.Builder(mContext).setTitle(message.get("title")).setMessage(message.get("content"))
						.setPositiveButton("关闭", null).show();
				// This runs on every tap, including for a message that is already read.
				readMessage(message);
			}
		});
		new AsyncTask<Void, Void, ResultCode>() {
			@Override
			protected ResultCode doInBackground(Void... params) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("username", WancmsSDKAppService.userinfo.username);
					jsonObject.put("appid", WancmsSDKAppService.appid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return GetDataImpl.getInstance(mContext).getMessage(jsonObject.toString());
			}

			@Override
			protected void onPostExecute(ResultCode result) {
				if (result.code != 1) {
					Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					// result.data must be a JSON array. A missing key in any entry throws and ends
					// the loop at that entry.
					JSONArray array = new JSONArray(result.data);
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						Map<String, String> message = new HashMap<String, String>();
						message.put("id", obj.getString("id"));
						message.put("title", obj.getString("title"));
						message.put("content", obj.getString("content"));
						message.put("time", obj.getString("time"));
						// The state line is the time, two spaces, then 已读 when read is "1" and 未读
						// otherwise. For example, time "10:30" with read "0" shows "10:30  未读".
						message.put("state", obj.getString("time") + ("1".equals(obj.getString("read")) ? "  已读" : "  未读"));
						messages.add(message);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.execute();
	}

	/**
	 * Sends the message id. On code 1 it rebuilds state from the stored time, so the row flips to
	 * 已读. On any other code the row is left unchanged and nothing is shown.
	 */
	private void readMessage(final Map<String, String> message) {
		new AsyncTask<Void, Void, ResultCode>() {
			@Override
			protected ResultCode doInBackground(Void... params) {
				return GetDataImpl.getInstance(mContext).readMessage(message.get("id"));
			}

			@Override
			protected void onPostExecute(ResultCode result) {
				if (result.code == 1) {
					message.put("state", message.get("time") + "  已读");
					adapter.notifyDataSetChanged();
				}
			}
		}.execute();
	}
}

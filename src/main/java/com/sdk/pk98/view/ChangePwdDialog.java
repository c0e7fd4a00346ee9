/*
 * Dialog that asks for the old and new password and sends them, with the current username, to
 * changePwd off the main thread. Cancel simply dismisses it. Ok checks that both fields are
 * filled, posts the request, shows the server message and dismisses only on code 1, so a failed
 * attempt can be retried with the typed values.
 */
package com.sdk.pk98.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.sdk.pk98.domain.ResultCode;
import com.sdk.pk98.util.GetDataImpl;
import com.sdk.pk98.util.MResource;
import com.sdk.pk98.util.WancmsSDKAppService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码弹窗
 */
public class ChangePwdDialog extends AlertDialog {
	/**
	 * Used for inflation, resource lookup, toasts and GetDataImpl.
	 */
	private Context context;

	public ChangePwdDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "uc_dialog_pwd"), null);
		setContentView(view);
		// Final so the ok handler can read both fields.
		final EditText etOld = (EditText) view.findViewById(MResource.getIdByName(context, "id", "uc_et_old_pwd"));
		final EditText etNew = (EditText) view.findViewById(MResource.getIdByName(context, "id", "uc_et_new_pwd"));
		view.findViewById(MResource.getIdByName(context, "id", "uc_btn_cancel")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		view.findViewById(MResource.getIdByName(context, "id", "uc_btn_ok")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String oldPwd = etOld.getText().toString();
				final String newPwd = etNew.getText().toString();
				// Only emptiness is checked; the old and new values are not compared with each
				// other.
				if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
					Toast.makeText(context, "请输入原密码和新密码", Toast.LENGTH_SHORT).show();
					return;
				}
				new AsyncTask<Void, Void, ResultCode>() {
					@Override
					protected ResultCode doInBackground(Void... params) {
						JSONObject jsonObject = new JSONObject();
						try {
							// The request body is a JSON string with the keys username,
							// old_password and new_password.
							jsonObject.put("username", WancmsSDKAppService.userinfo.username);
							jsonObject.put("old_password", oldPwd);
							jsonObject.put("new_password", newPwd);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return GetDataImpl.getInstance(context).changePwd(jsonObject.toString());
					}

					@Override
					protected void onPostExecute(ResultCode result) {
						// Shown for success and failure alike.
						Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
						if (result.code == 1) {
							// On any other code the dialog stays open with the entered text.
							dismiss();
						}
					}
				}.execute();
			}
		});
	}
}

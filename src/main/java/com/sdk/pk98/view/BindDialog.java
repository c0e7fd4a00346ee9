/*
 * Dialog for binding a phone (mode 1) or removing the current binding (mode 2). In mode 2 the
 * phone field is prefilled and locked, and the password field is hidden. The code button calls the
 * listener and requests a code through getYzm; on success a 60-second countdown locks the button.
 * Submit checks the fields, calls getBindingUrl or getCancelBindingUrl off the main thread, then
 * dismisses and calls doSuccess on success. setClicklistener must be called first, since the code,
 * cancel and success paths call the listener without a null check.
 */
package com.sdk.pk98.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.pk98.domain.ResultCode;
import com.sdk.pk98.util.CountDownTimerUtils;
import com.sdk.pk98.util.GetDataImpl;
import com.sdk.pk98.util.MResource;
import com.sdk.pk98.util.WancmsSDKAppService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机绑定弹窗：mode 1 绑定手机，mode 2 修改绑定（验证原手机后解除绑定）
 */
public class BindDialog extends AlertDialog {
	private Context context;
	/**
	 * Exactly 1 takes the bind path in submit and any other value takes the cancel-binding path,
	 * while only 2 changes the layout.
	 */
	private int mode;
	private ClickListenerInterface clickListenerInterface;
	private EditText etPhone, etCode, etPwd;
	/**
	 * Kept as a field so both the listener and the countdown can drive it.
	 */
	private Button btnCode;

	public BindDialog(Context context, int mode, int themeResId) {
		super(context, themeResId);
		this.context = context;
		this.mode = mode;
	}

	public interface ClickListenerInterface {
		void doCancel();

		void doSuccess();

		void getCode(String phone, Button btnGetCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "uc_dialog_bind"), null);
		setContentView(view);
		etPhone = (EditText) view.findViewById(MResource.getIdByName(context, "id", "uc_et_phone"));
		etCode = (EditText) view.findViewById(MResource.getIdByName(context, "id", "uc_et_code"));
		etPwd = (EditText) view.findViewById(MResource.getIdByName(context, "id", "uc_et_password"));
		btnCode = (Button) view.findViewById(MResource.getIdByName(context, "id", "uc_btn_code"));
		if (mode == 2) {
			((TextView) view.findViewById(MResource.getIdByName(context, "id", "uc_tv_dialog_title"))).setText("修改绑定手机");
			// Prefilled with the stored phone and locked, so the code goes to the bound number.
			etPhone.setText(WancmsSDKAppService.userinfo.phone);
			etPhone.setEnabled(false);
			etPwd.setVisibility(View.GONE);
		}
		btnCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = etPhone.getText().toString();
				// Only emptiness is checked here; the number's format is not.
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
					return;
				}
				// The listener gets the phone and button first, and getYzm runs afterwards either
				// way.
				clickListenerInterface.getCode(phone, btnCode);
				getYzm(phone);
			}
		});
		view.findViewById(MResource.getIdByName(context, "id", "uc_btn_cancel")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel does not dismiss the dialog itself; the listener decides.
				clickListenerInterface.doCancel();
			}
		});
		view.findViewById(MResource.getIdByName(context, "id", "uc_btn_ok")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void getYzm(final String phone) {
		new AsyncTask<Void, Void, ResultCode>() {
			@Override
			protected ResultCode doInBackground(Void... params) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("username", WancmsSDKAppService.userinfo.username);
					jsonObject.put("phone", phone);
					// type carries the mode as a string, "1" or "2".
					jsonObject.put("type", String.valueOf(mode));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return GetDataImpl.getInstance(context).getYzm(jsonObject.toString());
			}

			@Override
			protected void onPostExecute(ResultCode result) {
				if (result.code == 1) {
					// Counts 60000 ms in 1000 ms ticks. The first tick disables the button and
					// onFinish re-enables it.
					new CountDownTimerUtils(context, btnCode, 60000, 1000).start();
					Toast.makeText(context, "验证码已发送", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	private void submit() {
		final String phone = etPhone.getText().toString();
		final String code = etCode.getText().toString();
		final String pwd = etPwd.getText().toString();
		// The password is required only in mode 1, because its field is hidden in mode 2.
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || (mode == 1 && TextUtils.isEmpty(pwd))) {
			Toast.makeText(context, "请填写完整信息", Toast.LENGTH_SHORT).show();
			return;
		}
		new AsyncTask<Void, Void, ResultCode>() {
			@Override
			protected ResultCode doInBackground(Void... params) {
				GetDataImpl data = GetDataImpl.getInstance(context);
				// The cancel path sends only the code, the uid and the device imei, which init
				// sets to ANDROID_ID; phone and pwd go unused.
				return mode == 1 ? data.getBindingUrl(phone, code, pwd)
						: data.getCancelBindingUrl(code, WancmsSDKAppService.userinfo.uid, WancmsSDKAppService.dm.imei);
			}

			@Override
			protected void onPostExecute(ResultCode result) {
				// The server message is shown whatever the outcome.
				Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
				if (result.code == 1) {
					// Dismisses before calling doSuccess; on failure the dialog stays open with
					// its input.
					dismiss();
					clickListenerInterface.doSuccess();
				}
			}
		}.execute();
	}

	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}
}

package com.sdk.pk98.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.sdk.pk98.domain.OnAgreementClickListener;
import com.sdk.pk98.domain.ResultCode;
import com.sdk.pk98.util.GetDataImpl;
import com.sdk.pk98.util.WancmsSDKAppService;
import com.sdk.pk98.view.LoginView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login start: sets up the SDK (the game's ids, the device, xUtils, the box settings), then shows
 * LoginView. It closes once a sub-account has been picked after the login.
 */
public class LoginActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WancmsSDKAppService.init(this);
		new BoxSettingTask().execute();
	}

	private class BoxSettingTask extends AsyncTask<Void, Void, ResultCode> {
		@Override
		protected ResultCode doInBackground(Void... params) {
			// the device and the game's ids
			JSONObject json = WancmsSDKAppService.userinfo.buildJson(LoginActivity.this);
			return GetDataImpl.getInstance(LoginActivity.this).getBoxSetting(json.toString());
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			if (result.code == 1 && result.data != null) {
				try {
					JSONObject data = new JSONObject(result.data);
					WancmsSDKAppService.userinfo.channel_name = data.getString("channel_name");
					WancmsSDKAppService.userinfo.channel_img_url = data.getString("channel_img_url");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			LoginView loginView = new LoginView(LoginActivity.this);
			loginView.setOnAgreementClickListener(new OnAgreementClickListener() {
				@Override
				public void onAgreementClick() {
					new AlertDialog.Builder(LoginActivity.this).setTitle("用户协议")
							.setMessage("注册即表示同意平台的用户服务协议与隐私政策。").setPositiveButton("我知道了", null).show();
				}
			});
			setContentView(loginView.getContentView());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// TrumpetActivity, started after a login, answers RESULT_OK once a sub-account is picked.
		if (requestCode == 800 && resultCode == RESULT_OK) {
			finish();
		}
	}
}

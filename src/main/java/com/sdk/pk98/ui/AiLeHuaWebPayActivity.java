/*
 * Shows a payment page in a WebView, loaded from the Intent extra named by urlKey, with an
 * optional title extra. Web links stay in the view, and other schemes go to whatever app handles
 * them. Leaving by back or by the back icon always reports backCode as the result.
 */
package com.sdk.pk98.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.pk98.util.MResource;

/**
 * 网页支付
 */
public class AiLeHuaWebPayActivity extends BaseActivity {
	/** 返回时交给ChargeActivity的resultCode */
	int backCode = 300;
	/**
	 * Subclasses change this together with backCode in an instance initializer, which runs at
	 * construction, before onCreate reads it.
	 */
	String urlKey = "pay_url";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "charge_activity_web"));
		String title = getIntent().getStringExtra("title");
		if (title != null) {
			((TextView) findViewById(MResource.getIdByName(this, "id", "charge_tv_title"))).setText(title);
		}
		findViewById(MResource.getIdByName(this, "id", "iv_back")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		WebView webView = (WebView) findViewById(MResource.getIdByName(this, "id", "charge_webview"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("http")) {
					// false lets the WebView load http and https pages itself.
					return false;
				}
				// weixin:// alipays:// 等交给支付应用
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
					Toast.makeText(AiLeHuaWebPayActivity.this, "请先安装支付应用", Toast.LENGTH_SHORT).show();
				}
				// true keeps the WebView from loading the non-web URL, whether or not an app took
				// it.
				return true;
			}
		});
		webView.loadUrl(getIntent().getStringExtra(urlKey));
	}

	@Override
	public void onBackPressed() {
		setResult(backCode);
		finish();
	}
}

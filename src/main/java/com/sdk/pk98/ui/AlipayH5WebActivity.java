/*
 * Same web payment screen, reading the url extra and returning 500.
 */
package com.sdk.pk98.ui;

/**
 * 支付宝H5支付
 */
public class AlipayH5WebActivity extends AiLeHuaWebPayActivity {
	{
		backCode = 500;
		urlKey = "url";
	}
}

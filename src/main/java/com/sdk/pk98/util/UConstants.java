/*
 * Holds the debug flag and endpoint URLs, each built by appending a path to BASE.
 */
package com.sdk.pk98.util;

public class UConstants {

	/**
	 * A mutable static that Logger reads on every call.
	 */
	public static boolean isdebug = false;

	/**
	 * Changing BASE moves every endpoint listed here.
	 */
	private static final String BASE = "https://sdk.example/Sdkapi2/";
	/** 平台币 支付宝官方 */
	public static final String ptb_alipay_official_url = BASE + "Ptbpay/alipayOfficial";
	/** 平台币 聚合支付 */
	public static final String JZpay_url = BASE + "Ptbpay/jzpay";
	/** 修改绑定手机 */
	public static final String getchangeBinding = BASE + "user/changeBinding";
	/** 系统消息 */
	public static final String getSystemMessage = BASE + "Sdkmsg/messages";
	/** 平台币 支付宝H5 */
	public static final String ptb_alipay_h5_url = BASE + "Ptbpay/alipayH5";
	/** 读系统消息 */
	public static final String readSystemMessage = BASE + "Sdkmsg/readmsg";
	/** 平台币 微信H5 */
	public static final String wx_h5 = BASE + "Ptbpay/wxH5";
}

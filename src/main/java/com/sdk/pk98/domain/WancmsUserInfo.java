/*
 * Holds the signed-in user's state as public fields written by the login code. It builds JSON
 * request bodies from them together with the app, game and agent ids and the device data kept in
 * WancmsSDKAppService.
 */
package com.sdk.pk98.domain;

import android.content.Context;

import com.sdk.pk98.util.WancmsSDKAppService;

import org.json.JSONException;
import org.json.JSONObject;

/** The current user. */
public class WancmsUserInfo {

	public String username;
	public String password;
	public String trumpetusername;
	public String channel_name;
	public String channel_img_url;
	public String sign;
	public String timeStamp;
	public String phone;
	public String uid;
	public int weidu;
	/**
	 * "-1" stands for no age from the server; LoginFragment writes the same value back when the
	 * reply has none.
	 */
	public String age = "-1";
	public String img_url;
	public boolean isRz;

	/** Body of the login with the stored account. */
	public JSONObject buildJson(Context context) {
		JSONObject json = new JSONObject();
		try {
			json.put("username", username);
			json.put("password", password);
			json.put("appid", WancmsSDKAppService.appid);
			json.put("gameid", WancmsSDKAppService.gameid);
			json.put("agent", WancmsSDKAppService.agentid);
			json.put("imei", WancmsSDKAppService.dm.imei);
			json.put("deviceType", WancmsSDKAppService.dm.deviceType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/** Body of the request for a phone code. */
	public JSONObject buildIdentifyJson(String phone, String type) {
		// Unlike buildJson, this body carries no gameid, agent or deviceType, only phone, type,
		// appid and imei.
		JSONObject json = new JSONObject();
		try {
			json.put("phone", phone);
			json.put("type", type);
			json.put("appid", WancmsSDKAppService.appid);
			json.put("imei", WancmsSDKAppService.dm.imei);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}

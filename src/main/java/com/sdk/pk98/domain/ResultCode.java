/*
 * Turns a server JSON reply into public fields. Every parse method first runs parse, which sets
 * code, msg and data. The few that need more then read the data object through dataObject, so a
 * missing or non-object data leaves those fields at their optString or optBoolean defaults. A
 * caller picks the method for its endpoint, then reads the fields.
 */
package com.sdk.pk98.domain;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's answer {"code": int, "msg": String, "data": ...}; data is kept as the JSON text of its
 * value (a string as it is). Some parses also fill the fields their callers read.
 */
public class ResultCode {

	public int code;
	public String msg;
	public String data;
	public String username;
	public String password;
	public String age;
	public String image_url;
	public boolean rz;
	public List<TrumpetResult.DataBean> mdatas;

	private void parse(JSONObject json) throws JSONException {
		code = json.getInt("code");
		msg = json.optString("msg");
		// isNull is true for an absent key as well as for JSON null, so both give null and get,
		// which throws on a missing key, is never reached for them.
		data = json.isNull("data") ? null : json.get("data").toString();
	}

	private JSONObject dataObject(JSONObject json) {
		JSONObject obj = json.optJSONObject("data");
		// An empty object instead of null lets callers use optString without null checks; each
		// field then takes its given default.
		return obj == null ? new JSONObject() : obj;
	}

	public void parseCodeDataMsgJson(JSONObject json) throws JSONException {
		parse(json);
	}

	public void parseTrumpetJson(JSONObject json) throws JSONException {
		parse(json);
		mdatas = new ArrayList<>();
		// optJSONArray gives null when data is absent or not an array; the loop condition then
		// leaves mdatas empty rather than null.
		JSONArray array = json.optJSONArray("data");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			// username is required: an element without it throws JSONException and ends the parse.
			// nickname falls back to an empty string.
			mdatas.add(new TrumpetResult.DataBean(obj.getString("username"), obj.optString("nickname")));
		}
	}

	public void parseAlipayJson(JSONObject json) throws JSONException {
		parse(json);
	}

	public void parseTTBJson(JSONObject json) throws JSONException {
		parse(json);
	}

	public void parseOfficialJson(JSONObject json) throws JSONException {
		parse(json);
	}

	public void parseUserInfoJson(JSONObject json) throws JSONException {
		parse(json);
	}

	public void parseIdCheckJson(JSONObject json) throws JSONException {
		parse(json);
		age = dataObject(json).optString("age", null);
	}

	public void parseLoginJson(JSONObject json) throws JSONException {
		parse(json);
		JSONObject obj = dataObject(json);
		username = obj.optString("username", null);
		password = obj.optString("password", null);
		age = obj.optString("age", null);
		image_url = obj.optString("image_url", null);
		// optBoolean gives false when rz is absent or not a boolean.
		rz = obj.optBoolean("rz");
	}

	public void parseGameDetailJson(JSONObject json) throws JSONException {
		parse(json);
	}

	public void parseidentify(JSONObject json) throws JSONException {
		parse(json);
	}

	/** The caller shows password as the error message. */
	public void regJson(JSONObject json) throws JSONException {
		parse(json);
		password = msg;
	}

	public void parseChangePwdJson(JSONObject json) throws JSONException {
		parse(json);
	}

	public void parseTTBTwoJson(JSONObject json) throws JSONException {
		parse(json);
	}

	public void parseLogoJson(JSONObject json) throws JSONException {
		parse(json);
	}

	public void parseNoticeBoardJson(JSONObject json) throws JSONException {
		parse(json);
	}

	public void parseVisitorBindingJson(JSONObject json) throws JSONException {
		parse(json);
	}

	public void parseDiscountJson(JSONObject json) throws JSONException {
		parse(json);
	}

	public void parseCodeMsgJson(JSONObject json) throws JSONException {
		parse(json);
	}
}

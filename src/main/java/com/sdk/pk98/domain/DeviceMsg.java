package com.sdk.pk98.domain;

/** The device fields sent with requests. */
public class DeviceMsg {
	public String deviceType = "";
	public String imei = "";
	public String ANDROIDID = "";
	public String OAID = "";
}

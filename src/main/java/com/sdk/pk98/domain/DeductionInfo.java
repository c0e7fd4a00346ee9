/*
 * Holds one coupon as the server's string fields, plus a select flag that DeductionActivity reads
 * to mark the chosen coupon. It is Serializable so a list of them can travel as an Intent extra.
 */
package com.sdk.pk98.domain;

import java.io.Serializable;

/** A coupon the user may use on this order. */
public class DeductionInfo implements Serializable {

	private String status, agent, coupon_name, cid, gid, start_time, end_time, pay_money, coupon_money, gamename,
			av_time, av, edition, type;
	/**
	 * The constructor does not set it, so every coupon starts unselected; only setSelect changes
	 * it.
	 */
	private boolean select;

	public DeductionInfo(String status, String agent, String coupon_name, String cid, String gid, String start_time,
			String end_time, String pay_money, String coupon_money, String gamename, String av_time, String av,
			String edition, String type) {
		this.status = status;
		this.agent = agent;
		this.coupon_name = coupon_name;
		this.cid = cid;
		this.gid = gid;
		this.start_time = start_time;
		this.end_time = end_time;
		this.pay_money = pay_money;
		this.coupon_money = coupon_money;
		this.gamename = gamename;
		this.av_time = av_time;
		this.av = av;
		this.edition = edition;
		this.type = type;
	}

	public String getCoupon_name() {
		return coupon_name;
	}

	public String getCid() {
		return cid;
	}

	public String getPay_money() {
		return pay_money;
	}

	public String getCoupon_money() {
		return coupon_money;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}

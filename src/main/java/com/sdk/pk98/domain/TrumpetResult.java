/*
 * Wraps DataBean, one sub-account's username and nickname as filled by
 * ResultCode.parseTrumpetJson. Only the nickname can change after construction.
 */
package com.sdk.pk98.domain;

/** Sub-accounts (小号) of the user. */
public class TrumpetResult {

	public static class DataBean {
		private String username;
		private String nickname;

		public DataBean(String username, String nickname) {
			this.username = username;
			this.nickname = nickname;
		}

		public String getUsername() {
			return username;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}
	}
}

package com.sdk.pk98.domain;

/** A payment channel: 1 ptb, 2 zfb, 3 wx, 4 djq, 5 wx H5, 6 Alipay app, 7 Alipay H5, 14 flb. */
public class ChannelMessage {
	public int channelId;
	public String channelName;
	public String channelDesc;

	public ChannelMessage(int channelId, String channelName, String channelDesc) {
		this.channelId = channelId;
		this.channelName = channelName;
		this.channelDesc = channelDesc;
	}
}

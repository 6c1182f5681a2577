package com.lorromex;

/**
 * A channel that a screencast is published into: its id, its group and the number the site
 * takes with it ("et").
 */
public class ChannelInfo {
	private final String id;
	private final String group;
	private final int et;
	/** How uploads to the channel are sized: 0 keeps the upload's size, above 0 outputSize applies. */
	private int sizeMode;
	/** "WxH" for an exact size or a number for a maximum width; empty for none. */
	private String outputSize = "";

	public ChannelInfo(String id, String group, int et) {
		this.id = id;
		this.group = group;
		this.et = et;
	}

	public String getId() {
		return id;
	}

	/** The channel value posted with a new screencast. */
	public String getChannel() {
		return id;
	}

	public String getGroup() {
		return group;
	}

	public int getEt() {
		return et;
	}

	public int getSizeMode() {
		return sizeMode;
	}

	public String getOutputSize() {
		return outputSize;
	}

	public String toString() {
		return id;
	}
}

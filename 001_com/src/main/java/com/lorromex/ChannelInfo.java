package com.lorromex;

/**
 * A channel that a screencast is published into: its id, its group and the number the site
 * takes with it ("et").
 */
public class ChannelInfo {
	private final String id;
	private final String group;
	private final int et;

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

	public String toString() {
		return id;
	}
}

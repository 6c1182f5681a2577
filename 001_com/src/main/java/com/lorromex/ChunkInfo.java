package com.lorromex;

/**
 * One stored hold chunk of a recording: its name, where it starts on the recording's timeline
 * (holds included) and how long it lasts, both in milliseconds.
 */
public class ChunkInfo {
	public final String name;
	public final long startTime;
	public final long length;

	public ChunkInfo(String name, long startTime, long length) {
		this.name = name;
		this.startTime = startTime;
		this.length = length;
	}

	public String toString() {
		return "ChunkInfo{" + name + " start: " + startTime + " length: " + length + "}";
	}
}

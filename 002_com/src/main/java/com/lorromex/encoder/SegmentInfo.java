/*
 * Describes one segment with a start time, an end time, a length and a map from IntPair to Long.
 * write emits three longs, then the entry count as an int, then each entry as two bytes and a
 * long. writeByte keeps only the low 8 bits of each pair value. Entries come out in HashMap order.
 */
package com.lorromex.encoder;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SegmentInfo {

	public SegmentInfo(long startTime, long endTime, long length) {
		super();
		this.startTime = startTime;
		this.endTime = endTime;
		this.length = length;
	}

	public SegmentInfo(long start, long end, SegmentInfo other) {
		super();

		this.startTime = start;
		this.endTime = end;
		this.length = other.length;
		// The new map shares the key and value objects of the other segment.
		this.entries.putAll(other.entries);
	}

	public void write(DataOutputStream dout) throws IOException {

		dout.writeLong(startTime);
		dout.writeLong(endTime);
		dout.writeLong(length);
		dout.writeInt(entries.entrySet().size());

		for (Iterator it = entries.entrySet().iterator(); it.hasNext();) {
			fillTrackEntry((Map.Entry) it.next(), dout);
		}
	}

	long startTime;
	long endTime;
	long length;
	Map entries = new HashMap();

	private void fillTrackEntry(Map.Entry entry, DataOutputStream dout) throws IOException {
		dout.writeByte(((IntPair) entry.getKey()).first);
		dout.writeByte(((IntPair) entry.getKey()).second);
		dout.writeLong(((Long) entry.getValue()).longValue());
	}
}

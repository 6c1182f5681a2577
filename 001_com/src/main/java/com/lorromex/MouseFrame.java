package com.lorromex;

import java.awt.Dimension;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A captured mouse event at a time, as mouse tracks store and replay it.
 */
public class MouseFrame implements MediaFrame {
	private static final int CURSOR_FLAG = 1;
	private static final int SIZE_FLAG = 2;

	private CapturedMouseEvent event;
	private long time;

	public MouseFrame(CapturedMouseEvent event, long time) {
		this.event = event;
		this.time = time;
	}

	/** Reads one record in the layout that write() gives. */
	public MouseFrame(DataInputStream in) throws IOException {
		int flags = in.readByte();
		CapturedMouse.ButtonAction action = CapturedMouse.ButtonAction.values()[in.readByte()];
		time = in.readInt();
		short x = in.readShort();
		short y = in.readShort();
		MouseCursor cursor = (flags & CURSOR_FLAG) != 0 ? new MouseCursor(in) : null;
		event = new CapturedMouseEvent(x, y, action, cursor);
		if ((flags & SIZE_FLAG) != 0) {
			event.size = new Dimension(in.readShort(), in.readShort());
		}
	}

	/** A frame with no position or button at the given time. */
	public static MouseFrame create(long time) {
		return new MouseFrame(new CapturedMouseEvent(), time);
	}

	public void write(DataOutputStream out) throws IOException {
		int flags = (event.window != null ? CURSOR_FLAG : 0) | (event.size != null ? SIZE_FLAG : 0);
		out.writeByte(flags);
		out.writeByte(event.buttonAction.ordinal());
		out.writeInt((int) time);
		out.writeShort(event.x);
		out.writeShort(event.y);
		if (event.window != null) {
			event.window.write(out);
		}
		if (event.size != null) {
			out.writeShort(event.size.width);
			out.writeShort(event.size.height);
		}
	}

	public CapturedMouseEvent getImage() {
		return event;
	}

	public Object getValue() {
		return event;
	}

	public long getTime() {
		return time;
	}

	public MediaFrame withImage(Object newData, long timeOffset) {
		return new MouseFrame((CapturedMouseEvent) newData, timeOffset);
	}

	public MediaFrame withTime(long newTimeOffset) {
		return new MouseFrame(event, newTimeOffset);
	}

	public String toString() {
		return "MouseFrame " + time + " at " + (event == null ? "-" : event.x + "," + event.y);
	}
}

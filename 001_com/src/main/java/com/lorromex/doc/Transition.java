package com.lorromex.doc;

import com.lorromex.KeyPress;

import java.awt.Point;

/**
 * One step of a recording as the document sees it: a click, a drag, a key press (repeated count
 * times) or typing, between a start and an end time. The first and last steps of a recording are
 * Start and End.
 */
public class Transition {
	public enum Type {
		Start("Start"), Click("Click"), RightClick("Right click"), Drag("Drag"), Press("Press key"), Type("Type"), End("End");

		private final String title;

		Type(String title) {
			this.title = title;
		}

		/** The title a page made from a step of this type starts with. */
		public String getTitle() {
			return title;
		}

		public String getDisplay() {
			return title;
		}
	}

	private final Type type;
	private long startTime;
	private long endTime;
	private Point endPoint;
	private KeyPress keyPress;
	private int count;

	public Transition(Type type) {
		this.type = type;
	}

	public Type getType() {
		return type;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/**
	 * Where a drag ends.
	 */
	public Point getEndPoint() {
		return endPoint;
	}

	public void setEndPoint(Point endPoint) {
		this.endPoint = endPoint;
	}

	/**
	 * The key of a Press.
	 */
	public KeyPress getKeyPress() {
		return keyPress;
	}

	public void setKeyPress(KeyPress keyPress) {
		this.keyPress = keyPress;
	}

	/**
	 * How many times the key of a Press was pressed.
	 */
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	// The same values under the names that the page list builder uses.

	public long getPrePosMS() {
		return getStartTime();
	}

	public void setPrePosMS(long ms) {
		setStartTime(ms);
	}

	public long getPostPosMS() {
		return getEndTime();
	}

	public void setPostPosMS(long ms) {
		setEndTime(ms);
	}

	public Point getEndDragPoint() {
		return getEndPoint();
	}

	public void setEndDragPoint(Point p) {
		setEndPoint(p);
	}

	public KeyPress getSinglePress() {
		return getKeyPress();
	}

	public void setSinglePress(KeyPress keyPress) {
		setKeyPress(keyPress);
	}

	public void setNumKeyPresses(int count) {
		setCount(count);
	}

	@Override
	public String toString() {
		return "Transition[" + type + " " + startTime + "-" + endTime
				+ (endPoint != null ? " to " + endPoint.x + "," + endPoint.y : "")
				+ (keyPress != null ? " key " + keyPress + " x" + count : "") + "]";
	}
}

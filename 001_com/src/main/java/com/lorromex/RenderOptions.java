package com.lorromex;

/**
 * A piece of a caption laid out for showing: its text, the caption it comes from, and where the
 * piece starts and ends in that caption's text (characters).
 */
public class RenderOptions {
	public final String caption;
	public final int captionIndex;
	public final int captionStart;
	public final int captionEnd;

	public RenderOptions(String caption, int captionIndex, int captionStart, int captionLength) {
		this.caption = caption;
		this.captionIndex = captionIndex;
		this.captionStart = captionStart;
		this.captionEnd = captionStart + captionLength;
	}

	public String toString() {
		return caption;
	}
}

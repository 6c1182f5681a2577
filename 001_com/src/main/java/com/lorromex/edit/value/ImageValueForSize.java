/*
 * Bundles an image value with its drawn size and video size as one Serializable value whose equals
 * and hashCode cover all three fields. Two instances built from equal parts therefore match each
 * other in hash-based collections.
 */
package com.lorromex.edit.value;

import java.awt.Dimension;
import java.io.Serializable;

public class ImageValueForSize implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private Object m_value;
	private Dimension m_size;
	private Dimension m_videoSize;
	
	public ImageValueForSize(Object imageValue, Dimension drawnSize, Dimension videoSize) {
		m_value = imageValue;
		m_size = drawnSize;
		m_videoSize = videoSize;
	}

	public Object getValue() {
		return m_value;
	}

	public Dimension getSize() {
		return m_size;
	}
	
	public Dimension getVideoSize() {
		return m_videoSize;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof ImageValueForSize)) return false;

		ImageValueForSize that = (ImageValueForSize) o;

		// Each field must be non-null, since equals and hashCode call methods on all three.
		if (!m_size.equals(that.m_size)) return false;
		if (!m_value.equals(that.m_value)) return false;
		if(!m_videoSize.equals(that.m_videoSize)) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// The usual 31-multiplier combination, folding in value, then drawn size, then video size.
		int result = m_value.hashCode();
		result = 31 * result + m_size.hashCode();
		result = 31 * result + m_videoSize.hashCode();
		return result;
	}

}

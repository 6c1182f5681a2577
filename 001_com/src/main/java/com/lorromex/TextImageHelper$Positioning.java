package com.lorromex;

public enum TextImageHelper$Positioning {
	top, bottom, left, right, center;
	
	/**
	 * Only top and bottom count as vertical; left, right and center do not.
	 */
	public boolean isVertical() {
		return this == top || this == bottom;
	}
}

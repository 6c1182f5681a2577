/*
 * Eight compass directions plus none, with opposite mapping each one to its reverse.
 */
package com.lorromex.edit.value;

public enum OverlayTransitionDirectionValue {
	none,
	northwest,
	north,
	northeast,
	east,
	southeast,
	south,
	southwest,
	west;
	
	public OverlayTransitionDirectionValue opposite() {
		switch (this) {
		case north:
			return south;
		case northeast:
			return southwest;
		case northwest:
			return southeast;
		case south:
			return north;
		case southwest:
			return northeast;
		case southeast:
			return northwest;
		case east:
			return west;
		case west:
			return east;
		case none:
			return none;
		default:
			// This branch is reached only if a constant is added without its own case.
			throw new IllegalStateException();
		}
	}
}

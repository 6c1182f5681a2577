/*
 * Holds minimum, preferred and maximum sizes, each starting as a zero Dimension.
 */
package com.lorromex.display;

import java.awt.Dimension;

class SizeHolder {
	Dimension minimum;
	Dimension preferred;
	Dimension maximum;
	
	SizeHolder() {
		this.minimum = new Dimension();
		this.preferred = new Dimension();
		this.maximum = new Dimension();
	}
}

/*
 * Declares no fields or methods, only a no-argument constructor calling super.
 */
package com.lorromex.modify;

class ModPlaceholder {

	ModPlaceholder() {
		super();
	}
}

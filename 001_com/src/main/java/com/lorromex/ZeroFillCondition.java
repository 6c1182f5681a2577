/*
 * Asked by AudioCaptureLine on each read whether to replace the returned bytes with zeros.
 */
package com.lorromex;

public interface ZeroFillCondition {
	public boolean shouldZeroFill();
}

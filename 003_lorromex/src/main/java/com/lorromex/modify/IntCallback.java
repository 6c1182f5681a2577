/*
 * Callback that receives one int value through accept.
 */
package com.lorromex.modify;

public interface IntCallback {
	public void accept(int accepted);
}

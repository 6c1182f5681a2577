/*
 * Callback that receives one value of any type on each call.
 */
package com.lorromex.modify;

public interface ValueCallback {

	void onValue(Object value);
 
}

/*
 * Supplies the marker items and the handler for the current one.
 */
package com.lorromex.display;

import java.util.List;

import com.lorromex.common.ActionHandler;

public interface MarkerHandler {
	public List getItems ();
	public ActionHandler getCurrentItem();
}

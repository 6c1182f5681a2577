/*
 * Both callbacks ignore their button, for places that need a handler doing nothing.
 */
package com.lorromex.display;

public class NoOpItemListener implements Action, ItemClickHandler {

	@Override
	public void invoke(ButtonItem i) {
		
	}

	@Override
	public void onItemClicked(ButtonItem i) {
		
	}

}

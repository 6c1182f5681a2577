package com.lorromex.common.focus;

import java.awt.Component;

/**
 * PopupFocusHandler runs aCallback only when none of its triggers takes the focus.
 */
public interface FocusHandler {
	/** Move focus forward or backward from the given component.
	 * @param aComponent Component that is requesting focus assistance
	 * @param aDirection direction in which focus moves
	 * @param aCallback callback that continues the focus traversal
	 */
	public void handleFocus(Component aComponent, Direction aDirection, Runnable aCallback);
	
	/** Client property key under which a FocusHandler can be stored. */
	public static final String handlerKey = FocusHandler.class.getName() + "#handler";
}

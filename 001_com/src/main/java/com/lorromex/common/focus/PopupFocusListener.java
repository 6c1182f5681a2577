package com.lorromex.common.focus;

import java.awt.Component;

/** Register with PopupFocusHandler.addListener() to be told about focus transfers
 * into a popup, or out of it back to its trigger.
 */
public interface PopupFocusListener {
	
	
	/** Focus is being transferred to a component inside the popup.
	 * @param trigger PopupTrigger joins the two.
	 * @param landingOn component the focus transfer decided to go to.
	 * @param direction focus moved in the given direction
	 */
	public void onFocusForward(PopupTrigger trigger, Component landingOn, Direction direction);
	
	/** Focus is being transferred from the popup to the trigger or the trigger's neighbor.
	 * @param trigger PopupTrigger joins the two.
	 * @param landingOn component the focus transfer decided to go to.
	 * @param direction focus moved in the given direction
	 */
	public void onFocusBackward(PopupTrigger trigger, Component landingOn, Direction direction);
}

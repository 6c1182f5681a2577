/*
 * Decides, for the trigger/popup pairs found around the origin component, whether a focus move
 * should cross between a trigger and its popup. Pairs whose popup is not showing in a visible
 * window are skipped. The first pair that applies gets one focus request, passing this object and
 * a FocusNotifier; since index has already advanced, running this object again resumes with the
 * next pair.
 */
package com.lorromex.common.focus;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.List;

/** Used to hold state for implementation of focus move into or out of a trigger/popup pair.
 * The triggers are tried in order; the callback runs once all of them are exhausted.
 */
class TriggerTraversalRunnable implements Runnable {
	final List triggers;
	final Runnable callback;
	final Direction direction;
	final Component origin;
	
	int index;
	final PopupFocusHandler handler;

	TriggerTraversalRunnable(PopupFocusHandler handler, List triggers, Runnable callback, Direction direction, Component innermostCurrentFocusOwner) {
		this.handler = handler;
		this.triggers = triggers;
		this.callback = callback;
		this.direction = direction;
		this.origin = innermostCurrentFocusOwner;
		index = 0;
	}
	
	public void run() {
		while (true) {
			if (index == triggers.size()) {
				callback.run();
				return;
			}
			PopupTrigger pt = (PopupTrigger) triggers.get(index++);
			if (pt == null) continue; 
			Window popupWindow = pt.getPopup() instanceof Window ? ((Window) pt.getPopup()) : javax.swing.SwingUtilities.getWindowAncestor(pt.getPopup());
			if (popupWindow == null || !popupWindow.isVisible() || !pt.getPopup().isShowing()) continue;
			
			FocusScope popupFocusScope = new FocusScope(pt.getPopup());
			Container parent = pt.resolveTrigger().getParent();
			FocusScope parentFocusScope = new FocusScope(parent);
			
			if (direction == Direction.FORWARD) {
				// Forward from the trigger enters the popup at its first component.
				if (handler.isTriggerComponent(pt, origin)) {
					Component comp = popupFocusScope.policy.getFirstComponent(pt.getPopup());
					if (comp == null)  continue;  // No click target
					SOMKeyboardFocusManager.requestFocusWithCallbacks (comp, this, new FocusNotifier (pt, comp, true, direction));
					return;
				}
				// Forward from the popup's last component, or from its window when the popup
				// policy has no last, leaves to the component after the trigger when
				// isTransferToNeighbor is set and one exists, otherwise to the trigger itself.
				if (handler.isAtLastOf(pt, origin, popupFocusScope)) {
					Component trig = pt.resolveTrigger();
					if (trig == null || !trig.isShowing()) continue;  // No click target
					boolean transferred = false;
					if (pt.isTransferToNeighbor()) {
						Component comp = parentFocusScope.policy.getComponentAfter(parentFocusScope.container, trig);
						if (comp != null) {
							SOMKeyboardFocusManager.requestFocusWithCallbacks (comp, this, new FocusNotifier (pt, comp, false, direction));
							transferred = true;
							return;
						}
					}
					if (!transferred) {
						SOMKeyboardFocusManager.requestFocusWithCallbacks(trig, this, new FocusNotifier (pt, trig, false, direction));
						return;
					}
				}
				continue;  // On to next trigger
			} else {
				// Backward from the popup's first component returns to the trigger.
				if (handler.isAtFirstOf (pt, origin, popupFocusScope)) {
					SOMKeyboardFocusManager.requestFocusWithCallbacks(pt.resolveTrigger(), this, new FocusNotifier (pt, pt.resolveTrigger(), false, direction));
					return;
				}
				Component trig = pt.resolveTrigger();
				if (trig == null || !trig.isShowing()) continue;  // No click target
				// Backward from the component just after the trigger enters the popup at its last
				// component; the notifier is sent as forward because focus goes into the popup.
				if (parentFocusScope.policy.getComponentAfter(parentFocusScope.container, trig) == origin) {
					Component lao = popupFocusScope.policy.getLastComponent(pt.getPopup());
					if (lao == null)  continue;
					SOMKeyboardFocusManager.requestFocusWithCallbacks(lao, this, new FocusNotifier (pt, lao, true, direction));
					return;
				}
			}
		}
	}
		
	
}

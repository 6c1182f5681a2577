/*
 * Re-resolves the trigger whenever the trigger's hierarchy changes, letting a trigger that no
 * longer shows be rebound to a same-named one.
 */
package com.lorromex.common.focus;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

class TriggerHierarchyListener implements HierarchyListener {
	final PopupTrigger trigger;
	TriggerHierarchyListener(PopupTrigger aTrigger) {
		trigger = aTrigger;
	}
	
	public void hierarchyChanged(HierarchyEvent e) {
		trigger.refresh();
	}
}

/*
 * Binds a trigger component to its popup: each carries this object as client property
 * popupTriggerKey and a hierarchy listener, the trigger a TriggerHierarchyListener and the popup a
 * PopupWindowTracker. When the trigger stops showing, resolveTrigger rebinds to the single showing
 * component of the same name in visible windows, moving the property and listener over to it.
 */
package com.lorromex.common.focus;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.HierarchyListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JComponent;

public class PopupTrigger {

	HierarchyListener triggerHierarchyListener, popupHierarchyListener;

	private JComponent trigger;
	JComponent popup;

	PopupTrigger(JComponent aTrigger, JComponent aPopup) {
		// The listeners are created first because the setters attach them; since the fields
		// already hold the new components, each setter strips and then restores the same
		// component's property and listener.
		this.triggerHierarchyListener = new TriggerHierarchyListener(this);
		this.popupHierarchyListener = new PopupWindowTracker(this);
		trigger = aTrigger;
		popup = aPopup;
		setTrigger(aTrigger);
		setPopup(aPopup);
	}

	public Container getPopup() {
		return popup;
	}

	public void refresh() {
		resolveTrigger();
	}
	
	private void setPopup (JComponent aPopup) {
		if (this.popup != null) {
			this.popup.putClientProperty(PopupFocusHandler.popupTriggerKey, null);
			this.popup.removeHierarchyListener(popupHierarchyListener);
		}
		this.popup = aPopup;
		if (this.popup != null) {
			this.popup.putClientProperty(PopupFocusHandler.popupTriggerKey, this);
			this.popup.addHierarchyListener(popupHierarchyListener);
		}
	}

	final void setTrigger(JComponent aTrigger) {
		if (this.trigger != null) {
			this.trigger.putClientProperty(PopupFocusHandler.popupTriggerKey, null);
			this.trigger.removeHierarchyListener(triggerHierarchyListener);
		}
		this.trigger = aTrigger;
		if (this.trigger != null) {
			this.trigger.putClientProperty(PopupFocusHandler.popupTriggerKey, this);
			this.trigger.addHierarchyListener(triggerHierarchyListener);
		}
	}

	public JComponent resolveTrigger() {
		if (!trigger.isShowing()) {
			String name = trigger.getName();
			Collection comps = new ArrayList();
			Window[] ww = Window.getWindows();
			for (Window element : ww) {
				if (element.isVisible())
					comps.addAll(FocusGroupRegistry.findByName(
							element, name));
			}
			Iterator it = comps.iterator();
			while (it.hasNext()) {
				Component comp = (Component) it.next();
				if (!comp.isShowing() || !(comp instanceof JComponent)) {
					it.remove();
				}
			}
			// Rebinding happens only on exactly one match; with none or several the old trigger
			// stays, and a nameless trigger never matches because findByName returns nothing for a
			// null name.
			if (comps.size() == 1) {
				setTrigger((JComponent) comps.iterator().next());
			}
		}
		return trigger;
	}

	public String toString() {
		return "PopupTrigger[ trigger=" + trigger + ", popup=" + popup + "]";
	}

	public boolean isTransferToNeighbor() {
		JComponent tc = resolveTrigger();
		Boolean l = (Boolean) tc.getClientProperty(PopupFocusHandler.transferToNeighborKey);
		return l == null ? false : l.booleanValue();
	}
}

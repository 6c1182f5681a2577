package com.lorromex.common.focus;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;

/** Focus handler that moves focus between popup triggers and their popups. */
public class PopupFocusHandler implements FocusHandler {
	
	/**
	 * A trigger with this property set to Boolean.TRUE makes a forward exit from its popup go to
	 * the component after the trigger rather than to the trigger.
	 */
	public static final String transferToNeighborKey = SOMKeyboardFocusManager.class.getName() + "#transferFocusToTriggerNeighbor";

	/** Client property key holding the PopupTrigger of a trigger or popup component. */
	public static final String popupTriggerKey = SOMKeyboardFocusManager.class.getName() + "#popupTrigger";
	
	/**
	 * The new PopupTrigger is stored as a client property on both components.
	 */
	public static PopupTrigger createPopupTrigger (JComponent aTrigger, JComponent aPopup) {
		return new PopupTrigger(aTrigger, aPopup);
	}
	
	/** Finds the trigger whose popup is the given window or its content, and refreshes it. */
	public static PopupTrigger getPopupTrigger (Window aPopupWithTwoComponents) {
		PopupTrigger result = findTriggerFor((Container) aPopupWithTwoComponents);
		if (result != null) result.refresh();
		return result;
	}
	
	/** Returns the showing window of the popup whose trigger is stored on the given component, or null. */
	public static Window getPopupWindow (JComponent anyComponent) {
		PopupTrigger t = anyComponent == null ?  null : (PopupTrigger) anyComponent.getClientProperty(popupTriggerKey);
		if (t == null) return null;
		Container c = t.getPopup();
		if (c == null) return null;
		Window w = javax.swing.SwingUtilities.getWindowAncestor(c);
		return (w != null && w.isShowing()) ? w : null;
	}
	
    /**
     * Looks in the content pane of a root pane container first. Then it tries triggers on aPopup
     * or its ancestors, and then recurses into a lone child container.
     */
    private static PopupTrigger findTriggerFor (Container aPopup) {
    	if (aPopup == null) return null;
    	if (aPopup instanceof RootPaneContainer) {
    		return findTriggerFor (((RootPaneContainer) aPopup).getContentPane());
		}
		List triggers = findTriggers(aPopup);
		for (int i=0; i<triggers.size(); ++i) {
			if (((PopupTrigger) triggers.get(i)).getPopup() == aPopup) return ((PopupTrigger) triggers.get(i));
		}
		// It might be that the window is wrapped by a single container, and that that container
		// doesn't know about the focus handler.  In that case, search in the child of the popup.
		Component[] embeddedComponents = aPopup.getComponents();
		if (embeddedComponents.length == 1 && embeddedComponents[0] instanceof Container) {
			PopupTrigger pt = findTriggerFor((Container) embeddedComponents[0]);
			if (pt != null) return pt;
		}
    	return null;
    }
    
    /**
     * Collects, nearest first, the trigger stored on each JComponent from innermost up to the
     * root. It also collects the trigger stored on the component just before each one in focus
     * order. Inner popups are therefore tried before outer ones, and one trigger may appear twice.
     */
    static List findTriggers(Component innermost) {
    	// Skip the window if we start with it
		if (innermost instanceof Window && innermost instanceof RootPaneContainer) 
			innermost = ((RootPaneContainer) innermost).getContentPane();
		
		List result = new ArrayList();
		Component one = innermost;
		while (one != null) {
			if (one instanceof JComponent) {
				JComponent justAbove = (JComponent) one;
				PopupTrigger pt = (PopupTrigger) justAbove.getClientProperty(popupTriggerKey);
				if (pt != null) {
					// This component is a trigger or a popup
					result.add(pt);
				}
				Container parent = justAbove.getParent();
				FocusScope parentFocusScope = new FocusScope(parent);
				Component comp = parentFocusScope.policy == null ? null : findPreviousComponent(parentFocusScope, justAbove);;
				if (comp instanceof JComponent) {
					pt = (PopupTrigger) ((JComponent) comp).getClientProperty(popupTriggerKey);
					if (pt != null) {
						// The component before this one in focus order is a trigger
						result.add(pt);
					}
				}
			}
			one = one.getParent();
		}
		
		// Refresh all the ones we found:
		Iterator it = result.iterator();
		while (it.hasNext()) {
			((PopupTrigger) it.next()).refresh();
		}
		
		return result;
	}

    /**
     * Returns null inside a JFrame, so only popups in other window types see the trigger placed
     * before them.
     */
    private static Component findPreviousComponent(FocusScope policy, JComponent justAbove) {
        Window w= javax.swing.SwingUtilities.getWindowAncestor(justAbove);
        if (w instanceof JFrame) {
            // No trigger lookup inside frames
            return null;
        }
        w.getSize();
        Rectangle componentBounds = new Rectangle(new Point(0,0), justAbove.getSize());
        javax.swing.SwingUtilities.convertRectangle(justAbove, componentBounds, w);
        return policy.policy.getComponentBefore(policy.container, justAbove);
    }
	
	/**
	 * Triggers are tried nearest first. aCallback runs once none of them has moved focus.
	 */
	public void handleFocus (Component aComponent, Direction aDirection, Runnable aCallback) {
		List triggers = findTriggers(aComponent);
		new TriggerTraversalRunnable(this, triggers, aCallback, aDirection, aComponent).run();
	}

	/** Returns true if the given component is the trigger, false if
	 * it is not the trigger or if it is not resolvable.
	 */
	boolean isTriggerComponent (PopupTrigger aTrigger, Component aComponent) {
		// resolveTrigger may first swap in a showing component of the same name.
		return aComponent == aTrigger.resolveTrigger();
	}

	/**
	 * Also true when the popup has no last component and aComponent is in the popup's window.
	 */
	boolean isAtLastOf (PopupTrigger aTrigger, Component aComponent, FocusScope aPopupScope) {
		Component comp = aPopupScope.policy.getLastComponent(aTrigger.getPopup());
		if (comp == aComponent) return true;
		Window aComponentWindow = aComponent instanceof Window ? (Window) aComponent : javax.swing.SwingUtilities.getWindowAncestor(aComponent);
		Window triggerWindow = aTrigger.getPopup() instanceof Window ? (Window) aTrigger.getPopup() : javax.swing.SwingUtilities.getWindowAncestor(aTrigger.getPopup());
		if (comp == null && aComponentWindow == triggerWindow) return true;
		return false;
	}

	/**
	 * Also true when the popup has no first component and aComponent is in the popup's window.
	 */
	final boolean isAtFirstOf (PopupTrigger aTrigger, Component aComponent, FocusScope aPopupScope) {
		Component comp = aPopupScope.policy.getFirstComponent(aTrigger.getPopup());
		if (comp == aComponent) return true;
		Window aComponentWindow = aComponent instanceof Window ? (Window) aComponent : javax.swing.SwingUtilities.getWindowAncestor(aComponent);
		Window triggerWindow = aTrigger.getPopup() instanceof Window ? (Window) aTrigger.getPopup() : javax.swing.SwingUtilities.getWindowAncestor(aTrigger.getPopup());
		if (comp == null && aComponentWindow == triggerWindow) return true;
		return false;
	}

	/**
	 * Shared by all handlers and read by FocusNotifier.
	 */
	static List listeners = new ArrayList();
	
	public static void addListener(PopupFocusListener aListener) {
		listeners.add(aListener);
	}
	
	/** Matches components by name between the two sections and moves the popup triggers
	 *  found in the first section onto the equally named components of the second section.
	 */
	public static void linkPopupComponents(JPanel aUISection, JComponent aFocusSection) {
		// Each map goes from a name to its components in depth-first order.
		Map aUISectionMap = new HashMap(), aFocusSectionMap = new HashMap();
		collectByName(aUISection, aUISectionMap);
		collectByName(aFocusSection, aFocusSectionMap);
		
		Iterator it = aUISectionMap.keySet().iterator();
		while (it.hasNext()) {
			String eachName = (String) it.next();
			List aUISectionComps = (List) aUISectionMap.get(eachName);
			List aFocusSectionComps = (List) aFocusSectionMap.get(eachName);
			if (aFocusSectionComps == null) continue;
			// Components are paired by position, so a name occurring a different number of times
			// in each section is skipped.
			if (aFocusSectionComps.size() != aUISectionComps.size()) continue;
			for (int i=0; i<aFocusSectionComps.size(); ++i) {
				JComponent uic = (JComponent) aUISectionComps.get(i), fxc = (JComponent) aFocusSectionComps.get(i);
				PopupTrigger fxPt = (PopupTrigger) uic.getClientProperty(popupTriggerKey);
				// setTrigger removes the property and listener from the trigger component it held
				// before.
				if (fxPt != null) fxPt.setTrigger(fxc);
			}
		}
	}

	/**
	 * Depth-first, parent before children. Unnamed components are left out, but their children are
	 * still visited.
	 */
	private static void collectByName (Component c, Map aMap) {
		String myName = c.getName();
		if (myName != null) {
			List list = (List) aMap.get(myName);
			if (list == null) aMap.put (myName, list = new LinkedList());
			list.add(c);
		}
		if (c instanceof Container) {
			Component[] cc = ((Container) c).getComponents();
			for (Component element : cc) {
				collectByName(element, aMap);
			}
		}
	}
}

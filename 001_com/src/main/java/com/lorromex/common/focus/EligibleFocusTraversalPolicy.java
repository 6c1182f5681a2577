/*
 * Wraps another focus traversal policy and skips components that isEligible rejects. A component
 * with a window must belong to the root pane's modal layer whenever that layer holds anything, and
 * must then be inside a scroll pane, carry alwaysEligibleKey, or overlap its window's area. Next,
 * previous, first and last take the delegate's candidate and keep stepping through the delegate
 * until one passes; the initial component is the delegate's. The default component is sought first
 * among the matchers registered with SOMKeyboardFocusManager.
 */
package com.lorromex.common.focus;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.Window;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

import com.lorromex.common.swing.ComponentUtil;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.RootPaneContainer;

public class EligibleFocusTraversalPolicy extends FocusTraversalPolicy {

	/** Add this key as a client property with value {@link Boolean#TRUE} to force it to be eligible. */
	public static final String alwaysEligibleKey = EligibleFocusTraversalPolicy.class.getName() + "#alwaysEligible";
	
	protected FocusTraversalPolicy delegate;
	
	public EligibleFocusTraversalPolicy(FocusTraversalPolicy delegate) {
		this.delegate = delegate;
	}

	public Component getComponentAfter(Container aContainer, Component aComponent) {
		Component result = delegate.getComponentAfter(aContainer, aComponent);
		
		Collection visited = new HashSet();
		// The walk ends at the start component or at a null from the delegate, which isEligible
		// accepts; meeting a component twice means the delegate cycles without reaching the start,
		// so null is returned.
		while (result != aComponent && !isEligible(result)) {
			if (!visited.add(result)) return null;  // loop
			result = delegate.getComponentAfter(aContainer, result);
		}
		return result;
	}

	public Component getComponentBefore(Container aContainer, Component aComponent) {
		Component result = delegate.getComponentBefore(aContainer, aComponent);
		
		Collection visited = new HashSet();
		while (result != aComponent && !isEligible(result)) {
			if (!visited.add(result)) return null;  // loop
			result = delegate.getComponentBefore(aContainer, result);
		}
		return result;
	}

	private boolean hasScrollAncestor(Component aComponent) {
		Component eachAncestor = aComponent;
		while (eachAncestor != null) {
			eachAncestor = eachAncestor.getParent();
			// Starts at the parent, so a scroll pane is not its own scroll ancestor.
			if (eachAncestor instanceof JScrollPane) return true;
			if (eachAncestor instanceof JViewport) return true;
			if (eachAncestor instanceof ScrollPane) return true;
		}
		return false;
	}
	
	public boolean isEligible(Component aComponent) {
		Window w = aComponent == null ? null : javax.swing.SwingUtilities.getWindowAncestor(aComponent);
		if (w != null) {
			if (w instanceof RootPaneContainer) {
				JLayeredPane lp = ((RootPaneContainer) w).getRootPane().getLayeredPane();
				Component[] modal = lp.getComponentsInLayer(JLayeredPane.MODAL_LAYER);
				// This modal check comes before the scroll and alwaysEligibleKey checks, so
				// neither of them overrides it.
				if (modal.length > 0) {
					boolean inModal = Arrays.asList(modal).contains(aComponent);
					for (Component element : modal) {
						if (javax.swing.SwingUtilities.isDescendingFrom(aComponent, element)) inModal = true;
					}
					if (!inModal) return false;
				}
			}
			// Components inside a scroll pane may be scrolled out of view,
			// so they are not checked against the window bounds.
			if (hasScrollAncestor(aComponent)) return true;
			
			if (aComponent instanceof JComponent) {
				if (Boolean.TRUE.equals (((JComponent) aComponent).getClientProperty(alwaysEligibleKey))) return true;
			}
			// Example: in a 400x300 window, bounds converting to (-200,10,100,20) miss
			// (0,0,400,300), so the component is skipped.
			Rectangle r = javax.swing.SwingUtilities.convertRectangle(aComponent.getParent(), aComponent.getBounds(), w);
			if (!new Rectangle(0,0,w.getWidth(),w.getHeight()).intersects(r)) return false;
		}
		return true;
	}

	public Component getInitialComponent(Window aWindow) {
		return delegate.getInitialComponent(aWindow);
	}

	public Component getDefaultComponent(Container aContainer) {
		if (SOMKeyboardFocusManager.getCurrentKeyboardFocusManager() instanceof SOMKeyboardFocusManager) {
			SOMKeyboardFocusManager fm = (SOMKeyboardFocusManager) SOMKeyboardFocusManager.getCurrentKeyboardFocusManager();
			// With no owner or a window as owner, the registrations are tried in array order and
			// the first match passing isEligibleForFocus wins; otherwise the delegate decides.
			if (fm.getFocusOwner() == null || fm.getFocusOwner() instanceof Window) {
				FocusPolicy[] policies = SOMKeyboardFocusManager.getFocusRegistrations();
				for (FocusPolicy element : policies) {
					Component cx = ComponentUtil.findComponentByMatcher (element.handler, aContainer);
					if (cx != null && SOMKeyboardFocusManager.isEligibleForFocus(cx)) return cx;
				}
			}
		}
		return delegate.getDefaultComponent(aContainer);
	}

	public Component getFirstComponent(Container aContainer) {
		Component aComponent = delegate.getFirstComponent(aContainer);
		Component result = aComponent;
		// If stepping through the delegate comes back to its first without finding an eligible
		// component, that first is returned anyway.
		while (!isEligible(result)) {
			result = delegate.getComponentAfter(aContainer, result);
			if (result == aComponent) return aComponent;
		}
		return result;
	}

	public Component getLastComponent(Container aContainer) {
		Component aComponent = delegate.getLastComponent(aContainer);
		Component result = aComponent;
		while (!isEligible(result)) {
			result = delegate.getComponentBefore(aContainer, result);
			if (result == aComponent) return aComponent;
		}
		return result;
	}
}

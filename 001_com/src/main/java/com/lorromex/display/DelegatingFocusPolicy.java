/*
 * Forwards every FocusTraversalPolicy query unchanged, so a subclass can override one query and
 * keep the window's existing traversal order for the rest. The footer listener it was built for is
 * kept as owner.
 */
package com.lorromex.display;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;

class DelegatingFocusPolicy extends FocusTraversalPolicy {
    /**
     * The policy that was on the window before wrapping, which answers every query.
     */
    FocusTraversalPolicy delegate;
    final FooterHierarchyListener owner;

    public DelegatingFocusPolicy(FooterHierarchyListener forFooter, FocusTraversalPolicy toDelegateTo) {
        owner = forFooter;
        delegate = toDelegateTo;
    }
    @Override
    public Component getComponentAfter(Container aContainer, Component aComponent) {
        return delegate.getComponentAfter(aContainer, aComponent);
    }
    @Override
    public Component getComponentBefore(Container aContainer, Component aComponent) {
        return delegate.getComponentBefore(aContainer, aComponent);
    }
    @Override
    public Component getDefaultComponent(Container aContainer) {
        return delegate.getDefaultComponent(aContainer);
    }
    @Override
    public Component getFirstComponent(Container aContainer) {
        return delegate.getFirstComponent(aContainer);
    }
    @Override
    public Component getLastComponent(Container aContainer) {
        return delegate.getLastComponent(aContainer);
    }
}

/*
 * Focus policy wrapper: when the wrapped policy's default component lies inside the dialog footer,
 * it substitutes the footer's default button, provided that button is showing, enabled and
 * focusable. Every other focus query passes through to the wrapped policy.
 */
package com.lorromex.display;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;

import javax.swing.JButton;

class DefaultButtonFocusPolicy extends DelegatingFocusPolicy {
    final com.lorromex.display.FooterHierarchyListener listener;
    DefaultButtonFocusPolicy(com.lorromex.display.FooterHierarchyListener forFooter, FocusTraversalPolicy toDelegateTo) {
        super(forFooter, toDelegateTo);
        this.listener = forFooter;
    }

    @Override
    public Component getDefaultComponent(Container aContainer) {
        Component focusMe = super.getDefaultComponent(aContainer);
        if(!listener.footer.isAncestorOf(focusMe))
            return focusMe;
        JButton def = listener.footer.defaultButton;
        if(def != null && def.isShowing() && def.isEnabled() && def.isFocusable())
            focusMe = def;
        return focusMe;
    }
}

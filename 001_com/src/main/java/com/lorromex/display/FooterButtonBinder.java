/*
 * Keeps a footer button's click shortcut bound in the root pane of whichever window currently
 * holds it. Every ancestor event, whether added, moved or removed, rechecks the window. It then
 * removes the clickKeyStroke binding (and on Mac the extra Mac keystroke) from the previous root
 * pane and installs a ClickAction for this button on the new one.
 */
package com.lorromex.display;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import com.lorromex.common.PlatformUtils;

/**
 * Binds all buttons inside the footer that have actions and sits in the rootpane.
 * Ensures that these buttons are bound to active keys.
 */
final class FooterButtonBinder implements AncestorListener {
    FooterButtonBinder() {
    }

    @Override
    public void ancestorAdded(AncestorEvent event) {
        // The listener expects to be registered only on JButtons. A window that is not a
        // RootPaneContainer counts as no window, so only unbinding happens.
        JButton button = (JButton) event.getComponent();
        Window parent = SwingUtilities.getWindowAncestor(button);
        if(parent instanceof RootPaneContainer) {
            bindFooterKey(button, (RootPaneContainer) parent);
        } else {
            bindFooterKey(button, null);
        }
    }

    private void bindFooterKey(JButton button, RootPaneContainer rpc) {
        // The client property remembers the root pane the keys were bound to, so repeat events for
        // the same window return early, and a move to another window unbinds the old one first.
        RootPaneContainer oldWindow = (RootPaneContainer) button.getClientProperty("pump.footer.rpc");
        if(oldWindow == rpc) return;
        if(oldWindow != null) {
            oldWindow.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).remove(DialogFooter.clickKeyStroke);
            oldWindow.getRootPane().getActionMap().remove(DialogFooter.clickKeyStroke);
            if(PlatformUtils.isMac()) {
                oldWindow.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).remove(DialogFooter.macClickKeyStroke);
            }
        }
        if(rpc != null) {
            rpc.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(DialogFooter.clickKeyStroke, DialogFooter.clickKeyStroke);
            rpc.getRootPane().getActionMap().put(
                    DialogFooter.clickKeyStroke, new DialogFooter.ClickAction(button));
            if(PlatformUtils.isMac()) {
                rpc.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(DialogFooter.macClickKeyStroke, DialogFooter.clickKeyStroke);
            }
        }
        button.putClientProperty("pump.footer.rpc", rpc);
    }

    @Override
    public void ancestorMoved(AncestorEvent event) {
        ancestorAdded(event);
    }

    @Override
    public void ancestorRemoved(AncestorEvent event) {
        ancestorAdded(event);
    }
}

/*
 * Lays out a tabbed pane with the button row across the top and each tab's content below it, and
 * shows only the selected content. Sizing and layout both call syncTabs first. syncTabs creates an
 * entry and a button for each new title, and it throws if a known title has moved or changed
 * component. The preferred width is the largest of the row, each content plus side insets, and
 * minWidth. The preferred height is the row plus the tallest content plus top and bottom insets.
 */
package com.lorromex.edit.display.plaf;

import com.lorromex.display.EditButton;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JComponent;

class TabLayout implements LayoutManager {

    final EditButtonTabbedPaneUI owner;

    TabLayout(final EditButtonTabbedPaneUI owner) {

        this.owner = owner;
    }

    /**
     * Children are tracked through the owner's tab map, so registration calls are ignored.
     */
    @Override
    public void addLayoutComponent(final String name, final Component comp) {
    }

    @Override
    public void removeLayoutComponent(final Component comp) {
    }

    @Override
    public Dimension preferredLayoutSize(final Container parent) {

        syncTabs();

        final Dimension d;
        if (!isTabRowVisible()) {
            d = new Dimension(0, 0);
        } else {
            d = owner.tabRow.getPreferredSize();
        }

        int maxWidth = 0;
        int maxHeight = 0;
        for (TabEntry tabEntry : owner.tabs.values()) {
            Dimension pSize = tabEntry.component.getPreferredSize();
            maxWidth = Math.max(maxWidth, pSize.width + owner.contentInsets.left + owner.contentInsets.right);
            maxHeight = Math.max(maxHeight, pSize.height + owner.contentInsets.top + owner.contentInsets.bottom);
        }

        d.width = Math.max(d.width, maxWidth);
        d.width = Math.max(d.width, owner.minWidth);
        // Example: a row 24 high, contents 100 and 140 high, and insets of 4 at top and bottom
        // give 24 + 148 = 172.
        d.height += maxHeight;

        return d;
    }

    @Override
    public Dimension minimumLayoutSize(final Container parent) {

        return preferredLayoutSize(parent);
    }

    private void syncTabs() {

        boolean rebuild = false;
        for (int i = 0; i < owner.tabbedPane.getTabCount(); i++) {

            final String title = owner.tabbedPane.getTitleAt(i);
            final JComponent c = (JComponent) owner.tabbedPane.getComponentAt(i);

            TabEntry tabEntry = owner.tabs.get(title);
            if (tabEntry == null) {

                final EditButton b = owner.createTabButton(title);
                // The new index is the map size, so it equals i only while tabs are appended in
                // order. Removing or reordering tabs trips the checks in the else branch.
                owner.tabs.put(title, new TabEntry(owner, owner.tabs.size(), b, c));
                owner.tabRow.addButton(b);
                // Makes sure the content is a child of the pane, so that setBounds and setVisible
                // in layoutContainer act on a displayed component.
                if (c.getParent() != owner.tabbedPane) {
                    owner.tabbedPane.add(c);
                }
                rebuild = true;

            } else {

                if (tabEntry.index != i) {
                    throw new IllegalStateException();
                }

                if (tabEntry.component != c) {
                    throw new IllegalStateException();
                }
            }
        }

        if (rebuild) {
            owner.updateTabStates();
        }
    }

    @Override
    public void layoutContainer(final Container parent) {

        syncTabs();
        final int width = parent.getWidth();

        int tabRowHeight = 0;
        if (isTabRowVisible()) {
            final Dimension prefSize = owner.tabRow.getPreferredSize();
            owner.tabRow.setBounds(0, 0, width, prefSize.height);
            tabRowHeight += prefSize.height;
        }

        final int insetTop = tabRowHeight + owner.contentInsets.top;
        // Content height is capped at the space left below the row and the insets. Shorter content
        // keeps its preferred height and is not stretched.
        final int insetHeight = parent.getHeight() - insetTop - owner.contentInsets.bottom;

        for (TabEntry tabEntry : owner.tabs.values()) {
            final Dimension prefSize = tabEntry.component.getPreferredSize();
            tabEntry.component.setBounds(owner.contentInsets.left, insetTop, width - owner.contentInsets.left - owner.contentInsets.right, Math.min(prefSize.height, insetHeight));
            // All contents get the same bounds and stay children of the pane; visibility alone
            // decides which one is shown.
            tabEntry.component.setVisible(tabEntry.index == owner.tabbedPane.getSelectedIndex());
        }

    }

    /**
     * The row is hidden only when fillWidth is set and exactly one tab exists.
     */
    private boolean isTabRowVisible() {
        return !owner.fillWidth || owner.tabs.size() != 1;
    }
}

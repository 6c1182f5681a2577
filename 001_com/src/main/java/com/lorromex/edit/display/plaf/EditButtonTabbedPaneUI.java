package com.lorromex.edit.display.plaf;

import com.lorromex.display.DisplayProperties;
import com.lorromex.display.EditButton;
import com.lorromex.edit.value.type.ValueTypeHelper;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.TabbedPaneUI;

/**
 * Tabbed-pane UI that draws its tabs as EditButtons in one row above the content. Tabs are keyed
 * by title in the order they were first seen.
 */
public class EditButtonTabbedPaneUI extends TabbedPaneUI {

    JTabbedPane tabbedPane;
    DisplayProperties displayProperties;
    Insets contentInsets;
    boolean fillWidth;
    /**
     * -1 means no minimum. The preferred width is the larger of this and the computed width, so
     * smaller values have no effect.
     */
    int minWidth = -1;

    EditButtonTabbedPaneUI$TabRow tabRow = new EditButtonTabbedPaneUI$TabRow(this);

    /**
     * Keyed by tab title, so two tabs with the same title share one entry.
     */
    LinkedHashMap<String, TabEntry> tabs = new LinkedHashMap<>();
    ChangeListener changeListener = new TabChangeListener(this);

    public EditButtonTabbedPaneUI(final JTabbedPane tabbedPane, final DisplayProperties displayProperties,
            final boolean fillWidth, final Insets contentInsets) {

        Objects.requireNonNull(tabbedPane);
        Objects.requireNonNull(displayProperties);
        Objects.requireNonNull(contentInsets);
        this.fillWidth = fillWidth;
        this.displayProperties = displayProperties;
        this.contentInsets = contentInsets;
        this.tabbedPane = tabbedPane;
    }

    EditButton createTabButton(final String title) {

        String edpType = "edit2.editvaluecontrol.group";
        String expTitle = ValueTypeHelper.getGroupTitle(displayProperties, title);
        return new EditButton(displayProperties, edpType, Collections.singletonMap("TITLE", expTitle), new EditButtonTabSelector(this, title));
    }

    /**
     * Gives the selected tab's button the ".selected" type and every other button the plain group
     * type.
     */
    void updateTabStates() {

        for (TabEntry tabEntry : tabs.values()) {
            EditButton editButton = tabEntry.button;
            String edpType = "edit2.editvaluecontrol.group";
            if (tabEntry.index == tabbedPane.getSelectedIndex()) {
                edpType += ".selected";
            }
            editButton.setEdpType(edpType);
        }
    }

    /**
     * Compares against each button's bounds converted to its root component's coordinates. Returns
     * -1 when no button contains the point.
     */
    @Override
    public int tabForCoordinate(final JTabbedPane pane, final int x, final int y) {

        for (TabEntry tabEntry : tabs.values()) {
            final Rectangle bounds = new Rectangle(new Point(0, 0), tabEntry.button.getSize());
            final Rectangle newBounds = SwingUtilities.convertRectangle(tabEntry.button, bounds, null);
            if (newBounds.contains(x, y)) {
                return tabEntry.index;
            }
        }

        return -1;
    }

    /**
     * Returns null for an index that has no entry.
     */
    @Override
    public Rectangle getTabBounds(final JTabbedPane pane, final int index) {

        for (TabEntry tabEntry : tabs.values()) {
            if (tabEntry.index == index) {
                final Rectangle bounds = new Rectangle(new Point(0, 0), tabEntry.button.getSize());
                return SwingUtilities.convertRectangle(tabEntry.button, bounds, null);
            }
        }
        return null;
    }

    @Override
    public int getTabRunCount(final JTabbedPane pane) {
        // Tabs always lie in a single row.
        return 1;
    }

    @Override
    public void installUI(final JComponent c) {

        // This UI is bound to the pane given to the constructor, and any other component throws.
        if (c != tabbedPane) {
            throw new IllegalArgumentException();
        }
        super.installUI(c);
        tabbedPane.add(tabRow);
        tabbedPane.addChangeListener(changeListener);
        tabbedPane.setLayout(new TabLayout(this));
    }

    @Override
    public void uninstallUI(final JComponent c) {

        if (c != tabbedPane) {
            throw new IllegalArgumentException();
        }
        super.uninstallUI(c);
        tabbedPane.remove(tabRow);
        tabbedPane.removeChangeListener(changeListener);
    }

    /**
     * Invalidates the pane so the next layout recomputes the preferred width.
     */
    public void setMinWidth(final int width) {
        minWidth = width;
        tabbedPane.invalidate();
    }
}

/*
 * Replaces a JTabbedPane's tab strip with a row of EditButton instances, one per tab title, and
 * lays out the tab contents below that row. installUI adds the TabRow panel, a change listener and
 * a TabLayout to the pane. TabLayout creates a TabEntry and a button for each new title on demand
 * and stores them in the insertion-ordered tabs map, which the helper classes all read. Activating
 * a button selects its tab, and each selection change restyles the buttons by switching the edp
 * type of the selected one to its selected variant. installUI and uninstallUI accept only the pane
 * given to the constructor.
 */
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
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Paint;
import java.awt.TexturePaint;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;
import javax.swing.JPanel;
import javax.swing.plaf.UIResource;

public class EditButtonTabbedPaneUI extends TabbedPaneUI {

    JTabbedPane tabbedPane;
    DisplayProperties displayProperties;
    Insets contentInsets;
    /**
     * Read by TabLayout: when true and exactly one tab exists, the tab row is hidden and takes no
     * height.
     */
    boolean fillWidth;
    /**
     * Lower bound on the preferred width. The default -1 never exceeds a computed width, which is
     * at least 0, so it has no effect until setMinWidth is called.
     */
    int minWidth = -1;

    EditButtonTabbedPaneUI.TabRow tabRow = new EditButtonTabbedPaneUI.TabRow(this);

    /**
     * Keyed by the raw tab title, and each entry's index is the map size when it was added, so
     * iteration order matches tab order. A second tab with an already known title makes syncTabs
     * throw, because the stored index differs from the new position.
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

    /**
     * The button shows the group title that ValueTypeHelper derives from the raw title. The
     * selector keeps the raw title, because that is the key it needs to find the map entry again.
     */
    EditButton createTabButton(final String title) {

        String edpType = "edit2.editvaluecontrol.group";
        String expTitle = ValueTypeHelper.getGroupTitle(displayProperties, title);
        return new EditButton(displayProperties, edpType, Collections.singletonMap("TITLE", expTitle), new EditButtonTabSelector(this, title));
    }

    /**
     * Runs after each selection change and after syncTabs adds tabs. Every entry is reset to the
     * base type or given the ".selected" suffix, so a previously selected button loses its
     * highlight as well.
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
     * Compares against each button's bounds converted to the pane's coordinates. Returns
     * -1 when no button contains the point.
     */
    @Override
    public int tabForCoordinate(final JTabbedPane pane, final int x, final int y) {

        for (TabEntry tabEntry : tabs.values()) {
            // Starting at the button's own origin lets convertRectangle map the button into the
            // pane's coordinates, however many panels lie between them.
            final Rectangle bounds = new Rectangle(new Point(0, 0), tabEntry.button.getSize());
            final Rectangle newBounds = SwingUtilities.convertRectangle(tabEntry.button, bounds, pane);
            if (newBounds.contains(x, y)) {
                return tabEntry.index;
            }
        }

        return -1;
    }

    /**
     * Uses the same conversion as tabForCoordinate. It returns null for an index with no entry,
     * for example before the first layout pass has created the buttons.
     */
    @Override
    public Rectangle getTabBounds(final JTabbedPane pane, final int index) {

        for (TabEntry tabEntry : tabs.values()) {
            if (tabEntry.index == index) {
                final Rectangle bounds = new Rectangle(new Point(0, 0), tabEntry.button.getSize());
                return SwingUtilities.convertRectangle(tabEntry.button, bounds, pane);
            }
        }
        return null;
    }

    /**
     * All buttons sit in one GridBagLayout row, so there is never more than one run.
     */
    @Override
    public int getTabRunCount(final JTabbedPane pane) {
        return 1;
    }

    @Override
    public void installUI(final JComponent c) {

        // This UI is bound to one pane at construction, so installing it on any other component is
        // rejected.
        if (c != tabbedPane) {
            throw new IllegalArgumentException();
        }
        super.installUI(c);
        // The row becomes an ordinary child of the pane. TabLayout then places it across the top,
        // above the tab contents.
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
     * Invalidating the pane makes the next validation rerun TabLayout.preferredLayoutSize with the
     * new bound.
     */
    public void setMinWidth(final int width) {
        minWidth = width;
        tabbedPane.invalidate();
    }

    /**
     * Horizontal strip that holds the tab buttons. It implements UIResource, which Swing uses to
     * mark components installed by a UI delegate.
     */
    static class TabRow extends JPanel implements UIResource {

        final EditButtonTabbedPaneUI owner;
    
        /**
         * Starts true. While true, every button gets equal horizontal weight and fills its cell.
         */
        boolean m_fillWidth = true;

        public TabRow(EditButtonTabbedPaneUI owner) {

            super(new GridBagLayout());
            this.owner = owner;
        
            setOpaque(false);

            if (!m_fillWidth) {
                // An empty component at the end takes up the remaining space so the buttons stay packed together.
                GridBagConstraints gc = new GridBagConstraints();
                // A large column index keeps the filler to the right of every button column, since
                // addButton uses the child count as the column.
                gc.gridx = 1000;
                gc.gridy = 0;
                gc.weighty = 1;
                gc.weightx = 1;
                JPanel mt = new JPanel();
                mt.setPreferredSize(new Dimension(0, 0));
                add(mt, gc);
            }
        }

        public void addButton(final EditButton button) {

            GridBagConstraints gc = new GridBagConstraints();
            // The column equals the current child count, so buttons run left to right in the order
            // syncTabs adds them.
            gc.gridx = getComponentCount();
            gc.gridy = 0;
            gc.weighty = 1;

            // Equal weights share extra width evenly among the buttons. The other branch keeps
            // natural widths and anchors the buttons to the left.
            if (m_fillWidth) {
                gc.weightx = 1;
                gc.fill = GridBagConstraints.BOTH;
            } else {
                gc.weightx = 0;
                gc.anchor = GridBagConstraints.WEST;
                gc.fill = GridBagConstraints.VERTICAL;
            }

            add(button, gc);
        }

        @Override
        public void paint(final Graphics g) {

            // Widens the last child to reach the right edge before painting, closing any gap that
            // the layout left. Example: a last button at x=200 that is 100 wide, in a row 303
            // wide, becomes 103 wide.
            if (getComponentCount() > 0) {
                if (m_fillWidth) {
                    Component c = getComponent(getComponentCount() - 1);
                    Rectangle bounds = c.getBounds();
                    if (bounds.x + bounds.width < getWidth()) {
                        bounds.width = getWidth() - bounds.x;
                    }
                    c.setBounds(bounds);
                }
            }

            // Children paint first. The outline, and in packed mode the background and separators,
            // are drawn over them.
            super.paint(g);

            if (!m_fillWidth) {
                paintBackground(g);
                paintSeparators(g);
            }

            paintOutline(g);
        }

        /**
         * Draws a translucent vertical line at the right edge of each button, using the owner's
         * tab map rather than this panel's children.
         */
        private void paintSeparators(final Graphics g) {

            g.setColor(new Color(0, 0, 0, 40));

            for (TabEntry tabEntry : owner.tabs.values()) {
                final int x = tabEntry.button.getX() + tabEntry.button.getWidth();
                g.drawLine(x, 0, x, this.getHeight());
            }
        }

        /**
         * Fills only the part of the row that no button covers. When the resource image exists, a
         * TexturePaint scales it to the row's bounds.
         */
        private void paintBackground(final Graphics g) {

            final Graphics2D g2d = (Graphics2D) g.create();

            final Area a = new Area(new Rectangle(0, 0, getWidth(), getHeight()));
            for (TabEntry tabEntry : owner.tabs.values()) {
                a.subtract(new Area(tabEntry.button.getBounds()));
            }

            final Paint paint;
            final BufferedImage patternImage = owner.displayProperties.getImageResource("edit2.editvaluecontrol.group.editbutton", "background");
            if (patternImage == null) {
                final Color c = new Color(0, 0, 0, 50);
                paint = Color.orange;
            } else {
                paint = new TexturePaint(patternImage, new Rectangle(0, 0, getWidth(), getHeight()));
            }

            g2d.setPaint(paint);
            g2d.fill(a);
            g2d.dispose();
        }

        /**
         * Builds an area from a rectangle that the padding pushes past the left, right and top
         * edges but that stops at the row's bottom, minus the selected button. The area's border
         * is then drawn twice, wide and narrow, clipped to the area itself. Only the half of each
         * stroke inside the area shows, so the visible line runs along the bottom edge and around
         * the selected button.
         */
        private void paintOutline(final Graphics g) {

            final Graphics2D g2d = (Graphics2D) g.create();

            int padding = 100;

            final int clipLeft = -padding;
            final int clipTop = -padding;
            final int clipRight = padding + getWidth();
            final int clipBottom = getHeight();

            final Area a = new Area(new Rectangle(clipLeft, clipTop, clipRight - clipLeft, clipBottom - clipTop));
            for (TabEntry tabEntry : owner.tabs.values()) {
                if (tabEntry.index == owner.tabbedPane.getSelectedIndex()) {
                    a.subtract(new Area(tabEntry.button.getBounds()));
                }
            }

            g2d.clip(a);

            g2d.setColor(new Color(0, 0, 0, 50));
            g2d.setStroke(new BasicStroke(4));
            g2d.draw(a);
            g2d.setStroke(new BasicStroke(2));
            g2d.draw(a);

            g2d.dispose();
        }

    }
}

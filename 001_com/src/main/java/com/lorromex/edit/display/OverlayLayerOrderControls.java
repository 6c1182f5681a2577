/*
 * Builds a vertical list of the layer-orderable overlays, shown top to bottom in the reverse of
 * the order given. The selected overlay's row is drawn highlighted, can be focused and reordered
 * by keys, and can be dragged. A vertical drag adapter on the box reports to a LayerOrderListener.
 * applyOrder reads the box's children back in their current order and passes that overlay list to
 * the OverlaySelectionListener. buildUi runs in the constructor and sets the panel, box and drag
 * adapter that the other methods rely on.
 */
package com.lorromex.edit.display;

import com.lorromex.common.FormUtils;
import com.lorromex.display.DragMouseAdapter;
import com.lorromex.display.DragMouseAdapter.DragType;
import com.lorromex.display.EditButton;
import com.lorromex.display.Performable;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.editor.EditorDisplayProperties;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class OverlayLayerOrderControls
{
    /*package*/ String keyPrefix;

    /*package*/ EditorDisplayProperties displayProperties;

    /*package*/ Overlay selectedOverlay;

    /*package*/ OverlaySelectionListener orderCallback;

    /**
     * A private copy in reversed order; reversing it leaves the caller's collection as it was.
     */
    private List overlays;

    /**
     * Holds one row per orderable overlay; applyOrder walks its children, so their order is the
     * order reported back.
     */
    private Box box;

    /*package*/ DragMouseAdapter dragAdapter;
    /*package*/ Performable dragCallback;

    private JPanel panel;


    public OverlayLayerOrderControls
    (
        EditorDisplayProperties displayProperties,
        String keyPrefix,
        Overlay selectedOverlay,
        Collection overlays,
        OverlaySelectionListener orderCallback
    )
    {
        this.selectedOverlay = selectedOverlay;
        this.displayProperties = displayProperties;
        this.keyPrefix = keyPrefix;
        this.orderCallback = orderCallback;

        this.overlays = new ArrayList(overlays.size());

        this.overlays.addAll(overlays);

        // The last overlay given becomes the first row, e.g. [a, b, c] is listed c, b, a.
        Collections.reverse(this.overlays);

        buildUi();
    }


    public JPanel getPanel()
    {
        return panel;
    }


    /**
     * Disposes the drag adapter's window; buildUi always creates the adapter, so after
     * construction it is set.
     */
    public void cancelDrag()
    {
        if (dragAdapter != null)
        {
            dragAdapter.disposeWindow();
        }
    }


    private void buildUi()
    {
        Box box = Box.createVerticalBox();

        // The adapter drags along the vertical axis within this box and gets both button and
        // motion events from it.
        dragAdapter = new LayerOrderDragAdapter(this, DragMouseAdapter.DragType.vertical, box);

        box.addMouseListener(dragAdapter);
        box.addMouseMotionListener(dragAdapter);
        dragCallback = new LayerOrderListener(this);
        dragAdapter.setListener(dragCallback);

        Iterator i = overlays.iterator();

        while (i.hasNext())
        {
            Overlay overlay = (Overlay) i.next();

            // Overlays whose type is not layer-orderable get no row, so applyOrder never reports
            // them.
            if (!overlay.getType().isLayerOrderable())
            {
                continue;
            }

            JComponent comp = createEntry(overlay);

            box.add(comp);
        }

        JPanel panel = FormUtils.createBorderLayoutPanel();

        EditButton label =
            new EditButton(displayProperties, keyPrefix + ".header");

        panel.add(label, BorderLayout.NORTH);
        panel.add(box, BorderLayout.CENTER);
        panel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));

        // The local box shadows the field until here; applyOrder later walks the field.
        this.box = box;
        this.panel = panel;
    }


    final void applyOrder()
    {
        List l = new ArrayList();

        for (int index = 0; index < box.getComponentCount(); index++)
        {
            // An OverlayPanel child adds its own overlay; any other kind of child is reported as
            // the selected overlay at that position.
            if (box.getComponent(index) instanceof OverlayLayerOrderControls.OverlayPanel)
            {
                l.add(((OverlayLayerOrderControls.OverlayPanel) box.getComponent(index)).overlay);
            }
            else
            {
                l.add(selectedOverlay);
            }
        }

        // The list goes out in row order, top first, which is the reverse of the order the
        // constructor received.
        orderCallback.onOverlaysSelected(l);
    }


    private JComponent createEntry(Overlay overlay)
    {
        // Overlays are matched by id, so a different Overlay object with the selected id also
        // counts as active.
        final boolean active = selectedOverlay.getId() == overlay.getId();

        JLabel label =
            new JLabel(overlay.describe(displayProperties))
            {
                protected void paintComponent(Graphics g)
                {
                    // Only the active row gets custom painting: an optional rounded background, a
                    // white rounded outline and a two-line grip. super.paintComponent then draws
                    // the label text over them.
                    if (active)
                    {
                        Graphics2D g2d = (Graphics2D) g;

                        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                            RenderingHints.VALUE_ANTIALIAS_ON);

                        Color c =
                            displayProperties
                                .getColor(keyPrefix, "entry.background.color");

                        // With no background color configured, the fill is skipped and only the
                        // outline and grip are drawn.
                        if (c != null)
                        {
                            g2d.setColor(c);
                            g2d.fillRoundRect(0, 0, getWidth(), getHeight(), 10,
                                10);
                        }

                        int middleY = getHeight() / 2;

                        g2d.setColor(Color.decode("#ffffff"));

                        // A 3-pixel outline marks keyboard focus on the label or its OverlayPanel;
                        // otherwise the outline uses the current stroke.
                        if (isFocusOwner() || getParent().isFocusOwner())
                        {
                            Stroke s = new BasicStroke(3f);
                            g2d.setStroke(s);
                        }

                        g2d.drawRoundRect
                        (
                            0,
                            0,
                            getWidth() - 1,
                            getHeight() - 1,
                            10,
                            10
                        );

                        // Resetting to 1 pixel keeps the grip lines thin even after a focused
                        // outline.
                        Stroke s = new BasicStroke(1f);

                        g2d.setStroke(s);

                        g2d.setColor(Color.decode("#ffffff"));

                        int marginX = 10;

                        // The two lines run from x 12 to 26, one pixel above and two below the
                        // middle, e.g. y 19 and 22 for a 40-pixel-high row; the 40-pixel left
                        // padding keeps the text clear of them.
                        g2d.drawLine(marginX + 2, middleY - 1, marginX + 16,
                            middleY - 1);
                        g2d.drawLine(marginX + 2, middleY + 2, marginX + 16,
                            middleY + 2);
                    }

                    super.paintComponent(g);
                }
            };

        label.setForeground
        (
            displayProperties.getColorOr
            (
                keyPrefix, "entry.text.color", Color.WHITE
            )
        );

        label.setFont
        (
            displayProperties.getFontOr
            (
                keyPrefix + ".entry.text",
                new Font("Arial", Font.PLAIN, 11)
            )
        );

        label.setOpaque(false);
        label.setBorder(BorderFactory.createEmptyBorder(10, 40, 10, 40));

        OverlayLayerOrderControls.OverlayPanel panel = new OverlayLayerOrderControls.OverlayPanel(overlay, label);

        // Other rows only react to hovering; only the active row gets the resize cursor,
        // focusability, reorder keys and a focus listener.
        if (!active)
        {
            MouseListener ml =
                new OverlayHoverListener(this, overlay);

            panel.addMouseListener(ml);
        }

        else
        {
            panel.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));

            panel.setFocusable(true);

            panel.addKeyListener(new LayerReorderKeyListener(this));

            // Focus changes go to RepaintFocusListener, since the outline width painted above
            // depends on focus.
            panel.addFocusListener(new RepaintFocusListener(this));
        }

        return panel;
    }

    /**
     * A row wrapper that keeps the overlay it shows, which is how applyOrder maps rows back to
     * overlays.
     */
    static class OverlayPanel extends JPanel
    {
        Overlay overlay;

        public OverlayPanel(Overlay overlay, JComponent component)
        {
            super(new BorderLayout());

            add(component, BorderLayout.CENTER);
            setOpaque(false);

            this.overlay = overlay;
        }
    }
}

/*
 * Base list renderer that tracks which cell is under the mouse and passes it to subclasses through
 * renderCell's isRollover argument. The index lives in the list's ROLLOVER_PROPERTY client
 * property. Motion and ancestor listeners recompute it, mouse exit sets it to -1, and a property
 * listener repaints the old and new cells. putClientProperty only fires when the value differs, so
 * moving within one cell causes no repaint.
 */
package com.lorromex.common.swing;

import java.awt.Component;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

public abstract class ListRolloverRenderer implements ListCellRenderer {

    public ListRolloverRenderer (JList list) {
        this.list = list;    
        list.addMouseMotionListener (new RolloverMouseMotionListener (this));
        list.addMouseListener (new MouseAdapter () {
            @Override
            public void mouseExited (MouseEvent e) {
                ListRolloverRenderer.this.list.putClientProperty (ROLLOVER_PROPERTY, -1);
            }
        });
        list.addAncestorListener (new RolloverAncestorListener (this));
        this.list.addPropertyChangeListener (ROLLOVER_PROPERTY, new RolloverPropertyListener (this));
    }

    final void updateRolloverIndex () {
        // Uses the global pointer position because ancestor events carry no mouse location, which
        // lets every trigger share this method.
        Point location = MouseInfo.getPointerInfo ().getLocation ();
        SwingUtilities.convertPointFromScreen (location, list);
        if (list.contains (location)) {
            int index = list.getUI ().locationToIndex (list, location);
            Rectangle bounds = index >= 0 ? list.getCellBounds (index, index) : null;
            // locationToIndex returns the nearest cell even in empty space below the last row, so
            // the cell bounds must actually contain the point.
            if (bounds == null || !bounds.contains (location)) {
                index = -1;
            }
            list.putClientProperty (ROLLOVER_PROPERTY, index);
        }
        else {
            list.putClientProperty (ROLLOVER_PROPERTY, -1);
        }
    }

    public int getRolloverIndex () { 
        Integer index = (Integer) list.getClientProperty (ROLLOVER_PROPERTY);
        if (index == null) {
            return -1;
        }
        return index;
    }

    @Override
    public Component getListCellRendererComponent (JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {           
        // One renderer instance serves only the list it was built for.
        if (list != this.list) throw new IllegalArgumentException ();
        Integer rolloverIndex = (Integer) list.getClientProperty (ROLLOVER_PROPERTY);
        if (rolloverIndex == null) {
            rolloverIndex = -1;
        }        
        // Compares the boxed rollover index with the int index. Since -1 never equals a real
        // index, no cell is marked while the mouse is outside.
        return renderCell (list, value, index, isSelected, cellHasFocus, rolloverIndex.equals (index));
    }
    public abstract Component renderCell (JList list, Object value, int index, boolean isSelected, boolean cellHasFocus, boolean isRollover);
    
    JList list;
    public static final String ROLLOVER_PROPERTY = ListRolloverRenderer.class.getName () + "#rolloverIndex";
}

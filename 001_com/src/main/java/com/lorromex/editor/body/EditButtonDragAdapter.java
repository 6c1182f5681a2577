/*
 * Mouse adapter for a panel of drag-grab wrappers, each with an EditButton as its first child. It
 * highlights the button under the pointer and marks it pressed. On release it activates the button
 * only if the drag adapter reports no movement, so a drag never doubles as a click. While a button
 * is held, every event goes to that button rather than to whatever lies under the pointer.
 */
package com.lorromex.editor.body;

import com.lorromex.display.DragGrabPanel;
import com.lorromex.display.DragMouseAdapter;
import com.lorromex.display.EditButton;
import com.lorromex.editor.Editor;

import java.awt.event.MouseEvent;

import javax.swing.JComponent;

class EditButtonDragAdapter extends DragMouseAdapter {
    /**
     * Set on press and cleared on release; while it is non-null, toDragPoint returns it for every
     * event.
     */
    private EditButton pressedButton = null;
    /**
     * Remembers the button highlighted on enter, so exit can clear it later.
     */
    private EditButton hoveredButton = null;
    final Edit2Body body;

    EditButtonDragAdapter(Edit2Body body, DragMouseAdapter.DragType dragType) {
        super(dragType);
        this.body = body;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        toDragPoint(e).setHighlighted(true);
        this.hoveredButton = toDragPoint(e);
        super.mouseEntered(e);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        toDragPoint(e).setPressed(true);
        this.pressedButton = toDragPoint(e);
        super.mousePressed(e);
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        this.body.refreshMenuBars();
        Editor.getWindowManager().hidePopups();
        super.mouseDragged(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        super.mouseReleased(e);
        toDragPoint(e).setPressed(false);
        if (!isMoved()) {
            Editor.getWindowManager().hidePopups();
            toDragPoint(e).activate();
        }
        this.pressedButton = null;
    }

    @Override
    public void mouseExited(MouseEvent e) {
        super.mouseExited(e);
        // The highlight is kept while a drag is active, and cleared on exit only when no drag is
        // under way.
        if (!isDragActive() && this.hoveredButton != null) {
            this.hoveredButton.setHighlighted(false);
            this.hoveredButton = null;
        }
    }

    private EditButton toDragPoint(MouseEvent e) {
        if (this.pressedButton != null) {
            return this.pressedButton;
        }
        // The component under the point must be a DragGrabPanel whose first child is an
        // EditButton, or these casts throw ClassCastException.
        return (EditButton) ((DragGrabPanel) ((JComponent) e.getComponent()).getComponentAt(e.getPoint())).getComponent(0);
    }
}

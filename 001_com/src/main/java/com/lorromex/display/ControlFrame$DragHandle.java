package com.lorromex.display;

import com.lorromex.common.HtmlPaneButtons;
import com.lorromex.common.focus.SOMKeyboardFocusManager;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * Focusable move handle. Its name lets isPreviewMoveAllowed recognize it as the focus owner.
 */
public class ControlFrame$DragHandle extends JComponent
{
    protected final DraggableFrame m_draggableFrame;

    public ControlFrame$DragHandle(DraggableFrame draggableframe)
    {
        m_draggableFrame = draggableframe;
        setName(ControlFrame.dragHandleNameKey);
        setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
        setFocusable(true);
        addFocusListener(new DragHandleFocusListener(this));
        addKeyListener(new DragHandleKeyListener(this));
    }

    @Override
    public void paint(Graphics g)
    {
        // Draws only a focus ring, only while focused under keyboard navigation; the -1 keeps the
        // stroke inside the bounds.
        if(isFocusOwner() && SOMKeyboardFocusManager.isKeyboardFocusActive())
        {
            Graphics2D g2d = (Graphics2D)g.create();
            g2d.setColor(HtmlPaneButtons.focusColor);
            g2d.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 8, 8);
            g2d.dispose();
        }
    }
}

/*
 * On each resize, stretches the overlay's panel to cover the whole main frame and then revalidates
 * the frame.
 */
package com.lorromex.editor;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class FrameResizeListener extends ComponentAdapter
{
    @Override
    public void componentResized(ComponentEvent event)
    {
        editor.panel.setBounds(0, 0, MainFrame2.frame.getWidth(), MainFrame2.frame.getHeight());
        MainFrame2.frame.validate();
    }

    FrameResizeListener(ModalOverlay overlay)
    {
        super();
        editor = overlay;
    }

    final ModalOverlay editor;
}

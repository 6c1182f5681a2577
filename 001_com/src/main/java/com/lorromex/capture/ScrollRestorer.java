/*
 * Runnable that restyles a scroll pane and restores its vertical position. It removes the border,
 * makes the viewport non-opaque, scrolls to the stored y and then has AnnotationPlayImageContainer
 * bind the pane's scroll keys.
 */
package com.lorromex.capture;

import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

    class ScrollRestorer implements Runnable
    {

        public void run()
        {
            scrollPane.setBorder(BorderFactory.createEmptyBorder());
            scrollPane.getViewport().setOpaque(false);
            // x is reset to 0, so only the vertical offset is restored.
            scrollPane.getViewport().setViewPosition(new Point(0, scrollY));
            AnnotationPlayImageContainer.bindScrollKeys(scrollPane);
        }

        final JScrollPane scrollPane;
        final int scrollY;
        final AnnotationPlayImageContainer container;

        ScrollRestorer(AnnotationPlayImageContainer container, JScrollPane scrollPane, int i)
        {
            this.container = container;
            this.scrollPane = scrollPane;
            scrollY = i;
        }
    }

package com.lorromex.capture;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollPane;

    class ScrollWheelForwarder
        implements MouseWheelListener
    {

        public void mouseWheelMoved(MouseWheelEvent mousewheelevent)
        {
            if(!scrollPane.isShowing())
                return;
            MouseWheelListener amousewheellistener[] = scrollPane.getMouseWheelListeners();
            MouseWheelListener amousewheellistener1[] = amousewheellistener;
            int i = amousewheellistener1.length;
            for(int j = 0; j < i; j++)
            {
                MouseWheelListener mousewheellistener = amousewheellistener1[j];
                mousewheellistener.mouseWheelMoved(mousewheelevent);
            }

        }

        final JScrollPane scrollPane;
        final AnnotationPlayImageContainer container;

        ScrollWheelForwarder(AnnotationPlayImageContainer container, JScrollPane jscrollpane)
        {
            this.container = container;
            scrollPane = jscrollpane;
        }
    }

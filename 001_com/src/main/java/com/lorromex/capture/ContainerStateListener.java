/*
 * Relays screencast display state changes to the annotation container's text window, which updates
 * its layout on every state, capture or not. Nothing happens while no text window exists, and
 * accept() casts its argument to State.
 */
package com.lorromex.capture;

import com.lorromex.display.ScreencastFrameDisplay.State;
import com.lorromex.display.ScreencastStateSource;

    class ContainerStateListener
        implements ScreencastStateSource
    {
        public void onStateChanged(State state)
        {
            if(container.m_textWindow != null)
                if(state == State.capture)
                    container.m_textWindow.updateLayout();
                else
                    container.m_textWindow.updateLayout();
        }

        @Override
        public void accept(Object stateObj) {
            onStateChanged((State)stateObj);
        }

        final AnnotationPlayImageContainer container;


        ContainerStateListener(AnnotationPlayImageContainer container)
        {
            this.container = container;
        }
    }

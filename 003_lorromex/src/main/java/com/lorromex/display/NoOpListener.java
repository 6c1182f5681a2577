package com.lorromex.display;

/**
 * Empty handler for both action and tick events, for places that require a listener.
 */
public class NoOpListener implements ActionHandler, TickHandler
    {

    public void onAction(MediaItem mediaItem)
        {
        // do nothing by default
        }

    public void onTick(MediaItem mediaItem)
        {
        // do nothing by default
        }
    }

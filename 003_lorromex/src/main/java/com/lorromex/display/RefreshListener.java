/*
 * Action handler that reloads the playback controller, whichever item triggered it.
 */
package com.lorromex.display;

class RefreshListener implements ActionHandler
    {
    final PlaybackController controller;

    RefreshListener(PlaybackController controller)
        {
        this.controller = controller;
        }

    public void onAction(MediaItem mediaItem)
        {
        controller.reload();
        }
    }

package com.lorromex.display;

class RefreshListener implements ActionHandler
    {
    final PlaybackController controller;

    RefreshListener(PlaybackController controller)
        {
        this.controller = controller;
        }

    public void onAction(MediaItem mediaitem)
        {
        // Reloads the controller whenever the action fires.
        controller.reload();
        }
    }

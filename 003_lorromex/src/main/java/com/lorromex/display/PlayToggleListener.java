/*
 * Action handler that flips the controller's toggled flag, then updates layout, buttons and view
 * in that order before repainting the window.
 */
package com.lorromex.display;

class PlayToggleListener implements ActionHandler
    {
    final PlaybackController controller;

    PlayToggleListener(PlaybackController controller)
        {
        this.controller = controller;
        }

    public void onAction(MediaItem mediaItem)
        {
        controller.toggled = !controller.toggled;
        controller.updateLayout();
        controller.updateButtons();
        controller.updateView();
        controller.window.repaintWindow();
        }
    }

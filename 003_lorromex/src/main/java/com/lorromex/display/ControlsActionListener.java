/*
 * Action handler that ignores the triggering item and refreshes the player controls' image.
 */
package com.lorromex.display;

class ControlsActionListener implements ActionHandler
    {
    final PlayerControls controls;

    ControlsActionListener(PlayerControls controls)
        {
        this.controls = controls;
        }

    public void onAction(MediaItem mediaItem)
        {
        controls.image.refresh();
        }
    }

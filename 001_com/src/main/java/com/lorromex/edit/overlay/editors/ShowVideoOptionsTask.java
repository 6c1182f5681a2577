/*
 * Runs on the event queue after the video options button fires. It resets the button's downed
 * state and switches the active overlay edit control into its video options state, skipping the
 * switch when no control is active.
 */
package com.lorromex.edit.overlay.editors;

import com.lorromex.display.EditButton;
import com.lorromex.edit.display.OverlayEditControl;
import com.lorromex.edit.display.OverlayEditControl.ControlsState;

class ShowVideoOptionsTask
    implements Runnable
{
    ShowVideoOptionsTask(VideoOptionsClickListener videoOptionsClickListener, EditButton sender)
    {
        owner = videoOptionsClickListener;
        button = sender;
    }

    @Override
    public void run()
    {
        button.setDowned(false);
        OverlayEditControl oc = OverlayEditControl.findActiveControl();
        if(null != oc)
        {
            oc.setControlsState(ControlsState.videoOptions, null);
        }
    }

    final VideoOptionsClickListener owner;
    final EditButton button;
}

/*
 * Handles activation of the video options button by posting a ShowVideoOptionsTask to the AWT
 * event queue, so the state switch runs after the current event finishes.
 */
package com.lorromex.edit.overlay.editors;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import java.awt.EventQueue;

class VideoOptionsClickListener
    implements ActivationListener
{
    VideoOptionsClickListener(VideoOptionsButtonFactory videoOptionsButtonFactory)
    {
        owner = videoOptionsButtonFactory;
    }

    @Override
    public void onActivate(final EditButton sender)
    {
        EventQueue.invokeLater(new ShowVideoOptionsTask(this, sender));
    }

    final VideoOptionsButtonFactory owner;
}

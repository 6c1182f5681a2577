/*
 * Defers a switch of the editor's display state, or the playback of a named recording, until
 * perform is called. The target state is taken from the current display state when the action is
 * built. If the switch cannot happen yet, the action pushes itself onto the back stack to be
 * retried.
 */
package com.lorromex.editor;

import com.lorromex.editor.body.RecorderBody;

import java.awt.EventQueue;

class DeferredStateTransition
    implements Action
{

    public void perform()
    {
        // When the editor shows detail, the target is recorder and the recorder refuses to be
        // left, nothing changes.
        if(EditorManager.displayState == EditorDisplayProperties.State.detail && pendingState == EditorDisplayProperties.State.recorder && !RecorderBody.canLeave(true))
        {
            EditorManager.pushBackStack(this);
            return;
        }
        owner.owner.changing = true;
        if(recordingName != null)
            EditorManager.playRecording(recordingName);
        else
            EditorManager.resources.setState(pendingState);
        // The switch to history is queued on the event thread, so it runs after this state change.
        if(closeHistory)
            EventQueue.invokeLater(new SwitchToHistoryRunnable(this));
    }

    DeferredStateTransition(MainPanelUpdater updater, String recording, boolean close)
    {
        super();
        owner = updater;
        recordingName = recording;
        closeHistory = close;
        pendingState = EditorManager.displayState;
    }

    EditorDisplayProperties.State pendingState;
    final String recordingName;
    final boolean closeHistory;
    final MainPanelUpdater owner;
}

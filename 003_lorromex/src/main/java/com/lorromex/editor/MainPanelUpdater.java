/*
 * Applies a display state change to the main panel: unless the owner flags the change, it first
 * pushes a back-stack entry that can restore the previous view, then records the new state and
 * either loads the body view or, for publish history, closes it and schedules a refresh.
 */
package com.lorromex.editor;

import com.lorromex.common.AppletParamNames;
import com.lorromex.common.Logger;

class MainPanelUpdater implements Runnable {
    final StateHolder owner;
    final EditorDisplayProperties.State state;

    MainPanelUpdater(StateHolder stateHolder, EditorDisplayProperties.State state) {
        owner = stateHolder;
        this.state = state;
    }

    @Override
    public void run() {
        try {
            // owner.changing suppresses the back-stack entry for exactly one update and is reset
            // below, so the update after it records history again.
            if (!owner.changing) {
                boolean isPublishHistory = EditorManager.isPublishHistoryDisplay();
                // The capture id is read only in detail state, so the back entry can reopen that
                // capture; other states store null. It must be read before displayState is
                // overwritten below.
                final String captureId = EditorManager.displayState == EditorDisplayProperties.State.detail ? new AppletParams(EditorManager.resources).getParam(AppletParamNames.captureId) : null;
                EditorManager.pushBackStack(new DeferredStateTransition(this, captureId, isPublishHistory));
            }
            owner.changing = false;
            // Set only after the push, so the back entry captured the state being left.
            EditorManager.displayState = EditorManager.resources.getState();
            // In publish history state the body is closed, as a reload closes it (its floating
            // windows with it), and only a refresh is scheduled.
            if (state != EditorDisplayProperties.State.publishHistory) {
                EditorManager.setMainDisplay(Editor.MainDisplay.body);
                EditorManager.loadBodyView();
                EditorManager.container.validate();
                return;
            }
            EditorManager.closeBodyView();
            EditorManager.scheduleRefresh();
        } catch (Exception e) {
            Logger.error("Failed to update main panel for state: " + state, e);
        }
    }
}

/*
 * Reacts to the recorder's doCapture events, whose first argument names the stage. On "starting"
 * it resets the launch counter that startCapture raises and unregisters the session's listener; on
 * "showing" it runs the session's show callback if one is set.
 */
package com.lorromex.editor;

import com.lorromex.common.AppletParamNames;

final class RecorderStartListener implements EditorEventListener {
    public void onEvent(String eventName, String... args) {
        if (eventName.equals(AppletParamNames.doCapture.name())) {
            String event = args[0];
            if (event.equals("starting")) { //$NON-NLS-1$
                Editor.getPrefs().setValue("startRecorderNoStarts", Integer.valueOf(0));
                Editor.getPrefs().setDirty(true);
                EditorEventBus.unregister(CaptureSession.eventListener);
            }
            else if (event.equals("showing") && CaptureSession.showCallback != null) { //$NON-NLS-1$
                CaptureSession.showCallback.run();
            }
        }
    }
}

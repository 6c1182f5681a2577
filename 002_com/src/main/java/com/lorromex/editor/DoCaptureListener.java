/*
 * Reacts only to doCapture events that end in done or error. In the recorder state with a second
 * argument of "0", it exits the editor. Otherwise it shows the main frame deferred.
 */
package com.lorromex.editor;

import com.lorromex.common.Log;

final class DoCaptureListener implements EditorEventListener {

    final EditorDisplaySettings display;

    DoCaptureListener(EditorDisplaySettings displaySettings) {
        display = displaySettings;
    }

    public void onEvent(String s, String ... args) {
        if (s.equals("doCapture") && ((args[0].equals("done") || args[0].equals("error")))) {
            if (display.getState() == EditorDisplayProperties.State.recorder && args[1].equals("0")) {
                Log.info("On recorder state and nothing captured so just return.");
                MainFrame2.exitEditor();
            } else {
            	MainFrame2.showDeferred();
            }
        }
    }
}

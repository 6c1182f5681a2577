/*
 * Reacts to the end of a capture, successful or not: when no configuration is needed, an empty
 * capture started from the recorder state exits the application, and any other ending brings the
 * main frame to the front.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger;
import com.lorromex.display.NeedConfig;

class CaptureDoneHandler implements MessageListener {
    final EditorDisplayProperties state;

    CaptureDoneHandler(EditorDisplayProperties displayState2) {
        state = displayState2;
    }

    public void onEvent(String s, String... values) {
        // values[0] is the outcome; for these outcomes values[1] is also read and compared with
        // "0", so it must be present.
        if (s.equals("doCapture") && (values[0].equals("done") || values[0].equals("error"))) {
            // While configuration is still needed, the frame is left alone.
            if (!NeedConfig.isConfigNeeded()) {
                if (state.getState() == EditorDisplayProperties.State.recorder && values[1].equals("0")) {
                    Logger.debug((Object) "On recorder state and nothing captured so just return.");
                    MainFrame2.exit();
                    return;
                }
                MainFrame2.bringToFront();
            }
        }
    }
}

/*
 * Receives a "true"/"false" text result and applies it as the capture-mouse-while-annotating
 * setting, updating the tracker, the cursor button, the saved settings and the menu.
 */
package com.lorromex.capture;

import com.lorromex.MouseInputTracker;
import com.lorromex.common.ResultCallback;

class CaptureMouseListener implements ResultCallback
{
    final AnnotationPlayImageContainer container;

    CaptureMouseListener(AnnotationPlayImageContainer container)
    {
        this.container = container;
    }
    public void setCaptureMouse(String enabledText)
    {
        // Any case of "true" enables capture and any other text disables it.
        this.container.m_captureMouseWhileAnnotating = enabledText.toLowerCase().equals("true");
        // The tracker is suppressed exactly when capture is off.
        MouseInputTracker.setSuppressed(!this.container.m_captureMouseWhileAnnotating);
        this.container.m_cursorButton.setActive(this.container.m_captureMouseWhileAnnotating);
        this.container.saveSettings();
        this.container.m_menuControl.refresh();
    }

    @Override
    public void onResult(Object result)
    {
        setCaptureMouse((String) result);
    }
}

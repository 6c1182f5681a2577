/*
 * Last step of the deferred pack chain: packs the tool window, applies its bounds again if they
 * fit on the screen, then runs the caller's runnable.
 */
package com.lorromex.editor.body;

import com.lorromex.common.AppContext;
import com.lorromex.editor.Alerts;

import java.awt.Rectangle;

class PackWindowTask implements Runnable {
    final PackDelayStep previous;

    PackWindowTask(PackDelayStep step) {
        this.previous = step;
    }

    @Override
    public void run() {
        // Nothing runs, not even the runnable, while alerts block the UI, while the tool shows a
        // preview, or when no tool window exists.
        if (!(Alerts.isUiBlocked() || previous.previous.owner.isToolShowingPreview() || previous.previous.owner.toolWindow == null)) {
            previous.previous.owner.toolWindow.pack();
            Rectangle usedbounds = previous.previous.owner.getToolWindowBounds();
            Rectangle largerbounds = new Rectangle(usedbounds);
            // Example: on a screen 1920 pixels wide, bounds at x 1500 with width 420 widen to 421
            // and end at 1921, so they are not applied.
            largerbounds.width++;
            // Only apply the bounds if they still fit on the screen with one pixel to spare
            if (AppContext.getGraphicsConfiguration().getBounds().contains(largerbounds)) {
                previous.previous.owner.toolWindow.applyBounds(usedbounds);
            }
            // After a pack, the runnable runs whether or not the bounds were applied.
            if (previous.previous.runnable != null) {
                previous.previous.runnable.run();
            }
        }
    }
}

/*
 * Popup menu of capture sizes, applied to the capture frame or, in webcam-only mode, to the stored
 * webcam size. On opening, the options are listed and entries whose Dimension equals the current
 * size are selected. On a pick, the size is applied, the button text is set to the value or option
 * name, and the display is re-laid out, rendered and repainted.
 */
package com.lorromex.display;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ScreenSizeMenu extends OverlayToggle {
    final ScreencastDisplay owner3;
    final List options;
    final Map sizes;
    final ButtonItem listener2;

    ScreenSizeMenu(final ScreencastDisplay owner, final ButtonItem parent, final List options, final Map sizes, final ButtonItem listener2) {
        super(owner, parent);
        this.owner3 = owner;
        this.options = options;
        this.sizes = sizes;
        this.listener2 = listener2;
    }

    @Override
    protected void onOverlayCreated(final OverlayPopupMenu menu) {
        for (final String option : (List<String>) this.options) {
            menu.addItem(option, null);
        }
        final Dimension currentSize = this.owner3.webCamOnly ? this.owner3.webCamSize : this.owner3.captureFrame.getWindow().getSize();
        for (final Map.Entry item : (Set<Map.Entry>) this.sizes.entrySet()) {
            if (((Dimension) item.getValue()).equals(currentSize)) {
                menu.selectItem((String) item.getKey());
            }
        }
    }

    @Override
    protected void onOverlayShow(final OverlayPopupMenu menu, final String option, final Object value) {
        final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        final Dimension targetSize = (Dimension) this.sizes.get(option);
        if (!this.owner3.webCamOnly) {
            this.owner3.captureFrame.setSize(targetSize);
            // A size equal to the screen's counts as full screen: the window is shown instead of
            // repositioned, and the event handler is told either way.
            final boolean fullScreen = screenSize.equals(targetSize);
            if (fullScreen) {
                this.owner3.window.setVisible2(true);
            } else {
                this.owner3.reposition();
            }
            this.owner3.eventHandler.setFullScreen(fullScreen);
        } else {
            // Webcam-only mode stores the size both on the display and in prefs before re-applying
            // the current webcam index.
            this.owner3.webCamSize = targetSize;
            this.owner3.prefs.setSize(this.owner3.webCamSize);
            this.owner3.setWebCamIndex(this.owner3.webCamIndex);
            this.owner3.centerWindows();
        }
        // A null value falls back to the option text as the button label.
        this.listener2.layoutText(new String[] { (value != null) ? value.toString() : option });
        this.owner3.layoutWidth();
        this.owner3.renderImage();
        this.owner3.window.repaint2();
    }
}

package com.lorromex.modify;

import com.lorromex.common.Log;

import java.awt.Toolkit;
import java.awt.image.BufferedImage;

/**
 * Pastes the clipboard's image, or the first image file copied, as a new overlay of the overlay
 * editor. Anything else on the clipboard is ignored.
 */
class OverlayEditorPasteTask implements Runnable {
    final OverlayEditor editor;

    OverlayEditorPasteTask(OverlayEditor editor) {
        this.editor = editor;
    }

    public void run() {
        try {
            BufferedImage image = ClipboardPasteTask.readImage(Toolkit.getDefaultToolkit().getSystemClipboard());
            if (image == null) {
                Log.info("Nothing to paste: no image in clipboard.");
                return;
            }
            editor.addImageOverlay(image);
            editor.imageContainer.updateOffScreen();
            editor.imageContainer.repaint();
        } catch (Exception e) {
            Log.error("Failed to paste image from clipboard.", e);
        }
    }
}

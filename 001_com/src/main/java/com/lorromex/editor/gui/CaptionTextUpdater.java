/*
 * Applies a received caption on the event thread. It resets the text area to black plain text,
 * replaces its content, clears the section's pending flag and then commits the text through the
 * section.
 */
package com.lorromex.editor.gui;

import java.awt.Color;
import java.awt.Font;

class CaptionTextUpdater implements Runnable {

    final CaptionListener listener;
    final String caption;

    CaptionTextUpdater(CaptionListener listener, String caption) {
        this.listener = listener;
        this.caption = caption;
    }

    @Override
    public void run() {
        // Null comes from CaptionListener.onError. An empty caption is skipped too, so neither the
        // text nor captionPending is touched.
        if (this.caption == null || this.caption.length() == 0) {
            return;
        }

        this.listener.menuHandler.section.textArea.setForeground(Color.BLACK);
        this.listener.menuHandler.section.textArea
            .setFont(this.listener.menuHandler.section.textArea.getFont().deriveFont(Font.PLAIN));

        this.listener.menuHandler.section.textArea.setText(this.caption);
        this.listener.menuHandler.section.captionPending = false;

        // commitText then splits the new text into a title and extra lines for the controller.
        this.listener.menuHandler.section.commitText();
    }

}

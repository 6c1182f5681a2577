/*
 * Receives caption results and hands each one to a CaptionTextUpdater queued on the event thread,
 * so the section's text area is changed only there.
 */
package com.lorromex.editor.gui;

import com.lorromex.captions.ResultListener;

import java.awt.EventQueue;

class CaptionListener implements ResultListener {

    final SectionMenuHandler menuHandler;

    CaptionListener(SectionMenuHandler menuHandler) {
        this.menuHandler = menuHandler;
    }

    public void onProgress(int percent) {
    }

    public void onResult(String caption) {
        EventQueue.invokeLater(new CaptionTextUpdater(this, caption));
    }

    public void onError(Exception ex) {
    	// A failure is passed on as a null caption, which CaptionTextUpdater skips, so the text
    	// stays as it was.
    	onResult((String)null);
    }
}

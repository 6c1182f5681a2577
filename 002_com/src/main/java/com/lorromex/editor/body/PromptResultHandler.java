package com.lorromex.editor.body;

import com.lorromex.editor.gui.ResultCallback;
import com.lorromex.DemoSections;
import com.lorromex.capture.CaptureApplet;

/**
 * The edited section text is saved into the script.
 */
class PromptResultHandler implements ResultCallback {
    final NarrationEntryHandler owner;

    PromptResultHandler(NarrationEntryHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(boolean confirmed, String text) {
        if (!confirmed || text == null)
            return;
        CaptureApplet applet = (CaptureApplet) AppletBody.getApplet();
        DemoSections demo = new DemoSections(applet.getCaptureId());
        demo.setScript(owner.sectionIndex, text);
        demo.save();
        owner.owner.editBody.refresh();
    }
}

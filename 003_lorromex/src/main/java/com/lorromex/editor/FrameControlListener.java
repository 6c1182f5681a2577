package com.lorromex.editor;

/** Takes the main frame requests that EditorControl passes on: show, hide, bring to front. */
public interface FrameControlListener {
    void onShow();

    void onHide();

    void onUpdate();
}

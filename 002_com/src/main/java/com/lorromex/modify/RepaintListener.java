/*
 * Redraw callback registered by the add-audio editor; it ignores the value it receives and
 * repaints the editor's image container.
 */
package com.lorromex.modify;

class RepaintListener implements com.lorromex.display.ValueCallback {
    final ModSelectedAudioEditor.AudioEditorPlayImageContainer container;
    final AddAudioEditor owner;

    RepaintListener(AddAudioEditor owner, ModSelectedAudioEditor.AudioEditorPlayImageContainer container) {
        this.owner = owner;
        this.container = container;
    }

    public void accept(Object ignored) {
        container.repaint();
    }
}

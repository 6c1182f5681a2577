/*
 * Repaints the editor's play image container each time a value is delivered, whatever that value
 * is, so this listener only ever triggers a redraw.
 */
package com.lorromex.modify;

import com.lorromex.display.ValueListener;

class ContainerRepaintListener implements ValueListener {
    final ModSelectedAudioEditor.AudioEditorPlayImageContainer container;
    final ModSelectedAudioEditor editor;

    ContainerRepaintListener(ModSelectedAudioEditor parent, final ModSelectedAudioEditor.AudioEditorPlayImageContainer container_) {
        editor = parent;
        container = container_;
    }

    @Override
    public void accept(Object o) {
        container.repaint();
    }
}

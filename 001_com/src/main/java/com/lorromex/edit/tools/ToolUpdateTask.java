/*
 * Runnable that refreshes the editor's controls for the given overlay edit panel.
 */
package com.lorromex.edit.tools;

class ToolUpdateTask implements Runnable {
    final OverlayEditPanel tool;

    ToolUpdateTask(OverlayEditPanel tool) {
        this.tool = tool;
    }

    @Override
    public void run() {
        tool.editor.updateControls();
    }
}

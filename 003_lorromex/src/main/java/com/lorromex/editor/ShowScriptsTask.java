package com.lorromex.editor;

/**
 * Switches the editor to the scripts list: the body view shows, back navigation is cleared, and the
 * body is reloaded when the state is scripts already (else the state change reloads it).
 */
class ShowScriptsTask implements Runnable {
    public void run() {
        EditorManager.setMainDisplay(Editor.MainDisplay.body);
        EditorManager.backStack.clear();
        if (EditorManager.dupResources.getState() == EditorDisplayProperties.State.scripts) {
            EditorManager.loadBodyView();
        } else {
            EditorManager.dupResources.setState(EditorDisplayProperties.State.scripts);
        }
    }
}

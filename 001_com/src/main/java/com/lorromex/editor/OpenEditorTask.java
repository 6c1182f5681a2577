/*
 * Fills the session from the stored path and name, marks setup done, and only then calls the
 * editor's upgrade callback, so that callback runs with the session already filled.
 */
package com.lorromex.editor;

class OpenEditorTask implements Runnable {
    final String projectPath;
    final String projectName;
    final UpgradeHandler handler;
    
    OpenEditorTask(UpgradeHandler handler, String projectPath, String projectName){
        this.handler = handler;
        this.projectPath = projectPath;
        this.projectName = projectName;
    }

    @Override
    public void run() {
        SomSession.setEmail(projectPath);
        SomSession.setSession(projectName);
        SomSession.setUp(true);
        Editor.onUpgraded();
    }
    
}

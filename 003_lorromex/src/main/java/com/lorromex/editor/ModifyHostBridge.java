/*
 * Maps the modify component's toggle onto the editor: setActive forwards to setDisplayEnabled, and
 * isActive reports isEditorHidden.
 */
package com.lorromex.editor;

class ModifyHostBridge implements com.lorromex.modify.BooleanToggle {
  public void setActive(boolean active) {
    EditorManager.setDisplayEnabled(active);
  }

  public boolean isActive() {
    return EditorManager.isEditorHidden();
  }
}

/*
 * Removes the first tool entry and the first history panel together, keeping both lists aligned at
 * index 0, and refreshes the edit list. At least one entry must exist.
 */
package com.lorromex.editor.body;

class RemoveFirstTask implements Runnable {
  final ToolActionEvent owner;

  RemoveFirstTask(ToolActionEvent owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    final ToolEntry tool = owner.handler.body.entries.remove(0);
    owner.handler.body.toolbar.getHistoryPanel().remove(0);
    owner.handler.body.refreshEditList();
    // Playback reruns only for a removed cut or trim, and only when the body allows a refresh.
    if ((tool.toolType == EditBody.ToolType.cut ||
        tool.toolType == EditBody.ToolType.trim) &&
        owner.handler.body.canRefresh()) {
      owner.handler.body.playback();
    }
  }
}

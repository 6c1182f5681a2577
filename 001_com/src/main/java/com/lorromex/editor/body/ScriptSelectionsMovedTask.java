package com.lorromex.editor.body;

/**
 * Does nothing when run. The body reference it holds is not used.
 */
class ScriptSelectionsMovedTask implements Runnable {
  ScriptSelectionsMovedTask(Edit2ScriptBody body) { this.body = body; }
  
  @Override
  public void run() {}
  
  final Edit2ScriptBody body;
}

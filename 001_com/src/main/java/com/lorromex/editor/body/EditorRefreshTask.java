/*
 * Runnable that hides the menu held by the owner of the given silence handler.
 */
package com.lorromex.editor.body;

class EditorRefreshTask implements Runnable {

  final CutAllSilenceHandler owner;

  EditorRefreshTask(CutAllSilenceHandler cutAllSilenceHandler) {
    owner = cutAllSilenceHandler;
  }

  @Override
  public void run() {
    owner.owner.menu.hideMenu();
  }
}

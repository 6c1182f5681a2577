/*
 * Keeps the start, end and output name from each listed mod, each overwriting the last, so when
 * listing ends the listener gets onSelection with the last mod's values, or onFailed.
 */
package com.lorromex.modify.modedit;

class ModEditResultHandler
        implements ModListCallback {
  final ModEditTask owner;
  long startMS;
  long endMS;

  ModEditResultHandler(ModEditTask owner) {
    this.owner = owner;
  }

  public void onModListed(String modname, long startMS, long endMS, String outputName, long srcDuration, boolean hidden) {
    this.startMS = startMS;
    this.endMS = endMS;
    this.outputName = outputName;
  }

  String outputName;

  /**
   * ModEditTask only creates this handler after returning early for a null listener.
   */
  public void onListDone(boolean success) {
    if (!success)
      owner.listener.onFailed();
    else
      owner.listener.onSelection(startMS, endMS, outputName);
  }
}

/*
 * Receives one call per listed mod, then a single done call.
 */
package com.lorromex.modify.modedit;

public interface ModListCallback {
  void onModListed(String modname, long startMS, long endMS, String outputName, long srcDuration, boolean hidden);

  void onListDone(boolean success);
}

/*
 * Single-method callback taking one boolean outcome, as NameSelectionListener passes.
 */
package com.lorromex.editor;

public interface ResultCallback {
  void onResult(boolean ok);
}

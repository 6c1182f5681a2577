/*
 * One-method interface for anything that can be told to finish.
 */
package com.lorromex;

public interface Finishable {
  void finish();
}

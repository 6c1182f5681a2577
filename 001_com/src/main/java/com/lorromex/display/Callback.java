/*
 * A single no-argument notification, which TextSetting uses as its change listener.
 */
package com.lorromex.display;

public interface Callback {
  void invoke();
}

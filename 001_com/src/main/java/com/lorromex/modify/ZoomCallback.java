/*
 * Hook that ZoomSource.getValue calls with each value before returning it.
 */
package com.lorromex.modify;

public interface ZoomCallback {
  void accept(Object value);
}

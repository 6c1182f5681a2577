/*
 * A display control that also accepts tool items registered under a name.
 */
package com.lorromex.display;

public interface NamedScreencastDisplayControl extends ScreencastDisplayControl {
  void addNamedItem(String name, ToolItem item);
}

/*
 * Callback receiving a changed item list and an override flag.
 */
package com.lorromex.edit;

import java.util.List;

public interface ListUpdateListener {
  void onItemsChanged(List items, boolean override);
}

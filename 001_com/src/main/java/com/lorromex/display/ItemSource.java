/*
 * Lists items and returns the selected item's hyperlink dispatcher; the default methods return the
 * same two results under other names.
 */
package com.lorromex.display;

import com.lorromex.common.HyperlinkDispatcher;

import java.util.List;

public interface ItemSource {
  List getItems();
  
  HyperlinkDispatcher getSelectedItem();

  default List<String> getImageSources() { return getItems(); }

  default HyperlinkDispatcher getHyperlinkListener() { return getSelectedItem(); }
}

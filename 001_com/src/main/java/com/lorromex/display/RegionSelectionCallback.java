/*
 * Passes a choice made in the region menu to the selector along with the current menu, then ends
 * the selection.
 */
package com.lorromex.display;

class RegionSelectionCallback
  implements ValueSetter
{
  RegionSelectionCallback(RegionSelector regionSelector)
  {
    selector = regionSelector;
  }

  @Override
  public void setValue(String s, Object value)
  {
    selector.onSelectionResult(selector.dialog, s, value);
    selector.endSelection();
  }

  final RegionSelector selector;
}

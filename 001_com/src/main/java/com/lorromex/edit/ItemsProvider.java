/*
 * Supplies a raw Set of items.
 */
package com.lorromex.edit;

import java.util.Set;

public interface ItemsProvider {
  Set getItems();
}

/*
 * Adds getName to ForwardingOverlay by keeping the same store in a second field typed
 * NamedValueStore.
 */
package com.lorromex.edit;

public class ForwardingNamedOverlay extends ForwardingOverlay implements NamedValueStore {

  NamedValueStore namedDelegate;
  public ForwardingNamedOverlay(NamedValueStore valueStore) {
    super(valueStore);
    namedDelegate = valueStore;
  }

  @Override
  public String getName() {
    return namedDelegate.getName();
  }
}

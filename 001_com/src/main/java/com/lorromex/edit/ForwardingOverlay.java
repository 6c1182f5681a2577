/*
 * Implements ValueStore by passing each call unchanged to the store given to the constructor. A
 * subclass such as ForwardingNamedOverlay can add or replace single calls while the rest still
 * reach the wrapped store.
 */
package com.lorromex.edit;

import com.lorromex.edit.value.type.EditValueType;

import java.io.Serializable;
import java.util.Set;

public class ForwardingOverlay implements ValueStore {

  ValueStore delegate;

  public ForwardingOverlay(ValueStore valueStore) {
    this.delegate = valueStore;
  }

  /**
   * Exposes the wrapped store so callers can reach it past the forwarding layer.
   */
  public ValueStore getDelegate() {
    return delegate;
  }

  @Override
  public long getStart() {
    return delegate.getStart();
  }

  @Override
  public long getEnd() {
    return delegate.getEnd();
  }

  @Override
  public Set getKeys() {
    return delegate.getKeys();
  }

  @Override
  public void setValue(EditValueType key, Serializable value) {
    delegate.setValue(key, value);
  }

  @Override
  public Serializable getValue(EditValueType key) {
    return delegate.getValue(key);
  }

  @Override
  public void clearValue(EditValueType key) {
    delegate.clearValue(key);
  }

  @Override
  public boolean applyRange(long rateStart, long rateEnd, boolean b) {
    return delegate.applyRange(rateStart, rateEnd, b);
  }

  @Override
  public boolean isModified() {
    return delegate.isModified();
  }

  @Override
  public boolean isFixed() {
    return delegate.isFixed();
  }
}

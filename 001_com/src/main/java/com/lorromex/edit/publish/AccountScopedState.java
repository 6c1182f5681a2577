/*
 * A state name that can tell AccountPublisher to add the current account to its state keys.
 */
package com.lorromex.edit.publish;

public interface AccountScopedState extends BasePublisher.StateName {
  boolean isAccountScoped();
}

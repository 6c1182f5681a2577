/*
 * Predicate deciding whether a given object matches.
 */
package com.lorromex.edit;

public interface ObjectMatcher {
  boolean matches(Object dataBundle);
}

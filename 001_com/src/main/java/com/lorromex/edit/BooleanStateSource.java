/*
 * Reports whether something is active; EditController implements it.
 */
package com.lorromex.edit;

public interface BooleanStateSource {
  boolean isActive();
}

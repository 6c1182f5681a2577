package com.lorromex.display;

/**
 * The states are listed in the order stateFor checks them, highest precedence first.
 */
public enum EditButton$State
{
  DISABLED, 
  TABBED_DOWNED, 
  TABBED_ROLLOVER, 
  TABBED, 
  DOWNED, 
  ROLLOVER, 
  NORMAL
}

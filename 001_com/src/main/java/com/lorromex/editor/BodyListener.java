/*
 * Callback pair for reacting to a Body being added or removed.
 */
package com.lorromex.editor;

public abstract interface BodyListener
{
  public abstract void onBodyAdded(Body body);
  
  public abstract void onBodyRemoved(Body body);
}

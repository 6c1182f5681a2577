/*
 * Hands each key event to the listeners in AwtGlobalState.keyListeners in list order, and stops
 * delivering it once one of them consumes it. The three methods differ only in which KeyListener
 * callback they call, and each reads the shared list afresh on every event.
 */
package com.lorromex.common;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.List;

/**
 * Forwards key events to the registered global key listeners until
 * one of them consumes the event.
 */
final class KeyListenerForwarder implements KeyListener
  {
  @Override
  public void keyTyped(KeyEvent ke)
    {
    // The consumed check runs before each listener, so the loop still goes to the end of the list
    // but calls no listener after the consuming one.
    for (KeyListener listener : (List<KeyListener>)AwtGlobalState.keyListeners)
      {
      if ( ! ke.isConsumed())
        listener.keyTyped(ke);
      }
    }


  @Override
  public void keyPressed(KeyEvent ke)
    {
    for (KeyListener listener : (List<KeyListener>)AwtGlobalState.keyListeners)
      {
      if ( ! ke.isConsumed())
        listener.keyPressed(ke);
      }
    }


  @Override
  public void keyReleased(KeyEvent ke)
    {
    for (KeyListener listener : (List<KeyListener>)AwtGlobalState.keyListeners)
      {
      if ( ! ke.isConsumed())
        listener.keyReleased(ke);
      }
    }
  
  }

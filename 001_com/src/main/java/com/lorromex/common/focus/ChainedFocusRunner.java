/*
 * Walks the registered FocusGroupRegistry interceptors in order for a forward move and in reverse
 * for a backward one, offering each the move. A registry that accepts takes over the chain and
 * receives this runner to resume with; once every registry declines, the callback runs.
 */
package com.lorromex.common.focus;

import java.awt.Component;
import java.util.List;

/**
 * Runs the next element in an appropriate chain.
 *
 */
class ChainedFocusRunner implements Runnable {
  int  index;
  int  increment;
  List registrations;

  final NamedFocusHandler		handler;
  final Direction            direction;
  final Runnable       			callback;
  final Component            component;

  ChainedFocusRunner( NamedFocusHandler handler, Direction direction, Runnable callback, Component component )
  {
    this.handler   = handler;
    this.direction = direction;
    this.callback  = callback;
    this.component = component;

    registrations  = SOMKeyboardFocusManager.getInterceptors();
    index          = direction == Direction.FORWARD ? 0 : registrations.size() - 1;
    increment      = direction == Direction.FORWARD ? +1 : -1;
  }

  @Override
  public void run()
  {
    while( index != -1 && index != registrations.size() ) {
    	final FocusGroupRegistry registry = (FocusGroupRegistry)registrations.get( index );
      // The index advances before the call, so a registry that later runs this runner resumes at
      // the next registry. An empty list skips the loop altogether.
      index += increment;
      if( registry.moveFocus( component, direction, this ) ) {
      	// the registry continues the chain itself.
      	return;
      }
    }
    callback.run();
  }
}

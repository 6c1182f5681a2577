/*
 * Closes the container's text window; KeyHandler queues this when Escape is released.
 */
package com.lorromex.capture;

class EscapeKeyTask implements Runnable {
    final KeyHandler handler;

EscapeKeyTask(KeyHandler handler)
{
    this.handler = handler;
  }

  @Override
  public void run()
  {
    handler.container.closeTextWindow();
  }
}

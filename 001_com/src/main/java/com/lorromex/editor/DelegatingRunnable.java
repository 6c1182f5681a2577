/*
 * Wraps a Runnable and forwards run to it; HelpDisplay queues one on the event thread.
 */
package com.lorromex.editor;

final class DelegatingRunnable
  implements Runnable
{
  final Runnable delegate;
  
  DelegatingRunnable(Runnable delegate)
  {
    this.delegate = delegate;
  }
  
  @Override
  public void run()
  {
    this.delegate.run();
  }
}

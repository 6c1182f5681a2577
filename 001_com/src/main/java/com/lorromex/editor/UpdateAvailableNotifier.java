/*
 * Event-thread step that runs the callback given to UpdateCheckTask once an update is found.
 */
package com.lorromex.editor;

class UpdateAvailableNotifier
  implements Runnable
{
  final UpdateCheckTask task;
  
  UpdateAvailableNotifier(UpdateCheckTask task)
  {
    this.task = task;
  }
  
  @Override
  public void run()
  {
    this.task.onComplete.run();
  }
}

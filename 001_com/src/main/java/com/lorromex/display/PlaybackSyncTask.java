/*
 * Keeps the item toggled exactly while the frame's position is before its duration, calling
 * setToggled only when the state has to change.
 */
package com.lorromex.display;

class PlaybackSyncTask
  implements Runnable
{
  PlaybackSyncTask(PlaybackListener playbackListener)
  {
    owner = playbackListener;
  }

  @Override
  public void run()
  {
    if(!(owner.frame.position < owner.frame.duration == owner.item.getToggled()))
    {
      owner.item.setToggled(owner.frame.position < owner.frame.duration);
    }
  }

  final PlaybackListener owner;
}

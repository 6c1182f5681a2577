/*
 * Chunk completion listener for a DecodeVideoTask. When a message names the reader's file, it
 * flags the reader to rebuild its file list before the next file is taken.
 */
package com.lorromex;

class DecodeVideoListener implements ChunkCompletionListener
{
   final DecodeVideoTask task;

   DecodeVideoListener(DecodeVideoTask task)
   {
      this.task = task;
   }

   public void onPathChanged(String filePath)
   {
      if (filePath.equals(this.task.owner.fileName))
         this.task.owner.refreshPending = true;
   }

   @Override
   public void onMessage(Object message)
   {
      // Messages are cast to String, so any other type throws ClassCastException.
      onPathChanged((String) message);
   }
}

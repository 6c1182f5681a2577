/*
 * Runnable that loads data with progress reported through an AudioPositionListener, then queues
 * DataLoadedTask on the event thread. If any exception occurs, it queues DownloadFailureNotifier
 * instead.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.GoogleDataLoader;

import java.awt.EventQueue;

class StartupTask implements Runnable {
  StartupTask(DocSaveListener listener) { this.owner = listener; }
  
  @Override
  public void run() { try { GoogleDataLoader.loadWithProgress(new AudioPositionListener(this));
      
      EventQueue.invokeLater(new DataLoadedTask(this)); } catch (Exception e) {
      EventQueue.invokeLater(new DownloadFailureNotifier(this));
    }
  }
  
  final DocSaveListener owner;
}

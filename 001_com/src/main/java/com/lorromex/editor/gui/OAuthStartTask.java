/*
 * Starts the panel's OAuth authorization and stores the returned flow. It then queues the waiting
 * step on the event thread, or an error step if starting fails.
 */
package com.lorromex.editor.gui;

import com.lorromex.common.Logger3;

import java.awt.EventQueue;

class OAuthStartTask implements Runnable {

  final OAuthPanel task;

  OAuthStartTask(OAuthPanel t) {
    task = t;
  }

  @Override
  public void run() {
    try {
      task.flow = task.authenticator.startAuthorization(new EmailVerificationCallback(this));

      EventQueue.invokeLater(new WaitingStarter(this));
    } catch( Exception e ) {
      Logger3.error("Failed to start oauth process.", e);
      EventQueue.invokeLater(new SetupErrorTask(this));
    }
  }
}

/*
 * Wraps a TrayConstants.Command so that running it calls the command's isEnabled.
 */
package com.lorromex.common;

class CommandRunnable implements Runnable {
  final TrayConstants.Command command;

  CommandRunnable(TrayConstants.Command command) {
    this.command = command;
  }

  public void run() {
    this.command.isEnabled();
  }
}

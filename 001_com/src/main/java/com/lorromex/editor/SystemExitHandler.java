/*
 * Default exit handler, which ends the JVM with status 0.
 */
package com.lorromex.editor;

final class SystemExitHandler implements ExitHandler {

  public void exit() {
    System.exit(0);
  }
}

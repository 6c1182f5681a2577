/*
 * Closes the owner container's text window when run; does nothing if there is none.
 */
package com.lorromex.capture;

class TextWindowCloseTask implements Runnable {
  final SubmenuAction owner;

  TextWindowCloseTask(SubmenuAction parent) {this.owner=parent;}

  @Override
  public void run() {
      if (owner.container.m_textWindow!=null) {
        owner.container.m_textWindow.close();
      }
    }

}

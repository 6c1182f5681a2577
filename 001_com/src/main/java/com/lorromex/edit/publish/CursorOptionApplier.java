/*
 * Copies the publisher's cursor control value into the session as a CursorOption, reached through
 * the owner's publisher, then commits the session.
 */
package com.lorromex.edit.publish;

class CursorOptionApplier implements Runnable {

  final RunnableLater owner;

  CursorOptionApplier(RunnableLater parent) {
    owner = parent;
  }

  @Override
  public void run() {
    owner.publisher.session.setCursorOption((BasePublisher.CursorOption) owner.publisher.cursorControl.getValue());
    owner.publisher.session.commit();
  }

}

/*
 * Listener action that copies a control's value into the publisher state named by state. Each run
 * reads the value again, so the latest value is the one stored.
 */
package com.lorromex.edit.publish;

import com.lorromex.edit.display.ValueModel;

class StateUpdateTask implements Runnable {
  final BasePublisher publisher;
  final BasePublisher.StateName state;
  final ValueModel value;

  StateUpdateTask(BasePublisher publisher, BasePublisher.StateName state, ValueModel value) {
    this.publisher = publisher;
    this.state = state;
    this.value = value;
  }

  @Override
  public void run() {
    publisher.setState(state, value.getDragFrame());
  }

}

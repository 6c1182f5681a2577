/*
 * Message listener that moves each event onto the event dispatch thread, wrapping its name and
 * values in a TaskCompletionRunner that applies them to the owning TaskRunner.
 */
package com.lorromex.editor;

import java.awt.EventQueue;

class EventForwarder implements MessageListener {
    final TaskRunner owner;

    EventForwarder(TaskRunner taskRunner) {
        owner = taskRunner;
    }

    public void onEvent(String name, final String... values) {
        EventQueue.invokeLater(new TaskCompletionRunner(this, name, values));
    }
}

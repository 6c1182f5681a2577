package com.lorromex.modify.task;

/**
 * Receives the narration sections of a capture in time order, silences included, then whether
 * the list was complete.
 */
public interface NarrationListener {

    void addSection(String text, long startMS, long endMS);

    void finished(boolean complete);
}

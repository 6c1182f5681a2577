package com.lorromex.modify.task;

/**
 * Receives the script sections of a capture in time order, then the end of the list.
 */
public interface ScriptSectionListener {

    void onSection(String text, long startMS, long endMS);

    void onFinished(boolean end);
}

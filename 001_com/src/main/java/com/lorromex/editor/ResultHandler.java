package com.lorromex.editor;

/**
 * Receives the user's yes or no answer to a choice.
 */
public interface ResultHandler {
    public void handleResult(boolean result);
}

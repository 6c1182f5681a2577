/*
 * Attempts to run a Runnable and reports through its return value whether it did.
 */
package com.lorromex.editor;

public
interface RunnableHandler {

    boolean tryRun(Runnable runnable);
}

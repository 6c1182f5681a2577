/*
 * Single-method hook that receives a Runnable and answers with a boolean.
 */
package com.lorromex.editor;

public interface PublishRunnableHandler {
    boolean handle(Runnable r);
}

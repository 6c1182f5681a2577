/*
 * Callback that reports a single success flag through onResult.
 */
package com.lorromex.editor;

public interface PublishListener {
    public void onResult(boolean success);
}

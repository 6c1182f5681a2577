/*
 * Callback through which an edit reports progress, the chosen selection, cancellation and failure.
 */
package com.lorromex.modify.task;

/**
 * Edit callback.
 */
public interface EditListener {

    public void onProgress(String label, int percentage);

    public void onSelection(long startMS, long lengthMS, String displayName);

    public void onCancelled();

    /**
     * An error occured.
     */
    public void onFailed();
}

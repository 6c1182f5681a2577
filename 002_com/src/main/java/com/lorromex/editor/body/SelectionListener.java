package com.lorromex.editor.body;

/**
 * Hears how a selection edit goes: progress, the selection made, failure.
 */
interface SelectionListener {

    void onProgress(String phase, int percent);

    void update(String phase, int percent);

    void onSelection(long startMS, long lenMS, String name);

    void onFailed();
}

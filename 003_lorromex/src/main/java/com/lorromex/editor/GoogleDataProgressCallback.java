package com.lorromex.editor;

/**
 * A whole-number progress receiver; the same callback as LoadProgressListener.
 */
public interface GoogleDataProgressCallback extends LoadProgressListener {
}

package com.lorromex.editor;

/**
 * Invalid arguments provided.
 */
class AppArgumentException extends Exception {

    public AppArgumentException(String message) {
        super(message);
    }
}

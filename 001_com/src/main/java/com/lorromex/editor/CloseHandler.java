package com.lorromex.editor;

/**
 * The answer to a choice alert, plus a call when the alert is shown. Implementers write one of
 * the two names of the shown call.
 */
public interface CloseHandler extends ResultHandler {

    default void onShow() {
        getCount();
    }

    default void getCount() {
        onShow();
    }
}

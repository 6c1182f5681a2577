/*
 * Log listener that hides the dialog panel whenever any message arrives, ignoring the message
 * text.
 */
package com.lorromex.editor;

import com.lorromex.common.AbstractLogListener;

class ErrorReportingLogger extends AbstractLogListener {
    final GlobalLinkListener owner;

    ErrorReportingLogger(GlobalLinkListener listener) {
        owner = listener;
    }

    @Override
    protected void onMessage(String text) {
        DialogHost.hidePanel();
    }
}

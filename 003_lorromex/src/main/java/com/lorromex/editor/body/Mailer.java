package com.lorromex.editor.body;

/**
 * Sends a mail and tells how it went.
 */
interface Mailer {

    String getResultStatus();

    String getResultSummary();
}

package com.lorromex.editor.body;

/**
 * Sends a mail and tells how it went.
 */
interface Mailer {

    /** Sends the mail with the given HTML body, under the site session the images went up with. */
    void send(String html, String sessionType, String session) throws Exception;

    String getResultStatus();

    String getResultSummary();
}

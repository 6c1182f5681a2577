package com.lorromex.cloud;

/**
 * Access refused with a message for the user: its body, and the text and address of the button
 * that lets the user act on it (text and address may be null).
 */
public interface CommitInfo {
    String getBody();

    String getButtonText();

    String getUrl();
}

package com.lorromex.app;

import java.util.Properties;

/**
 * An app entry point that the launcher starts with its arguments and the display properties it
 * read before startup, and later hands further command-line arguments.
 */
public interface MainClass {
    void start(String[] args, Properties displayPropertiesNoStart);

    void handleArgs(String[] args);
}

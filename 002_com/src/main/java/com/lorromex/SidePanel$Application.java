package com.lorromex;

/**
 * Application that uses the side panel.
 */
public interface SidePanel$Application {
    SidePanel$Logger getLogger();
    SidePanel$Encoder getEncoder();
    String getProperty(String key);
    void exit(boolean force);
}
